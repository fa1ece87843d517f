// Stand-in for Minecraft 1.20.1 (class_1935 = net/minecraft/item/ItemConvertible), written for this project.
package net.minecraft;

public interface class_1935 {
    class_1792 method_8389();
}
