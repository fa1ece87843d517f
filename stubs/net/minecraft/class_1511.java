// Stand-in for Minecraft 1.20.1 (class_1511 = net/minecraft/entity/decoration/EndCrystalEntity), written for this project.
package net.minecraft;

public class class_1511 extends class_1297 {
    public class_1511(class_1299<? extends class_1511> type, class_1937 world) {
        super(type, world);
    }
}
