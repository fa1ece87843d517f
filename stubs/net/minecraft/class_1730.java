// Stand-in for Minecraft 1.20.1 (class_1730 = net/minecraft/inventory/EnderChestInventory), written for this project.
package net.minecraft;

public class class_1730 extends class_1277 {
    public class_1730() {
        super(27);
    }
}
