// Stand-in for Minecraft 1.20.1 (class_2995 = net/minecraft/scoreboard/ServerScoreboard), written for this project.
package net.minecraft;

public class class_2995 extends class_269 {
}
