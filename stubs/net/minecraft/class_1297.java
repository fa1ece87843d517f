// Stand-in for Minecraft 1.20.1 (class_1297 = net/minecraft/entity/Entity), written for this project: an entity's identity, place,
// motion and flags; it does not move by itself.
package net.minecraft;

import java.util.UUID;

public class class_1297 implements class_1275, class_2165 {
    private final class_1299<?> type;
    protected volatile class_1937 world;
    private UUID uuid = UUID.randomUUID();
    private volatile double x;
    private volatile double y;
    private volatile double z;
    private volatile float yaw;
    private volatile float pitch;
    private volatile float headYaw;
    private volatile class_243 velocity = class_243.field_1353;
    private volatile class_2561 customName;
    private volatile boolean removed;
    public volatile boolean customNameVisible;
    public volatile boolean invisible;
    public volatile boolean invulnerable;
    public volatile boolean silent;
    public volatile boolean noGravity;
    public volatile int fireTicks;

    public class_1297(class_1299<?> type, class_1937 world) {
        this.type = type;
        this.world = world;
    }

    protected void setUuid(UUID uuid) {
        this.uuid = uuid;
    }

    public class_1299<?> method_5864() {
        return type;
    }

    public UUID method_5667() {
        return uuid;
    }

    public class_1937 method_37908() {
        return world;
    }

    public net.minecraft.server.MinecraftServer method_5682() {
        return world == null ? null : world.method_8503();
    }

    @Override
    public class_2561 method_5477() {
        return customName != null ? customName : type.method_5897();
    }

    @Override
    public class_2561 method_5797() {
        return customName;
    }

    public void method_5665(class_2561 name) {
        customName = name;
    }

    public void method_5880(boolean visible) {
        customNameVisible = visible;
    }

    public String method_5820() {
        return method_5477().getString();
    }

    public double method_23317() {
        return x;
    }

    public double method_23318() {
        return y;
    }

    public double method_23321() {
        return z;
    }

    public class_2338 method_24515() {
        return class_2338.method_49637(x, y, z);
    }

    public float method_36454() {
        return yaw;
    }

    public float method_36455() {
        return pitch;
    }

    public void method_36456(float yaw) {
        this.yaw = yaw;
    }

    public void method_36457(float pitch) {
        this.pitch = pitch;
    }

    public void method_5847(float headYaw) {
        // The value is stored even for plain entities, while Minecraft's Entity.setHeadYaw does
        // nothing.
        this.headYaw = headYaw;
    }

    public void method_20620(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public void method_5808(double x, double y, double z, float yaw, float pitch) {
        method_20620(x, y, z);
        this.yaw = yaw;
        this.pitch = pitch;
    }

    public class_243 method_18798() {
        return velocity;
    }

    public void method_18800(double x, double y, double z) {
        velocity = new class_243(x, y, z);
    }

    public boolean method_24828() {
        // The result comes from the block just below the feet, while Minecraft returns an
        // on-ground flag that movement sets.
        class_2338 below = class_2338.method_49637(x, y - 0.01, z);
        return world != null && !world.method_8320(below).method_26215();
    }

    public float method_5739(class_1297 other) {
        return (float) Math.sqrt(method_5858(other));
    }

    public double method_5858(class_1297 other) {
        double dx = x - other.x, dy = y - other.y, dz = z - other.z;
        return dx * dx + dy * dy + dz * dz;
    }

    public void method_5648(boolean invisible) {
        this.invisible = invisible;
    }

    public void method_5684(boolean invulnerable) {
        this.invulnerable = invulnerable;
    }

    public void method_5803(boolean silent) {
        this.silent = silent;
    }

    public void method_5875(boolean noGravity) {
        this.noGravity = noGravity;
    }

    public void method_20803(int fireTicks) {
        this.fireTicks = fireTicks;
    }

    /**
     * This stub plays nothing, while Minecraft plays the sound at the entity unless the entity is
     * silent.
     */
    public void method_5783(class_3414 sound, float volume, float pitch) {
    }

    public void method_5673(class_1304 slot, class_1799 stack) {
    }

    public boolean method_5643(class_1282 source, float amount) {
        return false;
    }

    public void method_5768() {
        method_31472();
    }

    public boolean method_5805() {
        return !removed;
    }

    public boolean method_31481() {
        return removed;
    }

    public void method_31472() {
        if (removed) return;
        removed = true;
        if (world != null) world.removeEntity(this);
    }

    /** Moves the entity into another world, keeping its place. */
    public class_1297 method_5731(class_3218 destination) {
        // Minecraft's moveToWorld spawns a copy at the destination's arrival point, removes this
        // entity and returns the copy, while here the same object moves and keeps its coordinates.
        if (world != destination) {
            if (world != null) world.removeEntity(this);
            world = destination;
            destination.method_8649(this);
        }
        return this;
    }

    @Override
    public void method_43496(class_2561 message) {
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "[" + method_5820() + " " + uuid + " at " + Math.round(x) + "," + Math.round(y) + "," + Math.round(z) + "]";
    }
}
