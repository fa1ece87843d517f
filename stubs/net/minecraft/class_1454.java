// Stand-in for Minecraft 1.20.1 (class_1454 = net/minecraft/entity/passive/PufferfishEntity), written for this project.
package net.minecraft;

public class class_1454 extends class_1308 {
    public volatile int puffState;

    public class_1454(class_1299<? extends class_1454> type, class_1937 world) {
        super(type, world);
    }

    public void method_6596(int puffState) {
        this.puffState = puffState;
    }
}
