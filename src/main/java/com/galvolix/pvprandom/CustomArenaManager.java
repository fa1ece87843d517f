/*
 * Keeps static, concurrently accessed registries of arenas and builds their shapes in a world.
 * Built-in arenas are loaded once when the class initializes, player-made arenas are stored by
 * name, and each player's current creation and each arena's pending deletion timer are tracked
 * alongside. A lookup by name returns a custom arena before a built-in one of the same name.
 * Building derives a ring radius from the arena size, places column blocks at evenly spaced points
 * on that ring, then draws one-block-thick circles above or below the center. Deletion timers go
 * on shared schedulers, and scheduling again for a name cancels that name's earlier timer first.
 */
package com.galvolix.pvprandom;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_3218;

public class CustomArenaManager {
    private static final Map<String, CustomArena> customArenas = new ConcurrentHashMap<>();
    /**
     * Built-in arenas, filled by the static initializer before any lookup can run.
     */
    private static final Map<String, CustomArena> vanillaArenas = new ConcurrentHashMap<>();
    private static final Map<UUID, String> playerArenaCreations = new ConcurrentHashMap<>();
    /**
     * One pending timer per arena name; both deletion paths read and write this same map.
     */
    private static final Map<String, ScheduledFuture<?>> deletionTimers = new ConcurrentHashMap<>();
    public static final int ARENA_CENTER_X = 1000;
    public static final int ARENA_CENTER_Z = 1000;
    /**
     * Half-width of the fixed clear square, so clearing covers x and z from 904 to 1096, which is
     * 193 columns on each axis.
     */
    public static final int CLEAR_AREA_RADIUS = 96;
    
    static {
        // Runs when the class is first loaded, so the built-in map is already populated when
        // getArena or getArenaNames is first called.
        initializeVanillaArenas();
    }
    
    private static void initializeVanillaArenas() {
        VanillaArenas.registerAllArenas(vanillaArenas);
    }
    
    public static class_2338 getArenaCenter() {
        return new class_2338(ARENA_CENTER_X, 200, ARENA_CENTER_Z);
    }
    
    public static double calculateSpawnDistance(int arenaSize) {
        // Places spawns at 40% of the size from the center, so size 100 gives (100 - 20) / 2 =
        // 40.0.
        return (arenaSize - (arenaSize * 0.2)) / 2.0;
    }
    
    public static double calculateBorderSize(int arenaSize) {
        // Border is 10% wider than the arena, so size 100 gives 110.0.
        return arenaSize * 1.1;
    }
    
    public static int getActualArenaSize(String arenaName, int baseSize) {
        // The "round" arena is built 30% larger than the base size
        if ("round".equals(arenaName)) {
            // The int cast truncates, so base 100 gives 130 and base 15 gives 19 (from 19.5).
            return (int)(baseSize + (baseSize * 0.3));
        }
        return baseSize;
    }
    
    /**
     * Returns offsets from the center with y set to 0, evenly spaced by angle and truncated toward
     * zero; with 4 players and size 100 they come out as (40,0), (0,40), (-40,0), (0,-40), and a
     * count of 0 gives an empty list without dividing.
     */
    public static List<class_2338> getSpawnPoints(CustomArena arena, int arenaSize, int playerCount) {
        List<class_2338> spawnPoints = new ArrayList<>();
        double spawnDistance = calculateSpawnDistance(arenaSize);
        
        for (int i = 0; i < playerCount; i++) {
            double angle = (2 * Math.PI * i) / playerCount;
            int x = (int)(spawnDistance * Math.cos(angle));
            int z = (int)(spawnDistance * Math.sin(angle));
            spawnPoints.add(new class_2338(x, 0, z));
        }
        
        return spawnPoints;
    }
    
