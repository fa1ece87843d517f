// Stand-in for Minecraft 1.20.1 (intermediary name class_1294 = net/minecraft/entity/effect/StatusEffects), written for this project: the status effects, registered by id in Registries.STATUS_EFFECT.
package net.minecraft;

/**
 * Holds only a subset of Minecraft's status effects, so haste, luck and bad_omen, among others,
 * are absent. Each is registered under its bare id when the class first loads, and each is a plain
 * effect object, whereas in the game effects carry a category and a colour.
 */
public class class_1294 {
    public static final class_1291 field_5898 = register(new class_1291("absorption"));
    public static final class_1291 field_5919 = register(new class_1291("blindness"));
    public static final class_1291 field_38092 = register(new class_1291("darkness"));
    public static final class_1291 field_5900 = register(new class_1291("dolphins_grace"));
    public static final class_1291 field_5918 = register(new class_1291("fire_resistance"));
    public static final class_1291 field_5912 = register(new class_1291("glowing"));
    public static final class_1291 field_5914 = register(new class_1291("health_boost"));
    public static final class_1291 field_5903 = register(new class_1291("hunger"));
    public static final class_1291 field_5921 = register(new class_1291("instant_damage"));
    public static final class_1291 field_5915 = register(new class_1291("instant_health"));
    public static final class_1291 field_5905 = register(new class_1291("invisibility"));
    public static final class_1291 field_5913 = register(new class_1291("jump_boost"));
    public static final class_1291 field_5902 = register(new class_1291("levitation"));
    public static final class_1291 field_5901 = register(new class_1291("mining_fatigue"));
    public static final class_1291 field_5916 = register(new class_1291("nausea"));
    public static final class_1291 field_5925 = register(new class_1291("night_vision"));
    public static final class_1291 field_5899 = register(new class_1291("poison"));
    public static final class_1291 field_5924 = register(new class_1291("regeneration"));
    public static final class_1291 field_5907 = register(new class_1291("resistance"));
    public static final class_1291 field_5922 = register(new class_1291("saturation"));
    public static final class_1291 field_5909 = register(new class_1291("slowness"));
    public static final class_1291 field_5906 = register(new class_1291("slow_falling"));
    public static final class_1291 field_5904 = register(new class_1291("speed"));
    public static final class_1291 field_5910 = register(new class_1291("strength"));
    public static final class_1291 field_5923 = register(new class_1291("water_breathing"));
    public static final class_1291 field_5911 = register(new class_1291("weakness"));
    public static final class_1291 field_5920 = register(new class_1291("wither"));

    private static class_1291 register(class_1291 effect) {
        class_7923.field_41174.register(new class_2960(effect.id), effect);
        return effect;
    }
}
