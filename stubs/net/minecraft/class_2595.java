// Stand-in for Minecraft 1.20.1 (class_2595 = net/minecraft/block/entity/ChestBlockEntity), written for this project.
package net.minecraft;

public class class_2595 extends class_2586 {
    public class_2595() {
        super(27);
    }
}