    /**
     * Parts are placed in a fixed order, so a later part overwrites blocks an earlier part put at
     * the same position; a null arena places nothing.
     */
    public static void buildArena(class_3218 world, CustomArena arena, class_2338 center, int baseSize) {
        if (arena == null) return; 
        
        // All parts use the adjusted size, so a "round" arena's ring radius grows with the 30%
        // enlargement.
        int actualSize = getActualArenaSize(arena.name, baseSize);
        
        if (!arena.spawnColumn.none) {
            buildSpawnColumns(world, arena, center, actualSize);
        }
        if (!arena.column.none) {
            buildColumns(world, arena.column, center, actualSize, arena.column.count);
        }
        if (!arena.centerColumn.none) {
            buildCenterColumns(world, arena.centerColumn, center, actualSize);
        }
        if (!arena.skyCircle.none) {
            buildCircle(world, arena.skyCircle, center, actualSize, true);
        }
        if (!arena.centerCircle.none) {
            buildCircle(world, arena.centerCircle, center, actualSize, false);
        }
        if (!arena.downCircle.none) {
            buildCircle(world, arena.downCircle, center, actualSize, false);
        }
    }
    
    /**
     * One column per maxPlayers slot, at the same ring points players spawn on.
     */
    private static void buildSpawnColumns(class_3218 world, CustomArena arena, class_2338 center, int size) {
        List<class_2338> spawnPoints = getSpawnPoints(arena, size, arena.maxPlayers);
        
        for (class_2338 spawnPoint : spawnPoints) {
            // The ring point is the column's corner, so the column extends toward +x and +z from
            // it; its y comes straight from startY, not from the center's height.
            class_2338 worldPos = new class_2338(
                center.method_10263() + spawnPoint.method_10263(), 
                arena.spawnColumn.startY, 
                center.method_10260() + spawnPoint.method_10260()
            );
            for (int y = 0; y < arena.spawnColumn.height; y++) {
                for (int x = 0; x < arena.spawnColumn.widthX; x++) {
                    for (int z = 0; z < arena.spawnColumn.widthZ; z++) {
                        class_2338 blockPos = new class_2338(
                            worldPos.method_10263() + x,
                            worldPos.method_10264() + y,
                            worldPos.method_10260() + z
                        );
                        world.method_8501(blockPos, arena.spawnColumn.material);
                    }
                }
            }
        }
    }
    
    /**
     * Uses the spawn ring radius, so with count equal to maxPlayers these columns land on the
     * spawn column corners; a count of 0 places nothing and never divides.
     */
    private static void buildColumns(class_3218 world, CustomArena.ColumnConfig config, class_2338 center, int size, int count) {
        double radius = calculateSpawnDistance(size);
        
        for (int i = 0; i < count; i++) {
            double angle = (2 * Math.PI * i) / count;
            int x = (int)(radius * Math.cos(angle));
            int z = (int)(radius * Math.sin(angle));
            
            class_2338 worldPos = new class_2338(
                center.method_10263() + x,
                config.startY,
                center.method_10260() + z
            );
            
            for (int y = 0; y < config.height; y++) {
                for (int dx = 0; dx < config.widthX; dx++) {
                    for (int dz = 0; dz < config.widthZ; dz++) {
                        class_2338 blockPos = new class_2338(
                            worldPos.method_10263() + dx,
                            worldPos.method_10264() + y,
                            worldPos.method_10260() + dz
                        );
                        world.method_8501(blockPos, config.material);
                    }
                }
            }
        }
    }
    
    private static void buildCenterColumns(class_3218 world, CustomArena.ColumnConfig config, class_2338 center, int size) {
        // Center columns share the same ring and placement as regular columns; only the config
        // differs.
        buildColumns(world, config, center, size, config.count);
    }
    
