// Stand-in for Minecraft 1.20.1 (class_7157 = net/minecraft/command/CommandRegistryAccess), written for this project.
package net.minecraft;

public class class_7157 {
}
