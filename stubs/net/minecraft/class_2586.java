// Stand-in for Minecraft 1.20.1 (class_2586 = net/minecraft/block/entity/BlockEntity), written for this project: a container block's slots.
package net.minecraft;

public class class_2586 extends class_1277 {
    public class_2586(int size) {
        super(size);
    }
}