    private static void buildCircle(class_3218 world, CustomArena.CircleConfig config, class_2338 center, int size, boolean isSky) {
        int centerX = center.method_10263();
        int centerZ = center.method_10260();
        // Sky circles sit startY above the center; others sit |startY| below it, so with center y
        // 200 a startY of 10 or -10 both give 190.
        int startY = isSky ? center.method_10264() + config.startY : center.method_10264() - Math.abs(config.startY);
        
        // Integer halving, so diameter 21 gives radius 10.
        int radius = config.diameter / 2;
        int innerRadius = config.innerDiameter / 2;
        int middleRadius = config.middleDiameter / 2;
        
        for (int x = -radius; x <= radius; x++) {
            for (int z = -radius; z <= radius; z++) {
                double distance = Math.sqrt(x * x + z * z);
                
                // Keeps only cells whose distance lies in (radius - 1, radius], a one-block
                // outline; with radius 10, (10,0) at 10.0 and (7,7) at 9.9 pass but (6,7) at 9.22
                // does not.
                if (distance <= radius && distance > radius - 1) {
                    for (int y = 0; y < config.height; y++) {
                        class_2338 pos = new class_2338(centerX + x, startY + y, centerZ + z);
                        world.method_8501(pos, config.material);
                    }
                }
                else if (distance <= middleRadius && distance > middleRadius - 1 && config.middleMaterial != null) {
                    for (int y = 0; y < config.height; y++) {
                        class_2338 pos = new class_2338(centerX + x, startY + y, centerZ + z);
                        world.method_8501(pos, config.middleMaterial);
                    }
                }
                else if (distance <= innerRadius && distance > innerRadius - 1 && config.innerMaterial != null) {
                    for (int y = 0; y < config.height; y++) {
                        class_2338 pos = new class_2338(centerX + x, startY + y, centerZ + z);
                        world.method_8501(pos, config.innerMaterial);
                    }
                }
            }
        }
    }
    
    /**
     * Overwrites every position from y 300 down to -64 in the fixed square: 193 × 193 × 365 =
     * 13,595,885 writes, all on the calling thread.
     */
    public static void clearArenaArea(class_3218 world) {
        int startX = ARENA_CENTER_X - CLEAR_AREA_RADIUS;
        int startZ = ARENA_CENTER_Z - CLEAR_AREA_RADIUS;
        int endX = ARENA_CENTER_X + CLEAR_AREA_RADIUS;
        int endZ = ARENA_CENTER_Z + CLEAR_AREA_RADIUS;
        
        for (int x = startX; x <= endX; x++) {
            for (int z = startZ; z <= endZ; z++) {
                for (int y = 300; y >= -64; y--) {
                    world.method_8501(new class_2338(x, y, z), class_2246.field_10124.method_9564());
                }
            }
        }
    }
    
    public static CustomArena getArena(String name) {
        // The built-in lookup runs even when a custom arena exists; the result is null when
        // neither map has the name.
        return customArenas.getOrDefault(name, vanillaArenas.get(name));
    }
    
    public static Set<String> getArenaNames() {
        // Copies into a new set, so a name in both maps appears once and later map changes don't
        // show.
        Set<String> names = new HashSet<>(vanillaArenas.keySet());
        names.addAll(customArenas.keySet());
        return names;
    }
    
    public static void addCustomArena(CustomArena arena) {
        customArenas.put(arena.name, arena);
    }
    
    public static void removeCustomArena(String name) {
        customArenas.remove(name);
    }
    
    public static Set<String> getCustomArenaNames() {
        // Returns the map's live key view, so it reflects later additions and removals.
        return customArenas.keySet();
    }
    
    public static void startArenaCreation(UUID playerId, String arenaName) {
        // A player has at most one creation in progress; a new call replaces the earlier name.
        playerArenaCreations.put(playerId, arenaName);
    }
    
    public static String getPlayerArenaCreation(UUID playerId) {
        return playerArenaCreations.get(playerId);
    }
    
    public static void removePlayerArenaCreation(UUID playerId) {
        playerArenaCreations.remove(playerId);
    }
    
