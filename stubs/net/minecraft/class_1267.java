// Stand-in for Minecraft 1.20.1 (class_1267 = net/minecraft/world/Difficulty), written for this project.
package net.minecraft;

public enum class_1267 {
    field_5805, field_5802, field_5807
}
