// Stand-in for Minecraft 1.20.1 (class_2754 = net/minecraft/state/property/EnumProperty), written for this project.
package net.minecraft;

public class class_2754<T extends Enum<T>> extends class_2769<T> {
    public class_2754(String name) {
        super(name);
    }
}
