// Stand-in for Minecraft 1.20.1 (class_1844 = net/minecraft/potion/PotionUtil), written for this project.
package net.minecraft;

import java.util.Collection;

public class class_1844 {
    public static class_1799 method_8056(class_1799 stack, Collection<class_1293> effects) {
        stack.potionEffects.addAll(effects);
        return stack;
    }
}
