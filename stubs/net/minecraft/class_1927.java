// Stand-in for Minecraft 1.20.1 (class_1927 = net/minecraft/world/explosion/Explosion), written for this project: explosions do nothing here.
package net.minecraft;

public class class_1927 {
}
