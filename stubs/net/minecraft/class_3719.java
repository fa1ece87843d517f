// Stand-in for Minecraft 1.20.1 (class_3719 = net/minecraft/block/entity/BarrelBlockEntity), written for this project.
package net.minecraft;

public class class_3719 extends class_2586 {
    public class_3719() {
        super(27);
    }
}