    public static void scheduleArenaDeletion(String arenaName, Runnable deletionTask) {
        // Cancelling first keeps at most one timer per name; the task runs five minutes later.
        cancelArenaDeletion(arenaName);
        
        ScheduledFuture<?> future = PvPRandom.getScheduler().schedule(
            deletionTask,
            5,
            TimeUnit.MINUTES
        );
        
        deletionTimers.put(arenaName, future);
    }
    
    public static void cancelArenaDeletion(String arenaName) {
        ScheduledFuture<?> future = deletionTimers.remove(arenaName);
        if (future != null) {
            // Passing false lets a task that has already started finish without interruption.
            future.cancel(false);
        }
    }
    
    public static boolean isVanillaArena(String name) {
        return vanillaArenas.containsKey(name);
    }
    
    public static Collection<CustomArena> getAllVanillaArenas() {
        // Live view of the built-in map's values, not a copy.
        return vanillaArenas.values();
    }
    
    public static Collection<CustomArena> getAllCustomArenas() {
        return customArenas.values();
    }
    
    public static List<String> getVanillaArenaNames() {
        return new ArrayList<>(vanillaArenas.keySet());
    }
    
    public static void createCustomArena(UUID playerId, String name) {
        // Fields besides name and author keep CustomArena's defaults; the author is the player's
        // UUID as text.
        CustomArena arena = new CustomArena();
        arena.name = name;
        arena.author = playerId.toString();
        // Replaces any custom arena with this name and makes it the player's current creation.
        customArenas.put(name, arena);
        playerArenaCreations.put(playerId, name);
    }
    
    public static CustomArena getPlayerArena(UUID playerId) {
        String arenaName = playerArenaCreations.get(playerId);
        // Null when the player has no creation or its arena is no longer in the custom map.
        return arenaName != null ? customArenas.get(arenaName) : null;
    }
    
    public static void saveArena(CustomArena arena) {
        // Same as addCustomArena: stores by name, replacing an entry with that name.
        customArenas.put(arena.name, arena);
    }
    
    public static void buildTestArena(class_3218 world, CustomArena arena) {
        class_2338 testCenter = getArenaCenter();
        
        // Clears the fixed square around (1000, 1000) no matter the arena size, then builds at
        // height 200 using arena.size as the base size.
        clearArenaArea(world);
        
        buildArena(world, arena, testCenter, arena.size);
    }
    
    public static void clearArenaArea(class_3218 world, int size, class_2338 center) {
        // Half-width equals size, so size 50 clears 101 columns per axis, from 50 above down to 64
        // below the center's y.
        int startX = center.method_10263() - size;
        int startZ = center.method_10260() - size;
        int endX = center.method_10263() + size;
        int endZ = center.method_10260() + size;
        
        for (int x = startX; x <= endX; x++) {
            for (int z = startZ; z <= endZ; z++) {
                for (int y = center.method_10264() + 50; y >= center.method_10264() - 64; y--) {
                    world.method_8501(new class_2338(x, y, z), class_2246.field_10124.method_9564());
                }
            }
        }
    }

    public static void scheduleDeletion(String arenaName, class_3218 world) {
        ScheduledFuture<?> timer = deletionTimers.get(arenaName);
        if (timer != null) {
            timer.cancel(false);
        }
        
        // This timer runs on a different scheduler from scheduleArenaDeletion, and after one
        // minute it drops the arena from the custom map and removes its own timer entry.
        timer = RandomRushMode.getScheduler().schedule(() -> {
            customArenas.remove(arenaName);
            deletionTimers.remove(arenaName);
        }, 1, TimeUnit.MINUTES);
        
        deletionTimers.put(arenaName, timer);
    }
    
    public static void cancelDeletion(String arenaName) {
        // Removes the entry only when a timer exists, and cancels it without interrupting a task
        // already running.
        ScheduledFuture<?> timer = deletionTimers.get(arenaName);
        if (timer != null) {
            timer.cancel(false);
            deletionTimers.remove(arenaName);
        }
    }
}
