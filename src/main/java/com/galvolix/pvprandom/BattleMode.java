/*
 * Runs one server-wide mass PvP battle at a time. It checks the request, builds a floating
 * platform offset from world spawn, records where real players started, places everyone on a
 * circle, and freezes the real players during a countdown before handing out kits. All timing goes
 * through one shared scheduler, and each task is re-posted to the world's method_8503() executor.
 * The countdown, border shrink, warning, platform removal and winner polling are kept in static
 * futures. The static battleActive flag and currentArena describe the single battle, and endBattle
 * is the one teardown path: it cancels the futures, announces the result, restores the border and
 * sends participants back.
 */
package com.galvolix.pvprandom;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import net.minecraft.class_124;
import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1531;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2398;
import net.minecraft.class_2561;
import net.minecraft.class_2680;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3417;

public class BattleMode {
    /**
     * Shared by arena floor variation, platform-explosion particles and getRandomKit.
     */
    private static final Random random = new Random();
    /**
     * One thread carries every timer; its tasks only hand work to the server executor, so a single
     * thread is enough for them.
     */
    private static final ScheduledExecutorService scheduler = Executors.newScheduledThreadPool(1);
    /**
     * Each future is overwritten when a new battle schedules it, and cancelled by endBattle or
     * shutdown; none is reset to null afterwards.
     */
    private static ScheduledFuture<?> countdownTimer;
    private static ScheduledFuture<?> platformTimer;
    private static ScheduledFuture<?> borderTimer;
    private static ScheduledFuture<?> winnerCheckTimer;
    private static ScheduledFuture<?> warningTimer;
    /**
     * UUIDs of real players from teleport until endCountdown; bots are never added, and
     * isPlayerFrozen reads this set.
     */
    private static final Set<UUID> frozenPlayers = new HashSet<>();
    /**
     * Only non-bot players get an entry; endBattle falls back to world spawn when a UUID has none.
     */
    private static final Map<UUID, class_2338> playerStartPositions = new HashMap<>();
    /**
     * Set true at the very start of startBattleSequence, before the arena exists, and false only
     * in endBattle, so every entry point rejects a second battle during the countdown too.
     */
    private static boolean battleActive = false;
    /**
     * Non-null from startBattleSequence until the end of endBattle; the countdown, border shrink
     * and platform code all read it.
     */
    private static BattleArena currentArena;
    
    /**
     * Keys are the material names accepted by createBattleArena; getMaterialState falls back to
     * the same state as "wood" for any other key.
     */
    private static final Map<String, class_2680> MATERIALS = new HashMap<>();
    
    static {
        MATERIALS.put("wood", class_2246.field_10161.method_9564());
        MATERIALS.put("wool", class_2246.field_10314.method_9564());
        MATERIALS.put("water", class_2246.field_10382.method_9564());
        MATERIALS.put("cobblestone", class_2246.field_10445.method_9564());
        MATERIALS.put("stone", class_2246.field_10340.method_9564());
        MATERIALS.put("obsidian", class_2246.field_10540.method_9564());
        MATERIALS.put("netherrack", class_2246.field_10515.method_9564());
        MATERIALS.put("soul", class_2246.field_10114.method_9564());
        MATERIALS.put("plant", class_2246.field_28682.method_9564());
        MATERIALS.put("lily", class_2246.field_10588.method_9564());
        MATERIALS.put("slime", class_2246.field_10030.method_9564());
        MATERIALS.put("glass", class_2246.field_10033.method_9564());
        MATERIALS.put("tnt", class_2246.field_10375.method_9564());
        MATERIALS.put("snow", class_2246.field_10491.method_9564());
        MATERIALS.put("magma", class_2246.field_10092.method_9564());
        MATERIALS.put("ice", class_2246.field_10295.method_9564());
        MATERIALS.put("lava", class_2246.field_10164.method_9564());
        MATERIALS.put("leaves", class_2246.field_10503.method_9564());
    }
    
    /**
     * Mutable record of the running battle; it stores the caller's players list itself, so later
     * reads see that same list.
     */
    public static class BattleArena {
        public class_2338 center;
        public int size;
        public String material;
        /**
         * Holds the minutes value passed to startBattle.
         */
        public int duration;
        public List<class_3222> players;
        public boolean sameKit;
        public double borderShrinkSpeed;
        
