// Stand-in for Minecraft 1.20.1 (class_1701 = net/minecraft/entity/vehicle/TntMinecartEntity), written for this project.
package net.minecraft;

public class class_1701 extends class_1297 {
    public class_1701(class_1299<? extends class_1701> type, class_1937 world) {
        super(type, world);
    }
}
