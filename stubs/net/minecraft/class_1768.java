// Stand-in for Minecraft 1.20.1 (class_1768 = net/minecraft/item/DyeableItem), written for this project.
package net.minecraft;

public interface class_1768 {
    default void method_7799(class_1799 stack, int color) {
        stack.color = color;
    }
}
