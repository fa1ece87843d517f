// Stand-in for Minecraft 1.20.1 (class_1309 = net/minecraft/entity/LivingEntity), written for this project: health, the max-health
// attribute, status effects, equipment and the last attacker. A death fires Fabric's AFTER_DEATH.
package net.minecraft;

import java.util.EnumMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;

public class class_1309 extends class_1297 {
    private final class_1324 maxHealth = new class_1324(20.0);
    private volatile float health = 20.0f;
    private final Map<class_1291, class_1293> effects = new ConcurrentHashMap<>();
    private final Map<class_1304, class_1799> equipment = java.util.Collections.synchronizedMap(new EnumMap<>(class_1304.class));
    private volatile class_1309 attacker;

    public class_1309(class_1299<?> type, class_1937 world) {
        super(type, world);
    }

    public class_1324 method_5996(class_1320 attribute) {
        // The attribute is ignored, so every call returns the max-health instance, while Minecraft
        // returns the instance asked for or null.
        return maxHealth;
    }

    public float method_6032() {
        return health;
    }

    public void method_6033(float health) {
        this.health = Math.max(0.0f, Math.min(health, method_6063()));
    }

    public float method_6063() {
        return (float) maxHealth.method_6194();
    }

    public boolean method_29504() {
        return health <= 0.0f;
    }

    @Override
    public boolean method_5805() {
        return !method_31481() && health > 0.0f;
    }

    public class_1309 method_6065() {
        return attacker;
    }

    public void method_6015(class_1309 attacker) {
        this.attacker = attacker;
    }

    public boolean method_6092(class_1293 effect) {
        // This stub always replaces the effect and returns true, while Minecraft may refuse an
        // effect or merge it with one already active.
        effects.put(effect.method_5579(), effect);
        return true;
    }

    public boolean method_6016(class_1291 effect) {
        return effects.remove(effect) != null;
    }

    public boolean method_6012() {
        boolean had = !effects.isEmpty();
        effects.clear();
        return had;
    }

    public Map<class_1291, class_1293> method_6088() {
        return effects;
    }

    public boolean method_6059(class_1291 effect) {
        return effects.containsKey(effect);
    }

    @Override
    public void method_5673(class_1304 slot, class_1799 stack) {
        equipment.put(slot, stack);
    }

    /** Takes the damage unless invulnerable; at no health left the entity dies. */
    @Override
    public boolean method_5643(class_1282 source, float amount) {
        if (invulnerable || method_29504() || method_31481()) return false;
        if (source.method_5529() instanceof class_1309 living) attacker = living;
        // The raw amount comes off here, while Minecraft first applies armour, resistance and the
        // hurt cooldown.
        method_6033(health - amount);
        if (method_29504()) method_6078(source);
        return true;
    }

    @Override
    public void method_5768() {
        if (method_29504() || method_31481()) return;
        health = 0.0f;
        method_6078(world == null ? new class_1282(null) : world.method_48963().method_48830());
    }

    /** Death: Fabric's AFTER_DEATH runs; the body stays, dead, until it is discarded or, for a player, respawned. */
    public void method_6078(class_1282 source) {
        health = 0.0f;
        if (source.method_5529() instanceof class_1309 living) attacker = living;
        ServerLivingEntityEvents.AFTER_DEATH.invoker().afterDeath(this, source);
    }
}
