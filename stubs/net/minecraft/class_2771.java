// Stand-in for Minecraft 1.20.1 (class_2771 = net/minecraft/block/enums/SlabType), written for this project.
package net.minecraft;

public enum class_2771 {
    field_12679;

    @Override
    public String toString() {
        return "top";
    }
}
