// Stand-in for Minecraft 1.20.1 (class_1741 = net/minecraft/item/ArmorMaterial), written for this project.
package net.minecraft;

public interface class_1741 {
}
