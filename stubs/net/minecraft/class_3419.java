// Stand-in for Minecraft 1.20.1 (class_3419 = net/minecraft/sound/SoundCategory), written for this project.
package net.minecraft;

public enum class_3419 {
    field_15251
}
