// Stand-in for Minecraft 1.20.1 (class_2400 = net/minecraft/particle/DefaultParticleType), written for this project.
package net.minecraft;

public record class_2400(String id) implements class_2394 {
}
