// Stand-in for Minecraft 1.20.1 (class_3620 = net/minecraft/block/MapColor), written for this project.
package net.minecraft;

public class class_3620 {
    public final int field_16011;

    public class_3620(int color) {
        this.field_16011 = color;
    }
}
