// Stand-in for Minecraft 1.20.1 (class_1887 = net/minecraft/enchantment/Enchantment), written for this project.
package net.minecraft;

public class class_1887 {
    public final String id;
    private final int maxLevel;

    public class_1887(String id, int maxLevel) {
        this.id = id;
        this.maxLevel = maxLevel;
    }

    public int method_8183() {
        return maxLevel;
    }

    @Override
    public String toString() {
        return id;
    }
}
