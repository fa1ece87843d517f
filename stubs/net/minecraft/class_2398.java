// Stand-in for Minecraft 1.20.1 (intermediary name class_2398 = net/minecraft/particle/ParticleTypes), written for this project: the particle types the mod shows; particles do nothing here.
package net.minecraft;

public class class_2398 {
    public static final class_2400 field_29644 = new class_2400("electric_spark");
    public static final class_2400 field_11207 = new class_2400("end_rod");
    public static final class_2400 field_11236 = new class_2400("explosion");
    public static final class_2400 field_11240 = new class_2400("flame");
    public static final class_2400 field_11211 = new class_2400("happy_villager");
    public static final class_2400 field_11239 = new class_2400("lava");
    public static final class_2400 field_11251 = new class_2400("smoke");
}
