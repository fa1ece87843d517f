// Stand-in for Minecraft 1.20.1 (class_1304 = net/minecraft/entity/EquipmentSlot), written for this project: each slot's place in a player's inventory.
package net.minecraft;

public enum class_1304 {
    /**
     * The main hand is fixed at slot 0 in this stub, unlike Minecraft, where it is the selected
     * hotbar slot.
     */
    field_6173(0), field_6171(40), field_6166(36), field_6172(37), field_6174(38), field_6169(39);

    public final int inventorySlot;

    class_1304(int inventorySlot) {
        this.inventorySlot = inventorySlot;
    }
}