        public BattleArena(class_2338 center, int size, String material, int duration, 
                          List<class_3222> players, boolean sameKit, double borderShrinkSpeed) {
            this.center = center;
            this.size = size;
            this.material = material;
            this.duration = duration;
            this.players = players;
            this.sameKit = sameKit;
            this.borderShrinkSpeed = borderShrinkSpeed;
        }
    }
    
    /**
     * Takes an explicit participant list and sends any refusal to its first element, so callers
     * must pass a non-empty list with the initiator at index 0.
     */
    public static void startBattle(class_3218 world, List<class_3222> players, 
                                  String kit, String material, int size, int minutes, 
                                  boolean sameKit, double borderShrinkSpeed) {
        if (battleActive) {
            players.get(0).method_43496(class_2561.method_43470("§cBattle is already active! Wait for the current battle to end.")
                .method_27692(class_124.field_1061));
            return;
        }
        
        // At least three participants are required, counting bots.
        if (players.size() < 3) {
            players.get(0).method_43496(class_2561.method_43470("§cMinimum 3 players required for battle!")
                .method_27692(class_124.field_1061));
            return;
        }
        
        startBattleSequence(world, players, kit, material, size, minutes, sameKit, borderShrinkSpeed);
    }
    
    /**
     * Builds the roster from all players and bots in the world; the initiator always takes slot 0
     * and therefore the spawn at angle 0.
     */
    public static void startBattleWithRandom(class_3218 world, class_3222 initiator, 
                                           String kit, String material, int size, int minutes, 
                                           boolean sameKit, double borderShrinkSpeed, int playerCount) {
        if (battleActive) {
            initiator.method_43496(class_2561.method_43470("§cBattle is already active! Wait for the current battle to end.")
                .method_27692(class_124.field_1061));
            return;
        }
        
        List<class_3222> allPlayers = BotPlayerManager.getPlayersIncludingBots(world);
        // Removed first so the initiator is neither counted twice nor picked as a random opponent.
        allPlayers.remove(initiator);
        
        // playerCount includes the initiator, so it needs playerCount - 1 others. For example,
        // playerCount 5 with 3 others is refused and reports "available: 4". Unlike startBattle,
        // no minimum of three is checked here.
        if (allPlayers.size() < playerCount - 1) {
            initiator.method_43496(class_2561.method_43470("§cNot enough players for battle! Required: " + playerCount + 
                ", available: " + (allPlayers.size() + 1))
                .method_27692(class_124.field_1061));
            return;
        }
        
        // Shuffling before limit gives each candidate an equal chance of being among the first
        // playerCount - 1.
        Collections.shuffle(allPlayers);
        List<class_3222> selectedPlayers = allPlayers.stream()
            .limit(playerCount - 1)
            .collect(Collectors.toList());
            
        selectedPlayers.add(0, initiator);
        
        startBattleSequence(world, selectedPlayers, kit, material, size, minutes, sameKit, borderShrinkSpeed);
    }
    
    /**
     * The order matters: positions are saved before teleporting, and currentArena is set before
     * startCountdown, which reads currentArena.material and later currentArena.size.
     */
    private static void startBattleSequence(class_3218 world, List<class_3222> players, 
                                          String kit, String material, int size, int minutes, 
                                          boolean sameKit, double borderShrinkSpeed) {
        battleActive = true;
        playerStartPositions.clear();
        
        // Сохраняем начальные позиции
        for (class_3222 player : players) {
            // Bots get no start position; they are sent to world spawn in endBattle.
            if (!PvPBot.isBot(player.method_5667())) {
                playerStartPositions.put(player.method_5667(), player.method_24515());
            }
        }
        
        // Применяем игровые правила к миру
        PvPGameRules rules = PvPGameRules.getInstance();
        rules.applyToWorld(world);
        
        // Размещаем арену в 2000 блоках от спавна
        class_2338 arenaCenter = findArenaCenter(world);
        // The player count is passed so lava arenas can mark the same spawn cells that
        // teleportToArena uses.
        createBattleArena(world, arenaCenter, size, material, players.size());
        
        currentArena = new BattleArena(arenaCenter, size, material, minutes, players, sameKit, borderShrinkSpeed);
        
        // Телепортируем игроков на арену
        teleportToArena(world, players, arenaCenter, size);
        
        // Устанавливаем границы мира
        setupWorldBorder(world, arenaCenter, size, borderShrinkSpeed);
        
        // Запускаем обратный отсчет
        startCountdown(world, players, kit, sameKit, minutes, borderShrinkSpeed);
    }
    
