// Stand-in for Minecraft 1.20.1 (class_8109 = net/minecraft/entity/damage/DamageSources), written for this project.
package net.minecraft;

public class class_8109 {
    public class_1282 method_48795(class_5321<?> type) {
        return new class_1282(null);
    }

    public class_1282 method_48830() {
        return new class_1282(null);
    }
}
