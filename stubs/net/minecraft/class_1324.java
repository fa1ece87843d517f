// Stand-in for Minecraft 1.20.1 (class_1324 = net/minecraft/entity/attribute/EntityAttributeInstance), written for this project.
package net.minecraft;

public class class_1324 {
    private volatile double baseValue;

    public class_1324(double baseValue) {
        this.baseValue = baseValue;
    }

    public void method_6192(double value) {
        baseValue = value;
    }

    public double method_6194() {
        return baseValue;
    }
}