    /**
     * Fixed placement: spawn X and Z each plus 2000 at height 200, so two battles in a row reuse
     * the same spot.
     */
    private static class_2338 findArenaCenter(class_3218 world) {
        class_2338 spawnPos = world.method_43126();
        int y = 200; // Арена высоко в небе
        // The offset is 2000 on both axes, about 2828 blocks in a straight line from spawn.
        return new class_2338(spawnPos.method_10263() + 2000, y, spawnPos.method_10260() + 2000);
    }
    
    /**
     * Fills a square floor at center Y and then clears ten layers beneath it. With integer
     * halving, size 40 gives halfSize 20 and covers center-20..center+20, which is 41 cells per
     * side.
     */
    private static void createBattleArena(class_3218 world, class_2338 center, int size, String material,
                                          int playerCount) {
        int halfSize = size / 2;
        class_2680 blockState = getMaterialState(material);
        
        // Создаем основную платформу
        for (int x = center.method_10263() - halfSize; x <= center.method_10263() + halfSize; x++) {
            for (int z = center.method_10260() - halfSize; z <= center.method_10260() + halfSize; z++) {
                // Lava floors put field_23869 under the spawn squares so players are not placed
                // straight onto lava; every other cell uses the "lava" state.
                if (material.equals("lava")) {
                    boolean isSpawnPoint = isSpawnPoint(x, z, center, halfSize, playerCount);
                    
                    if (isSpawnPoint) {
                        world.method_8501(new class_2338(x, center.method_10264(), z), 
                            class_2246.field_23869.method_9564());
                    } else {
                        world.method_8501(new class_2338(x, center.method_10264(), z), blockState);
                    }
                } else if (material.equals("ice")) {
                    // One draw per cell: below 0.5 gives the state MATERIALS maps to "ice", 0.5 to
                    // 0.75 gives field_10225, and the rest gives field_10384.
                    double rand = random.nextDouble();
                    class_2680 iceState;
                    if (rand < 0.5) {
                        iceState = class_2246.field_10295.method_9564();
                    } else if (rand < 0.75) {
                        iceState = class_2246.field_10225.method_9564();
                    } else {
                        iceState = class_2246.field_10384.method_9564();
                    }
                    world.method_8501(new class_2338(x, center.method_10264(), z), iceState);
                } else if (material.equals("leaves")) {
                    class_2680 leavesState;
                    // Three quarters of cells get the "leaves" state; the rest get field_28674.
                    if (random.nextDouble() < 0.75) {
                        leavesState = class_2246.field_10503.method_9564();
                    } else {
                        leavesState = class_2246.field_28674.method_9564();
                    }
                    world.method_8501(new class_2338(x, center.method_10264(), z), leavesState);
                } else {
                    world.method_8501(new class_2338(x, center.method_10264(), z), blockState);
                }
            }
        }
        
        // Очищаем пространство под платформой
        for (int x = center.method_10263() - halfSize; x <= center.method_10263() + halfSize; x++) {
            for (int z = center.method_10260() - halfSize; z <= center.method_10260() + halfSize; z++) {
                // Overwrites Y-1 down to Y-10 under every floor cell with field_10124's default
                // state, the same state destroyPlatform uses to remove the floor.
                for (int y = center.method_10264() - 1; y >= center.method_10264() - 10; y--) {
                    world.method_8501(new class_2338(x, y, z), class_2246.field_10124.method_9564());
                }
            }
        }
    }
    
