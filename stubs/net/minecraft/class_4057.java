// Stand-in for Minecraft 1.20.1 (class_4057 = net/minecraft/item/DyeableArmorItem), written for this project: leather armour.
package net.minecraft;

public class class_4057 extends class_1792 implements class_1768 {
    public class_4057(String id) {
        super(id, 1);
    }
}
