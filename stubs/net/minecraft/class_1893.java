// Stand-in for Minecraft 1.20.1 (intermediary name class_1893 = net/minecraft/enchantment/Enchantments), written for this project: the enchantments the mod names, with their maximum levels.
package net.minecraft;

/**
 * Holds only sixteen of Minecraft's enchantments, as plain objects never added to any registry,
 * whereas the game registers each of its enchantments.
 */
public class class_1893 {
    public static final class_1887 field_9107 = new class_1887("blast_protection", 4);
    public static final class_1887 field_9128 = new class_1887("depth_strider", 3);
    public static final class_1887 field_9131 = new class_1887("efficiency", 5);
    public static final class_1887 field_9124 = new class_1887("fire_aspect", 2);
    public static final class_1887 field_9126 = new class_1887("flame", 1);
    public static final class_1887 field_9130 = new class_1887("fortune", 3);
    public static final class_1887 field_9125 = new class_1887("infinity", 1);
    public static final class_1887 field_9121 = new class_1887("knockback", 2);
    public static final class_1887 field_9114 = new class_1887("luck_of_the_sea", 3);
    public static final class_1887 field_9100 = new class_1887("lure", 3);
    public static final class_1887 field_9103 = new class_1887("power", 5);
    public static final class_1887 field_9111 = new class_1887("protection", 4);
    public static final class_1887 field_9104 = new class_1887("riptide", 3);
    public static final class_1887 field_9118 = new class_1887("sharpness", 5);
    public static final class_1887 field_9099 = new class_1887("silk_touch", 1);
    public static final class_1887 field_9119 = new class_1887("unbreaking", 3);
}
