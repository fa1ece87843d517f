/*
 * Holds one shared set of match settings and pushes them into a world on demand. getInstance
 * lazily creates the single object that PvPMode reads. applyToWorld copies the flags into the
 * world's class_1928 rules, sets the world time and, when clearItems is set, removes item
 * entities. resetToDefault restores the initial values after a match. spawnMonsters and
 * doMobSpawning start equal, and both setters and resetToDefault keep them equal.
 */
package com.galvolix.pvprandom;

import net.minecraft.class_1299;
import net.minecraft.class_1542;
import net.minecraft.class_1928;
import net.minecraft.class_2561;
import net.minecraft.class_3218;
import net.minecraft.server.MinecraftServer;

public class PvPGameRules {
    // Настройки для PvP
    private boolean clearItems = true;
    private boolean preparationTime = true;
    /**
     * Handed unchanged to method_29199 by applyToWorld; resetToDefault restores the same 18000.
     */
    private int timeOfDay = 18000;
    private boolean spawnMonsters = false;
    private boolean explosions = true;
    private boolean pvpEnabled = true;
    private boolean keepInventory = false;
    private boolean naturalRegeneration = true;
    private boolean mobGriefing = false;
    private boolean fireTick = false;
    private boolean doDaylightCycle = false;
    private boolean doMobSpawning = false;

    /**
     * Created on the first getInstance call; every caller shares this object, so a setter call
     * takes effect at the next applyToWorld.
     */
    private static PvPGameRules instance;

    public static PvPGameRules getInstance() {
        if (instance == null) {
            instance = new PvPGameRules();
        }
        return instance;
    }

    public boolean isClearItems() { return clearItems; }
    public void setClearItems(boolean clearItems) { this.clearItems = clearItems; }

    public boolean isPreparationTime() { return preparationTime; }
    public void setPreparationTime(boolean preparationTime) { this.preparationTime = preparationTime; }

    public int getTimeOfDay() { return timeOfDay; }
    public void setTimeOfDay(int timeOfDay) { this.timeOfDay = timeOfDay; }

    public boolean isSpawnMonsters() { return spawnMonsters; }
    /**
     * Also writes doMobSpawning, so the two flags can never differ.
     */
    public void setSpawnMonsters(boolean spawnMonsters) {
        this.spawnMonsters = spawnMonsters;
        this.doMobSpawning = spawnMonsters;
    }

    public boolean isExplosions() { return explosions; }
    public void setExplosions(boolean explosions) { this.explosions = explosions; }

    public boolean isPvpEnabled() { return pvpEnabled; }
    public void setPvpEnabled(boolean pvpEnabled) { this.pvpEnabled = pvpEnabled; }

    public boolean isKeepInventory() { return keepInventory; }
    public void setKeepInventory(boolean keepInventory) { this.keepInventory = keepInventory; }

    public boolean isNaturalRegeneration() { return naturalRegeneration; }
    public void setNaturalRegeneration(boolean naturalRegeneration) { this.naturalRegeneration = naturalRegeneration; }

    public boolean isMobGriefing() { return mobGriefing; }
    public void setMobGriefing(boolean mobGriefing) { this.mobGriefing = mobGriefing; }

    public boolean isFireTick() { return fireTick; }
    public void setFireTick(boolean fireTick) { this.fireTick = fireTick; }

    public boolean isDoDaylightCycle() { return doDaylightCycle; }
    public void setDoDaylightCycle(boolean doDaylightCycle) { this.doDaylightCycle = doDaylightCycle; }

    public boolean isDoMobSpawning() { return doMobSpawning; }
    /**
     * Mirror of setSpawnMonsters: writing either flag writes both.
     */
    public void setDoMobSpawning(boolean doMobSpawning) {
        this.doMobSpawning = doMobSpawning;
        this.spawnMonsters = doMobSpawning;
    }

    /**
     * Order of work: rules are fetched once, each stored boolean is written through
     * method_20746/method_20758 with the server passed along, then the time is set, items are
     * cleared if enabled, and the last three rules all take the single explosions flag.
     */
    public void applyToWorld(class_3218 world) {
        class_1928 rules = world.method_8450();
        MinecraftServer server = world.method_8503();

        rules.method_20746(class_1928.field_19389).method_20758(this.keepInventory, server);
        rules.method_20746(class_1928.field_19395).method_20758(this.naturalRegeneration, server);
        rules.method_20746(class_1928.field_19388).method_20758(this.mobGriefing, server);
        rules.method_20746(class_1928.field_19387).method_20758(this.fireTick, server);
        rules.method_20746(class_1928.field_19396).method_20758(this.doDaylightCycle, server);
        rules.method_20746(class_1928.field_19390).method_20758(this.doMobSpawning, server);
        // These two rules are set to true on every call, independent of any field, so no setter or
        // resetToDefault can turn them off.
        rules.method_20746(class_1928.field_19392).method_20758(true, server);
        rules.method_20746(class_1928.field_19393).method_20758(true, server);

        world.method_29199(this.timeOfDay);

        if (this.clearItems) {
            clearAllItems(world);
        }

        rules.method_20746(class_1928.field_40881).method_20758(this.explosions, server);
        rules.method_20746(class_1928.field_40882).method_20758(this.explosions, server);
        rules.method_20746(class_1928.field_40880).method_20758(this.explosions, server);
    }

    /**
     * Collects entities of type class_1299.field_6052 with an accept-all filter, calls
     * method_31472 on each and counts them; an empty world prints "Cleared 0 items".
     */
    public void clearAllItems(class_3218 world) {
        int itemsRemoved = 0;
        for (class_1542 itemEntity : world.method_18198(class_1299.field_6052, entity -> true)) {
            itemEntity.method_31472();
            itemsRemoved++;
        }
        System.out.println("Cleared " + itemsRemoved + " items from world");
    }

    public void clearItemsNow(class_3218 world) {
        clearAllItems(world);
    }

    /**
     * Values match the field initializers. It only changes this object; the world keeps the last
     * applied rules until applyToWorld runs again.
     */
    public void resetToDefault() {
        this.clearItems = true;
        this.preparationTime = true;
        this.timeOfDay = 18000;
        this.spawnMonsters = false;
        this.explosions = true;
        this.pvpEnabled = true;
        this.keepInventory = false;
        this.naturalRegeneration = true;
        this.mobGriefing = false;
        this.fireTick = false;
        this.doDaylightCycle = false;
        this.doMobSpawning = false;
    }

    /**
     * Builds one text with a line per setting; doMobSpawning gets no line of its own because it
     * always equals spawnMonsters.
     */
    public class_2561 getRulesInfo() {
        return class_2561.method_43470("§6=== PvP Game Rules ===\n" +
                "§fClear Items: §a" + clearItems + "\n" +
                "§fPreparation Time: §a" + preparationTime + "\n" +
                "§fTime of Day: §a" + timeOfDay + "\n" +
                "§fSpawn Monsters: §a" + spawnMonsters + "\n" +
                "§fExplosions: §a" + explosions + "\n" +
                "§fPvP Enabled: §a" + pvpEnabled + "\n" +
                "§fKeep Inventory: §a" + keepInventory + "\n" +
                "§fNatural Regeneration: §a" + naturalRegeneration + "\n" +
                "§fMob Griefing: §a" + mobGriefing + "\n" +
                "§fFire Tick: §a" + fireTick + "\n" +
                "§fDaylight Cycle: §a" + doDaylightCycle);
    }
}