    /**
     * Repeats teleportToArena's circle math and reports whether a cell lies within 2 blocks on
     * both axes of any spawn. For example, with halfSize 20 and 4 players the radius is 14 and
     * spawns sit at (+14,0), (0,+14), (-14,0) and (0,-14), each giving a 5x5 patch.
     */
    private static boolean isSpawnPoint(int x, int z, class_2338 center, int halfSize, int playerCount) {
        double radius = halfSize * 0.7;
        double angleStep = 2 * Math.PI / playerCount;
        
        for (int i = 0; i < playerCount; i++) {
            double angle = i * angleStep;
            double spawnX = center.method_10263() + radius * Math.cos(angle);
            double spawnZ = center.method_10260() + radius * Math.sin(angle);
            
            if (Math.abs(x - spawnX) <= 2 && Math.abs(z - spawnZ) <= 2) {
                return true;
            }
        }
        return false;
    }
    
    /**
     * Any unknown or misspelled material silently becomes the "wood" state.
     */
    private static class_2680 getMaterialState(String material) {
        return MATERIALS.getOrDefault(material, class_2246.field_10161.method_9564());
    }
    
    /**
     * Places participant i at angle i * 2π / n on a circle of radius 0.7 * halfSize, one block
     * above the floor. The yaw is angle + 90°, so index 0 faces 90 degrees.
     */
    private static void teleportToArena(class_3218 world, List<class_3222> players, 
                                      class_2338 center, int size) {
        int halfSize = size / 2;
        int y = center.method_10264() + 1; // На платформе
        
        // Распределяем игроков по окружности
        double radius = halfSize * 0.7;
        double angleStep = 2 * Math.PI / players.size();
        
        for (int i = 0; i < players.size(); i++) {
            class_3222 player = players.get(i);
            double angle = i * angleStep;
            double x = center.method_10263() + radius * Math.cos(angle);
            double z = center.method_10260() + radius * Math.sin(angle);
            
            // Bots are moved through their own entity; they are neither frozen nor messaged.
            if (PvPBot.isBot(player.method_5667())) {
                // Телепортируем бота
                class_1531 botEntity = PvPBot.getBot(player.method_5667()).getBotEntity();
                if (botEntity != null) {
                    // The entity is moved into the battle world first, so the following position
                    // call places it in the arena dimension.
                    if (botEntity.method_37908() != world) {
                        botEntity.method_5731(world);
                    }
                    botEntity.method_5808(x, y, z, 
                        (float) Math.toDegrees(angle + Math.PI / 2), 0);
                    botEntity.method_5847((float) Math.toDegrees(angle + Math.PI / 2));
                }
            } else {
                // Телепортируем реального игрока
                player.method_14251(world, x, y, z, 
                    (float) Math.toDegrees(angle + Math.PI / 2), 0);
                // Freezing runs only for real players, and only these UUIDs are cleared in
                // endCountdown.
                frozenPlayers.add(player.method_5667());
                applyFreezeEffects(player);
                player.method_43496(class_2561.method_43470("§6Preparing for battle! Wait for start...")
                    .method_27692(class_124.field_1065));
            }
        }
    }
    
    /**
     * Centers the world border on the arena with a width equal to the arena size. The extra
     * settings (0.2, 15, 10) are applied only when shrinking is enabled.
     */
    private static void setupWorldBorder(class_3218 world, class_2338 center, int size, double shrinkSpeed) {
        world.method_8621().method_11978(center.method_10263(), center.method_10260());
        world.method_8621().method_11969(size);
        
        if (shrinkSpeed > 0) {
            // Настраиваем урон и предупреждения границы
            world.method_8621().method_11955(0.2);
            world.method_8621().method_11975(15);
            world.method_8621().method_11967(10);
        }
    }
    
    /**
     * Three effects with duration 600 and amplifiers 255, 128 and 255. endCountdown strips them
     * with method_6012 once the countdown finishes.
     */
    private static void applyFreezeEffects(class_3222 player) {
        player.method_6092(new class_1293(
            class_1294.field_5909, 600, 255, false, false));
        player.method_6092(new class_1293(
            class_1294.field_5913, 600, 128, false, false));
        player.method_6092(new class_1293(
            class_1294.field_5907, 600, 255, false, false));
    }
    
