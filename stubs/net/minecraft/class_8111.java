// Stand-in for Minecraft 1.20.1 (class_8111 = net/minecraft/entity/damage/DamageTypes), written for this project.
package net.minecraft;

public class class_8111 {
    public static final class_5321<Object> field_42348 = new class_5321<>("damage_type", "generic");
}
