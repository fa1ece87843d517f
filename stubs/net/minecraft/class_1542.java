// Stand-in for Minecraft 1.20.1 (class_1542 = net/minecraft/entity/ItemEntity), written for this project: a dropped stack.
package net.minecraft;

public class class_1542 extends class_1297 {
    public class_1542(class_1299<? extends class_1542> type, class_1937 world) {
        super(type, world);
    }
}