    /**
     * Announces the settings, then ticks once a second starting immediately. The count array
     * exists because the lambda can only capture effectively final variables.
     */
    private static void startCountdown(class_3218 world, List<class_3222> players, 
                                     String kit, boolean sameKit, int minutes, double borderShrinkSpeed) {
        int[] countdown = {10};
        
        broadcastToPlayers(players, "§6=== MASS BATTLE STARTING ===");
        broadcastToPlayers(players, "§fParticipants: §e" + players.size());
        broadcastToPlayers(players, "§fKit: §e" + kit.toUpperCase());
        broadcastToPlayers(players, "§fKit mode: §e" + (sameKit ? "SAME" : "DIFFERENT"));
        broadcastToPlayers(players, "§fDuration: §e" + minutes + " minutes");
        broadcastToPlayers(players, "§fArena material: §e" + currentArena.material);
        if (borderShrinkSpeed > 0) {
            broadcastToPlayers(players, "§fBorder shrink speed: §e" + borderShrinkSpeed + " blocks/sec");
        }
        
        countdownTimer = scheduler.scheduleAtFixedRate(() -> world.method_8503().execute(() -> {
            if (countdown[0] > 0) {
                // Messages and a sound go out only at 10 and 5..1. With a start value of 10, the
                // eleventh run (about ten seconds in) finds 0 and ends the countdown.
                if (countdown[0] <= 5 || countdown[0] == 10) {
                    broadcastToPlayers(players, "§eBattle starting in: §c" + countdown[0] + "§e seconds");
                    for (class_3222 player : players) {
                        if (!PvPBot.isBot(player.method_5667())) {
                            player.method_5783(class_3417.field_14622.comp_349(), 1.0f, 1.0f);
                        }
                    }
                }
                countdown[0]--;
            } else {
                // endCountdown runs before cancel; cancel(false) lets the current run finish and
                // stops later ones.
                endCountdown(world, players, kit, sameKit, minutes, borderShrinkSpeed);
                countdownTimer.cancel(false);
            }
        }), 0, 1, TimeUnit.SECONDS);
    }
    
    /**
     * Gives kits, lifts the freeze, then starts the optional border shrink, the platform and
     * warning timers, and winner polling, all measured from this moment.
     */
    private static void endCountdown(class_3218 world, List<class_3222> players, 
                                   String kit, boolean sameKit, int minutes, double borderShrinkSpeed) {
        // Выдаем кит(ы)
        if (sameKit) {
            for (class_3222 player : players) {
                if (!PvPBot.isBot(player.method_5667())) {
                    PvPKits.giveKit(player, kit);
                }
            }
            broadcastToPlayers(players, "§aAll players received kit: §e" + kit.toUpperCase());
        } else {
            for (class_3222 player : players) {
                if (!PvPBot.isBot(player.method_5667())) {
                    // Only the literal kit "random" gives each player a separate draw; any other
                    // kit name gives every player that same kit even though the broadcast says
                    // "different kits".
                    String playerKit = kit.equals("random") ? getRandomKit() : kit;
                    PvPKits.giveKit(player, playerKit);
                    player.method_43496(class_2561.method_43470("§aYou received kit: §e" + playerKit.toUpperCase()));
                }
            }
            broadcastToPlayers(players, "§aPlayers received different kits!");
        }
        
        // Размораживаем игроков
        for (class_3222 player : players) {
            if (!PvPBot.isBot(player.method_5667())) {
                // The UUID is removed before effects are cleared, so isPlayerFrozen turns false as
                // soon as the fight begins; two new effects are then added with durations 100 and
                // 200.
                frozenPlayers.remove(player.method_5667());
                player.method_6012();
                player.method_6092(new class_1293(class_1294.field_5912, 100, 0, false, false));
                player.method_6092(new class_1293(class_1294.field_5904, 200, 0, false, false));
                player.method_43496(class_2561.method_43470("§a§lBATTLE STARTED! Good luck!")
                    .method_27692(class_124.field_1060));
            }
        }
        
        broadcastToPlayers(players, "§a§lBATTLE STARTED! Fight!");
        
        // Запускаем сжатие границ если нужно
        if (borderShrinkSpeed > 0) {
            startBorderShrinking(world, borderShrinkSpeed, minutes);
        }
        
        // Запускаем таймер уничтожения платформы
        if (minutes > 0) {
            // Removes the floor after minutes full minutes; destroyPlatform itself does nothing
            // once the battle has ended.
            platformTimer = scheduler.schedule(() -> world.method_8503().execute(() -> {
                destroyPlatform(world);
            }), minutes, TimeUnit.MINUTES);
            
            // Предупреждение за 1 минуту до окончания
            warningTimer = scheduler.schedule(() -> world.method_8503().execute(() -> {
                // The warning is scheduled at minutes - 1. For example, minutes 5 warns at 4 and
                // removes the floor at 5, while minutes 1 gives a delay of 0, so the warning runs
                // at once.
                if (battleActive) {
                    broadcastToPlayers(players, "§c§lWARNING! Platform will be destroyed in 1 minute!");
                    for (class_3222 player : players) {
                        if (!PvPBot.isBot(player.method_5667())) {
                            player.method_5783(class_3417.field_14624.comp_349(), 1.0f, 0.5f);
                        }
                    }
                }
            }), minutes - 1, TimeUnit.MINUTES);
        }
        
        // Запускаем проверку на победителя
        startWinnerCheck(world, players);
    }
    
