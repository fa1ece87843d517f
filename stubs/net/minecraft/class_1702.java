// Stand-in for Minecraft 1.20.1 (class_1702 = net/minecraft/entity/player/HungerManager), written for this project.
package net.minecraft;

/**
 * Only stores values; nothing here drains food or heals.
 */
public class class_1702 {
    private volatile int foodLevel = 20;
    private volatile float saturation = 5.0f;

    public void method_7580(int foodLevel) {
        this.foodLevel = foodLevel;
    }

    public int method_7586() {
        return foodLevel;
    }

    public void method_7581(float saturation) {
        this.saturation = saturation;
    }
}
