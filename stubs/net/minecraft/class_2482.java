// Stand-in for Minecraft 1.20.1 (class_2482 = net/minecraft/block/SlabBlock), written for this project: its TYPE property.
package net.minecraft;

public class class_2482 extends class_2248 {
    public static final class_2754<class_2771> field_11501 = new class_2754<>("type");

    public class_2482(String id) {
        super(id);
    }
}
