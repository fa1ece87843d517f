// Stand-in for Minecraft 1.20.1 (class_3414 = net/minecraft/sound/SoundEvent), written for this project: sounds do nothing here.
package net.minecraft;

public record class_3414(String id) {
}
