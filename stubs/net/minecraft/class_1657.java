// Stand-in for Minecraft 1.20.1 (class_1657 = net/minecraft/entity/player/PlayerEntity), written for this project: a player's
// profile, inventory, ender chest, hunger and experience.
package net.minecraft;

import com.mojang.authlib.GameProfile;

public class class_1657 extends class_1309 {
    private final GameProfile profile;
    private final class_1661 inventory = new class_1661();
    private final class_1730 enderChest = new class_1730();
    private final class_1702 hunger = new class_1702();
    public volatile int experienceLevel;
    public volatile int experiencePoints;

    public class_1657(class_1937 world, GameProfile profile) {
        super(class_1299.field_6097, world);
        this.profile = profile;
        setUuid(profile.getId());
    }

    public GameProfile method_7334() {
        return profile;
    }

    @Override
    public class_2561 method_5477() {
        return class_2561.method_43470(profile.getName());
    }

    @Override
    public String method_5820() {
        return profile.getName();
    }

    public class_1661 method_31548() {
        return inventory;
    }

    public class_1730 method_7274() {
        return enderChest;
    }

    public class_1702 method_7344() {
        return hunger;
    }

    public class_269 method_7327() {
        return method_5682().getScoreboard();
    }

    /** Armour, offhand and main hand are the inventory's own slots. */
    @Override
    public void method_5673(class_1304 slot, class_1799 stack) {
        // This stub only stores the stack, while Minecraft's version also runs its equip handling
        // on the stack.
        inventory.method_5447(slot == class_1304.field_6173 ? inventory.field_7545 : slot.inventorySlot, stack);
    }

    public void method_7353(class_2561 message, boolean overlay) {
    }
}
