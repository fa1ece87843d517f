// Stand-in for Minecraft 1.20.1 (class_1799 = net/minecraft/item/ItemStack), written for this project: an item, a count, enchantments, potion effects and a dye colour.
package net.minecraft;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Enchantments, potion effects and dye colour are plain fields here, not Minecraft's NBT tag, so
 * only those three take part in copying, stacking and comparison. No other tag data exists on
 * these stacks.
 */
public final class class_1799 {
    public static final class_1799 field_8037 = new class_1799(class_1802.field_8162, 0);

    private final class_1792 item;
    private int count;
    final Map<class_1887, Integer> enchantments = new LinkedHashMap<>();
    final List<class_1293> potionEffects = new ArrayList<>();
    Integer color;

    public class_1799(class_1935 item) {
        this(item, 1);
    }

    public class_1799(class_1935 item, int count) {
        this.item = item == null ? class_1802.field_8162 : item.method_8389();
        this.count = count;
    }

    public class_1792 method_7909() {
        return method_7960() ? class_1802.field_8162 : item;
    }

    public int method_7947() {
        return method_7960() ? 0 : count;
    }

    public void method_7939(int count) {
        this.count = count;
    }

    public int method_7914() {
        return item.method_7882();
    }

    public boolean method_7960() {
        return this == field_8037 || item == class_1802.field_8162 || count <= 0;
    }

    public boolean method_7942() {
        return !enchantments.isEmpty();
    }

    public void method_7978(class_1887 enchantment, int level) {
        enchantments.put(enchantment, level);
    }

    public class_1799 method_7972() {
        if (method_7960()) return field_8037;
        class_1799 copy = new class_1799(item, count);
        copy.enchantments.putAll(enchantments);
        copy.potionEffects.addAll(potionEffects);
        copy.color = color;
        return copy;
    }

    /** Same item, enchantments, effects and colour: such stacks merge in an inventory. */
    public boolean canStackWith(class_1799 other) {
        return item == other.item && enchantments.equals(other.enchantments)
                && potionEffects.equals(other.potionEffects) && Objects.equals(color, other.color);
    }

    public static boolean method_7973(class_1799 left, class_1799 right) {
        if (left.method_7960() || right.method_7960()) return left.method_7960() && right.method_7960();
        return left.count == right.count && left.canStackWith(right);
    }

    @Override
    public String toString() {
        return method_7947() + " " + method_7909();
    }
}
