// Stand-in for Minecraft 1.20.1 (class_1890 = net/minecraft/enchantment/EnchantmentHelper), written for this project.
package net.minecraft;

import java.util.Map;

public class class_1890 {
    public static void method_8214(Map<class_1887, Integer> enchantments, class_1799 stack) {
        stack.enchantments.clear();
        stack.enchantments.putAll(enchantments);
    }
}
