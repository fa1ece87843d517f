// Stand-in for Minecraft 1.20.1 (class_1740 = net/minecraft/item/ArmorMaterials), written for this project.
package net.minecraft;

public enum class_1740 implements class_1741 {
    field_7897, field_7887, field_7892, field_7895, field_7889, field_21977
}