    /**
     * Starts from the arena size and subtracts shrinkSpeed every second, floored at 20. For
     * example, size 100 at 0.5 per second reaches 20 after 160 seconds and then keeps reapplying
     * 20. The task cancels itself once battleActive is false.
     */
    private static void startBorderShrinking(class_3218 world, double shrinkSpeed, int minutes) {
        // Held in an array so the repeating lambda can update it.
        double[] currentSize = {currentArena.size};
        int shrinkInterval = 1; // Сжимаем каждую секунду
        
        borderTimer = scheduler.scheduleAtFixedRate(() -> world.method_8503().execute(() -> {
            if (!battleActive) {
                borderTimer.cancel(false);
                return;
            }
            
            currentSize[0] -= shrinkSpeed;
            if (currentSize[0] <= 20) { // Минимальный размер
                currentSize[0] = 20;
            }
            
            // Each step moves from the border's current value (method_11965) to the new target
            // over 1000, matching the one-second interval between steps.
            world.method_8621().method_11957(
                world.method_8621().method_11965(),
                currentSize[0],
                1000 // Плавное изменение за 1 секунду
            );
            
        }), shrinkInterval, shrinkInterval, TimeUnit.SECONDS);
    }
    
    /**
     * Removes only the top floor layer, every cell, and leaves the border and the players
     * untouched.
     */
    private static void destroyPlatform(class_3218 world) {
        if (!battleActive || currentArena == null) return;
        
        class_2338 center = currentArena.center;
        int halfSize = currentArena.size / 2;
        
        broadcastToPlayers(currentArena.players, "§c§lPLATFORM BEING DESTROYED!");
        
        // Удаляем блоки платформы
        for (int x = center.method_10263() - halfSize; x <= center.method_10263() + halfSize; x++) {
            for (int z = center.method_10260() - halfSize; z <= center.method_10260() + halfSize; z++) {
                world.method_8501(new class_2338(x, center.method_10264(), z), class_2246.field_10124.method_9564());
            }
        }
    }
    
    /**
     * Polls every 5 seconds, first 5 seconds after the fight starts. It counts bots as alive when
     * their entity exists, passes method_5805 and fails method_31481, and real players when they
     * pass method_5805 and fail method_29504.
     */
    private static void startWinnerCheck(class_3218 world, List<class_3222> players) {
        winnerCheckTimer = scheduler.scheduleAtFixedRate(() -> world.method_8503().execute(() -> {
            if (!battleActive) return;
            
            List<class_3222> alivePlayers = new ArrayList<>();
            
            // Uses the entity references captured at battle start, not a fresh lookup by UUID.
            for (class_3222 player : players) {
                if (PvPBot.isBot(player.method_5667())) {
                    class_1531 botEntity = PvPBot.getBot(player.method_5667()).getBotEntity();
                    if (botEntity != null && botEntity.method_5805() && !botEntity.method_31481()) {
                        alivePlayers.add(player);
                    }
                } else if (player.method_5805() && !player.method_29504()) {
                    alivePlayers.add(player);
                }
            }
            
            // One survivor ends the battle with that winner, none ends it as a draw, and two or
            // more leave it running until the next poll.
            if (alivePlayers.size() == 1) {
                // Есть победитель!
                class_3222 winner = alivePlayers.get(0);
                endBattle(world, winner);
            } else if (alivePlayers.isEmpty()) {
                // Все мертвы, ничья
                endBattle(world, null);
            }
            
        }), 5, 5, TimeUnit.SECONDS);
    }
    
