// Stand-in for Minecraft 1.20.1 (class_2394 = net/minecraft/particle/ParticleEffect), written for this project: particles do nothing here.
package net.minecraft;

public interface class_2394 {
}
