// Stand-in for Minecraft 1.20.1 (class_1937 = net/minecraft/world/World, with the members of its views), written for this project:
// blocks by position (only non-air ones are stored), container block entities, entities, a border, game rules and time.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Predicate;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerEntityEvents;
import net.minecraft.server.MinecraftServer;

public abstract class class_1937 {
    public static final class_5321<class_1937> field_25179 = new class_5321<>("dimension", "overworld");
    public static final class_5321<class_1937> field_25180 = new class_5321<>("dimension", "the_nether");
    /**
     * Every world here spans -64 to 320, whereas Minecraft's nether runs from 0 to 256.
     */
    public static final int BOTTOM_Y = -64;
    public static final int TOP_Y = 320;

    public final class_5819 field_9229 = new class_5819();
    private final class_5321<class_1937> key;
    private final MinecraftServer server;
    private final Map<Long, class_2680> blocks = new ConcurrentHashMap<>();
    private final Map<Long, class_2586> blockEntities = new ConcurrentHashMap<>();
    protected final List<class_1297> entities = new CopyOnWriteArrayList<>();
    private final class_2784 border = new class_2784();
    private final class_1928 gameRules = new class_1928();
    private final class_8109 damageSources = new class_8109();
    private volatile class_2338 spawnPos = new class_2338(0, 64, 0);
    private volatile long time;
    private volatile long timeOfDay;

    protected class_1937(MinecraftServer server, class_5321<class_1937> key) {
        this.server = server;
        this.key = key;
    }

    public MinecraftServer method_8503() {
        return server;
    }

    public class_5321<class_1937> method_27983() {
        return key;
    }

    public class_2680 method_8320(class_2338 pos) {
        return blocks.getOrDefault(pos.asLong(), class_2246.field_10124.method_9564());
    }

    /**
     * Unlike Minecraft, which gives a block entity to any block that has one, this stub attaches
     * one only for the two blocks checked below; it sends no updates and takes no flags.
     */
    public boolean method_8501(class_2338 pos, class_2680 state) {
        if (pos.method_10264() < BOTTOM_Y || pos.method_10264() >= TOP_Y) return false;
        long key = pos.asLong();
        class_2680 old = state.method_26215() ? blocks.remove(key) : blocks.put(key, state);
        if (old != null && old.method_26204() == state.method_26204()) return !old.equals(state);
        blockEntities.remove(key);
        if (state.method_26204() == class_2246.field_16328) blockEntities.put(key, new class_3719());
        else if (state.method_26204() == class_2246.field_10034) blockEntities.put(key, new class_2595());
        return old != null || !state.method_26215();
    }

    public class_2586 method_8321(class_2338 pos) {
        return blockEntities.get(pos.asLong());
    }

    /** How many non-air blocks the world holds. */
    public int blockCount() {
        return blocks.size();
    }

    public int method_31600() {
        return TOP_Y;
    }

    /**
     * The heightmap argument is ignored in this stub: any stored block counts, whereas Minecraft
     * reads the chosen heightmap type.
     */
    public int method_8624(class_2902.class_2903 heightmap, int x, int z) {
        for (int y = TOP_Y - 1; y >= BOTTOM_Y; y--) {
            if (blocks.containsKey(new class_2338(x, y, z).asLong())) return y + 1;
        }
        return BOTTOM_Y;
    }

    public class_2784 method_8621() {
        return border;
    }

    public class_1928 method_8450() {
        return gameRules;
    }

    public class_8109 method_48963() {
        return damageSources;
    }

    public class_2338 method_43126() {
        return spawnPos;
    }

    public long method_8510() {
        return time;
    }

    public long method_8532() {
        return timeOfDay;
    }

    public void method_29199(long timeOfDay) {
        this.timeOfDay = timeOfDay;
    }

    /** One game tick: the clock runs on. */
    public void tick() {
        time++;
        if (gameRules.method_8355(class_1928.field_19396)) timeOfDay++;
    }

    public boolean method_8649(class_1297 entity) {
        if (entity.method_31481() || entities.contains(entity)) return false;
        entity.world = this;
        entities.add(entity);
        if (this instanceof class_3218 serverWorld) ServerEntityEvents.ENTITY_LOAD.invoker().onLoad(entity, serverWorld);
        return true;
    }

    void removeEntity(class_1297 entity) {
        if (entities.remove(entity) && this instanceof class_3218 serverWorld) {
            ServerEntityEvents.ENTITY_UNLOAD.invoker().onUnload(entity, serverWorld);
        }
    }

    /** The entities in this world, players aside. */
    public List<class_1297> getEntities() {
        return new ArrayList<>(entities);
    }

    public <T extends class_1297> List<T> method_18198(class_5575<class_1297, T> filter, Predicate<? super T> predicate) {
        List<T> found = new ArrayList<>();
        for (class_1297 entity : entities) {
            T typed = filter.method_31796(entity);
            if (typed != null && predicate.test(typed)) found.add(typed);
        }
        return found;
    }

    /**
     * Empty in this stub, while Minecraft plays the sound to nearby players.
     */
    public void method_8396(class_1657 except, class_2338 pos, class_3414 sound, class_3419 category, float volume, float pitch) {
    }

    /**
     * This stub returns a bare explosion and breaks no blocks and hurts no entities, unlike
     * Minecraft.
     */
    public class_1927 method_8537(class_1297 entity, double x, double y, double z, float power, boolean fire, class_7867 type) {
        return new class_1927();
    }

    /** Where an explosion's blocks go: explosions do nothing here. */
    public enum class_7867 {
        field_40888
    }
}