    /**
     * The single teardown path, reached from winner polling or forceEndBattle. The guard and the
     * early flag reset make a second call do nothing.
     */
    private static void endBattle(class_3218 world, class_3222 winner) {
        if (!battleActive) return;
        
        // Cleared before the futures are cancelled, so any task already queued on the server
        // executor sees the battle as over and returns.
        battleActive = false;
        frozenPlayers.clear();
        
        // Останавливаем таймеры
        if (countdownTimer != null) {
            countdownTimer.cancel(false);
        }
        if (platformTimer != null) {
            platformTimer.cancel(false);
        }
        if (borderTimer != null) {
            borderTimer.cancel(false);
        }
        if (winnerCheckTimer != null) {
            winnerCheckTimer.cancel(false);
        }
        if (warningTimer != null) {
            warningTimer.cancel(false);
        }
        
        // Уничтожаем платформу (если взрывы включены)
        if (winner != null && PvPGameRules.getInstance().isExplosions()) {
            // The platform is broken up only for a real win, and only when the explosions game
            // rule is on; a draw or forced end leaves it in place.
            destroyPlatformOnWin(world);
        }
        
        // Объявляем победителя
        if (winner != null) {
            // Bots get a robot emoji prefix, and the announcement goes to every player on the
            // server, not just participants.
            String winnerName = winner.method_5477().getString();
            if (PvPBot.isBot(winner.method_5667())) {
                winnerName = "🤖 " + winnerName;
            }
            broadcastMessage(world, "§6§lBATTLE ENDED! Winner: §e" + winnerName + " §6§lamong " + currentArena.players.size() + " players!");
            
            // Поздравление победителя (если это реальный игрок)
            if (!PvPBot.isBot(winner.method_5667())) {
                winner.method_43496(class_2561.method_43470("§6§lVICTORY! You won the mass battle!")
                    .method_27692(class_124.field_1065));
            }
        } else {
            broadcastMessage(world, "§6§lBATTLE ENDED! §cDraw!");
        }
        
        // Восстанавливаем границы мира
        world.method_8621().method_11969(30000000);
        
        // Телепортируем участников обратно
        for (class_3222 player : currentArena.players) {
            // Bots return to world spawn, because their start positions were never saved.
            if (PvPBot.isBot(player.method_5667())) {
                // Ботов телепортируем на спавн
                class_1531 botEntity = PvPBot.getBot(player.method_5667()).getBotEntity();
                if (botEntity != null) {
                    class_2338 spawnPos = world.method_43126();
                    if (botEntity.method_37908() != world) {
                        botEntity.method_5731(world);
                    }
                    botEntity.method_5808(
                        spawnPos.method_10263() + 0.5,
                        spawnPos.method_10264(),
                        spawnPos.method_10260() + 0.5,
                        botEntity.method_36454(),
                        botEntity.method_36455()
                    );
                }
            } else {
                class_3222 online = world.method_8503().method_3760().method_14602(player.method_5667());
                if (online != null) player = online; // Возродившийся игрок — новая сущность
                // Реальных игроков возвращаем на начальные позиции
                class_2338 startPos = playerStartPositions.get(player.method_5667());
                if (startPos != null) {
                    player.method_14251(world, startPos.method_10263(), startPos.method_10264(), startPos.method_10260(), 
                                  player.method_36454(), player.method_36455());
                } else {
                    class_2338 spawnPos = world.method_43126();
                    player.method_14251(world, spawnPos.method_10263() + 0.5, spawnPos.method_10264(), 
                                  spawnPos.method_10260() + 0.5, player.method_36454(), player.method_36455());
                }
                
                // Effects are reset on return; inventories are cleared only when the isClearItems
                // rule is on.
                player.method_6012();
                
                // Очищаем инвентарь после боя
                if (PvPGameRules.getInstance().isClearItems()) {
                    player.method_31548().method_5448();
                }
                
                player.method_43496(class_2561.method_43470("§aYou have been returned to your starting position.")
                    .method_27692(class_124.field_1060));
            }
        }
        
        // Эффекты для победителя после возвращения (если это реальный игрок)
        if (winner != null && !PvPBot.isBot(winner.method_5667())) {
            // Applied to the winner reference held by the caller, after everyone has been
            // teleported back.
            winner.method_6092(new class_1293(class_1294.field_5912, 400, 0, false, false));
            winner.method_6092(new class_1293(class_1294.field_5924, 400, 2, false, false));
            winner.method_6092(new class_1293(class_1294.field_5898, 400, 4, false, false));
        }
        
        // Cleared last because the loops above read currentArena.players and the start positions.
        playerStartPositions.clear();
        currentArena = null;
    }
    
