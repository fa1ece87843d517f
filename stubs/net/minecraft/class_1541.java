// Stand-in for Minecraft 1.20.1 (class_1541 = net/minecraft/entity/TntEntity), written for this project: primed TNT; explosions do nothing here.
package net.minecraft;

public class class_1541 extends class_1297 {
    public volatile int fuse = 80;

    public class_1541(class_1299<? extends class_1541> type, class_1937 world) {
        super(type, world);
    }

    public void method_6967(int fuse) {
        this.fuse = fuse;
    }
}
