// Stand-in for Minecraft 1.20.1 (class_2902 = net/minecraft/world/Heightmap), written for this project.
package net.minecraft;

public class class_2902 {
    public enum class_2903 {
        field_13202
    }
}