    /**
     * Clears a checkerboard of floor cells on every second X and Z. For example, size 40 gives 21
     * x 21 = 441 of its 1681 cells, with about 30% of them emitting a field_11236 particle.
     */
    private static void destroyPlatformOnWin(class_3218 world) {
        if (currentArena == null) return;
        
        class_2338 center = currentArena.center;
        int halfSize = currentArena.size / 2;
        
        // Взрываем платформу
        for (int x = center.method_10263() - halfSize; x <= center.method_10263() + halfSize; x += 2) {
            for (int z = center.method_10260() - halfSize; z <= center.method_10260() + halfSize; z += 2) {
                world.method_8501(new class_2338(x, center.method_10264(), z), class_2246.field_10124.method_9564());
                
                // Эффекты взрыва
                if (random.nextDouble() < 0.3) {
                    world.method_14199(class_2398.field_11236, 
                        x + 0.5, center.method_10264() + 1, z + 0.5, 
                        1, 0, 0, 0, 0.1);
                }
            }
        }
    }
    
    /**
     * Sends only to non-bot members of the given list; broadcastMessage below reaches everyone
     * instead.
     */
    private static void broadcastToPlayers(List<class_3222> players, String message) {
        for (class_3222 player : players) {
            if (!PvPBot.isBot(player.method_5667())) {
                player.method_43496(class_2561.method_43470(message));
            }
        }
    }
    
    private static void broadcastMessage(class_3218 world, String message) {
        // Goes through the server's method_3760 list, so non-participants also see the result.
        for (class_3222 player : world.method_8503().method_3760().method_14571()) {
            player.method_43496(class_2561.method_43470(message));
        }
    }
    
    /**
     * Uniform pick among nine names, which include "random" and "equalrandom"; whichever name
     * comes out is passed to PvPKits.giveKit unchanged.
     */
    private static String getRandomKit() {
        String[] kits = {"random", "crystal", "classic", "aquatic", "ninja", 
                        "bomber", "alchemist", "gladiator", "equalrandom"};
        return kits[random.nextInt(kits.length)];
    }
    
    public static boolean isBattleActive() {
        return battleActive;
    }
    
    /**
     * True from arena creation until endBattle, including the countdown, matched by UUID against
     * the stored roster.
     */
    public static boolean isPlayerInBattle(UUID playerUUID) {
        if (currentArena == null) return false;
        return currentArena.players.stream()
            .anyMatch(p -> p.method_5667().equals(playerUUID));
    }
    
    public static boolean isPlayerFrozen(UUID playerUUID) {
        return frozenPlayers.contains(playerUUID);
    }
    
    /**
     * Always ends as a draw and announces the forced end before endBattle's own draw message.
     */
    public static void forceEndBattle(class_3218 world) {
        if (battleActive) {
            broadcastMessage(world, "§cBattle force-ended by administrator.");
            endBattle(world, null);
        }
    }
    
    public static BattleArena getCurrentArena() {
        return currentArena;
    }
    
    /**
     * Cancels the futures without running endBattle, so battleActive, the border and player
     * positions stay as they are.
     */
    public static void shutdown() {
        if (countdownTimer != null) {
            countdownTimer.cancel(false);
        }
        if (platformTimer != null) {
            platformTimer.cancel(false);
        }
        if (borderTimer != null) {
            borderTimer.cancel(false);
        }
        if (winnerCheckTimer != null) {
            winnerCheckTimer.cancel(false);
        }
        if (warningTimer != null) {
            warningTimer.cancel(false);
        }
        // After this the shared executor rejects new tasks, so no battle can schedule timers again
        // in this JVM.
        scheduler.shutdown();
    }
}
