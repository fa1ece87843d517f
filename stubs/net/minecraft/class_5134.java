// Stand-in for Minecraft 1.20.1 (class_5134 = net/minecraft/entity/attribute/EntityAttributes), written for this project.
package net.minecraft;

public class class_5134 {
    public static final class_1320 field_23716 = new class_1320("generic.max_health");
}
