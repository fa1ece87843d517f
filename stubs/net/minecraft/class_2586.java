// Stand-in for Minecraft 1.20.1 (class_2586 = net/minecraft/block/entity/BlockEntity), written for this project: a container block's slots.
package net.minecraft;

public class class_2586 extends class_1277 {
    private final class_2338 pos;

    public class_2586(class_2338 pos, int size) {
        super(size);
        this.pos = pos;
    }

    public class_2338 method_11016() {
        return pos;
    }
}
