// Stand-in for Minecraft 1.20.1 (class_1320 = net/minecraft/entity/attribute/EntityAttribute), written for this project.
package net.minecraft;

public class class_1320 {
    public final String id;

    public class_1320(String id) {
        this.id = id;
    }
}
