// Stand-in for Minecraft 1.20.1 (class_1293 = net/minecraft/entity/effect/StatusEffectInstance), written for this project.
package net.minecraft;

/**
 * Immutable here, unlike Minecraft's effect instance, whose duration ticks down over time.
 */
public record class_1293(class_1291 effect, int duration, int amplifier, boolean ambient, boolean visible, boolean showIcon) {
    public class_1293(class_1291 effect, int duration) {
        this(effect, duration, 0);
    }

    public class_1293(class_1291 effect, int duration, int amplifier) {
        this(effect, duration, amplifier, false, true);
    }

    public class_1293(class_1291 effect, int duration, int amplifier, boolean ambient, boolean visible) {
        this(effect, duration, amplifier, ambient, visible, visible);
    }

    public class_1291 method_5579() {
        return effect;
    }

    public int method_5578() {
        return amplifier;
    }
}
