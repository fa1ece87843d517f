// Stand-in for Minecraft 1.20.1 (class_1661 = net/minecraft/entity/player/PlayerInventory), written for this project:
// 36 main slots (0-8 the hotbar), 4 armour slots (36 feet .. 39 head) and the offhand (40).
package net.minecraft;

public class class_1661 extends class_1277 {
    public int field_7545;

    public class_1661() {
        super(41);
    }

    /** Fills matching stacks up to each item's stack limit, then empty main slots; the stack given shrinks by what went in. */
    public synchronized boolean method_7394(class_1799 stack) {
        if (stack.method_7960()) return false;
        int before = stack.method_7947();
        int limit = stack.method_7914();
        for (int slot = 0; slot < 36 && !stack.method_7960(); slot++) {
            class_1799 held = method_5438(slot);
            if (!held.method_7960() && held.canStackWith(stack) && held.method_7947() < limit) {
                int moved = Math.min(limit - held.method_7947(), stack.method_7947());
                held.method_7939(held.method_7947() + moved);
                stack.method_7939(stack.method_7947() - moved);
            }
        }
        for (int slot = 0; slot < 36 && !stack.method_7960(); slot++) {
            if (method_5438(slot).method_7960()) {
                int moved = Math.min(limit, stack.method_7947());
                class_1799 placed = stack.method_7972();
                placed.method_7939(moved);
                method_5447(slot, placed);
                stack.method_7939(stack.method_7947() - moved);
            }
        }
        return stack.method_7947() < before;
    }

    /** How many of the item the inventory holds in all. */
    public int method_18861(class_1792 item) {
        int total = 0;
        for (int slot = 0; slot < method_5439(); slot++) {
            if (method_5438(slot).method_7909() == item) total += method_5438(slot).method_7947();
        }
        return total;
    }
}
