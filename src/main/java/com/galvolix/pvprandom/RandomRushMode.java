/*
 * Runs a round-based arena fight for 2 to 8 players, with all state held in static fields so only
 * one game exists at a time. startRandomRush validates the request, records each player's position
 * and stats entry, then startPreparationPhase clears and builds the arena, sets the world border
 * and teleports everyone. A once-per-second check then calls startGame, which starts the item,
 * border and winner tasks on the shared scheduler; every task body is handed to
 * world.method_8503().execute rather than run on a pool thread. onPlayerDeath moves players into
 * spectators, and checkForWinner ends a cycle, after which a 5-second delay leads to
 * startNextCycle or cleanupGame. randomRushActive gates every task and is cleared only by
 * cleanupGame.
 */
package com.galvolix.pvprandom;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import net.minecraft.class_124;
import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1934;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2561;
import net.minecraft.class_266;
import net.minecraft.class_267;
import net.minecraft.class_269;
import net.minecraft.class_274;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_7923;

public class RandomRushMode {
    /**
     * Shared source for the random item picks and for choosing which living player a new spectator
     * is sent to.
     */
    private static final Random random = new Random();
    /**
     * Three threads only fire the timers; each task passes its real work to
     * world.method_8503().execute, so the plain lists and maps below are changed by that executor
     * rather than directly by pool threads.
     */
    private static final ScheduledExecutorService scheduler = Executors.newScheduledThreadPool(3);

    /**
     * Set true by startRandomRush and false only by cleanupGame; repeating tasks check it each run
     * and either skip or cancel themselves.
     */
    private static boolean randomRushActive = false;
    /**
     * cyclesRemaining counts the cycle being played, which is why messages show cyclesRemaining -
     * 1. With cycles = 3, the first cycle end takes 3 to 2 and the second takes 2 to 1; at the
     * third end 1 > 1 fails and the game is cleaned up, so exactly three cycles run.
     */
    private static boolean cycleMode = false;
    private static int cyclesRemaining = 0;
    private static int currentCycle = 0;

    // ПРОСЛЕЂИВАЊЕ ИГРАЧА
    private static final List<class_3222> randomRushPlayers = new ArrayList<>();
    /**
     * Keyed by UUID so cleanupGame can still find the position after a respawn replaces the player
     * object.
     */
    private static final Map<UUID, class_2338> playerStartPositions = new HashMap<>();

    // НИЗА ЗА ПРАТИОЦЕ
    private static final List<class_3222> spectators = new ArrayList<>();

    // СИСТЕМ ЗА БОДОВЕ
    private static final Map<UUID, PlayerStats> playerStats = new ConcurrentHashMap<>();

    // COOLDOWN ЗА DEATH POINTS
    private static final Map<UUID, Long> deathCooldowns = new ConcurrentHashMap<>();
    private static final long DEATH_COOLDOWN_MS = 30000; // 30 секунди cooldown за смрт

    // ARENA SETTINGS
    private static class_2338 arenaCenter;
    private static int arenaSize;
    private static int itemGiveInterval;
    private static String arenaType;
    /**
     * Null when CustomArenaManager.getArena found nothing for the name, which selects the built-in
     * arena path everywhere below.
     */
    private static CustomArena customArena;

    // TIMING
    private static ScheduledFuture<?> itemGiveTimer;
    private static ScheduledFuture<?> borderShrinkTimer;
    private static ScheduledFuture<?> borderStartTimer;
    private static ScheduledFuture<?> winnerCheckTimer;
    private static ScheduledFuture<?> startCheckTimer;
    private static ScheduledFuture<?> nextCycleTimer;

    /**
     * Mutable public counters with no locking; the admin methods below hand out and replace these
     * objects directly.
     */
    public static class PlayerStats {
        public int wins = 0;
        public int kills = 0;
        public int deaths = 0;
        public int gamesPlayed = 0;

        public PlayerStats() {}

        public PlayerStats(int wins, int kills, int deaths, int gamesPlayed) {
            this.wins = wins;
            this.kills = kills;
            this.deaths = deaths;
            this.gamesPlayed = gamesPlayed;
        }
    }

    /**
     * Exposes the same pool the game uses, so shutdown stops tasks scheduled by any caller too.
     */
    public static ScheduledExecutorService getScheduler() {
        return scheduler;
    }

    /**
     * Rejection messages go to players.get(0). Checks run in this order: already active, 2 to 8
     * players, size 16 to 64. A cycles value of 1 or less leaves cycleMode false, so the game ends
     * after one cycle.
     */
    public static void startRandomRush(class_3218 world, List<class_3222> players, int size, int itemInterval, String arena, int cycles) {
        if (randomRushActive) {
            players.get(0).method_43496(class_2561.method_43470("§cRandom Rush is already active!").method_27692(class_124.field_1061));
            return;
        }

        if (players.size() < 2 || players.size() > 8) {
            players.get(0).method_43496(class_2561.method_43470("§cRandom Rush requires 2-8 players!").method_27692(class_124.field_1061));
            return;
        }

        // ВАЛИДИРАЈ ВЕЛИЧИНУ АРЕНЕ
        if (size < 16 || size > 64) {
            players.get(0).method_43496(class_2561.method_43470("§cArena size must be between 16 and 64!").method_27692(class_124.field_1061));
            return;
        }

        // Must be true before startPreparationPhase, or the start-check task would see an inactive
        // game on its first run and cancel itself.
        randomRushActive = true;
        cycleMode = cycles > 1;
        cyclesRemaining = cycles;
        currentCycle = 1;

        // ПРОСЛЕДИ ИГРАЧЕ
        randomRushPlayers.clear();
        randomRushPlayers.addAll(players);
        spectators.clear();
        arenaSize = size;
        itemGiveInterval = itemInterval;
        playerStartPositions.clear();

        // ОЧИСТИ СТАРЕ DEATH COOLDOWNS
        deathCooldowns.clear();

        // ПОСТАВИ СВЕ ИГРАЧЕ УЧЕСНИКЕ У SURVIVAL РЕЖИМ
        for (class_3222 player : players) {
            player.method_7336(class_1934.field_9215);
            player.method_6033(20.0f); // ПУНО ЗДРАВЉЕ
            player.method_7344().method_7580(20); // ПУНА ХРАНА
            // Recorded here, before the teleport in startPreparationPhase, so each player is later
            // returned to where they stood when the game was started.
            playerStartPositions.put(player.method_5667(), player.method_24515());

            // ИНИЦИЈАЛИЗУЈ СТАТИСТИКУ ИГРАЧА
            playerStats.putIfAbsent(player.method_5667(), new PlayerStats());
        }

        // УЧИТАЈ КОРИСНИЧКУ АРЕНУ
        arenaType = arena;
        // A null result means no custom arena by that name, and the built-in stone floor and
        // columns are used.
        customArena = CustomArenaManager.getArena(arena);
        arenaCenter = CustomArenaManager.getArenaCenter();

        // ПОКРЕНИ PREPARATION PHASE
        startPreparationPhase(world);

        logRandomRushEvent("START", "Random Rush started with " + players.size() + " players, size: " + arenaSize + ", arena: " + arenaType + ", cycles: " + cycles);
    }

    /**
     * Used both for the first cycle and for every later one via startNextCycle. The arena is
     * rebuilt before the border is set and players are teleported. Inventories are emptied after
     * the teleport, so nothing carries over from a previous cycle.
     */
    private static void startPreparationPhase(class_3218 world) {
        clearArenaArea(world);

        // ИЗГРАДИ АРЕНУ (КОРИСНИЧКУ ИЛИ СТАНДАРДНУ)
        if (customArena != null) {
            CustomArenaManager.buildArena(world, customArena, arenaCenter, arenaSize);
        } else {
            buildVanillaArena(world);
        }

        setupWorldBorder(world);
        teleportPlayersToArena(world, randomRushPlayers);

        // ПОСТАВИ СВЕ ИГРАЧЕ У SURVIVAL РЕЖИМ И УКЛОНИ ЕФЕКТЕ
        for (class_3222 player : randomRushPlayers) {
            player.method_7336(class_1934.field_9215);
            player.method_6033(20.0f); // ПУНО ЗДРАВЉЕ
            player.method_7344().method_7580(20); // ПУНА ХРАНА
            player.method_6012(); // УКЛОНИ ЕФЕКТЕ
            player.method_31548().method_5448(); // ИСПРАЗНИ ИНВЕНТАР
        }

        // ПОКРЕНИ ПРОВЕРУ ЗА ПОЧЕТАК ИГРЕ
        startStartCheckTimer(world);

        broadcastToPlayers(randomRushPlayers, "§6§lRANDOM RUSH - PREPARATION PHASE");
        broadcastToPlayers(randomRushPlayers, "§fWaiting for all players to be ready...");
        broadcastToPlayers(randomRushPlayers, "§aAll players must be alive to start!");
        updateScoreboard(world);
    }

    private static void startStartCheckTimer(class_3218 world) {
        // First runs after 1 second, then every second. allMatch on an empty roster returns true,
        // so an empty list would start the game on the first check.
        startCheckTimer = scheduler.scheduleAtFixedRate(() -> world.method_8503().execute(() -> {
            if (!randomRushActive) {
                if (startCheckTimer != null) startCheckTimer.cancel(false);
                return;
            }

            // ПРОВЕРИ ДА ЛИ СВИ ИГРАЧИ ЖИВЕ
            boolean allAlive = randomRushPlayers.stream()
                    .allMatch(player -> player.method_5805() && !player.method_29504() && player.method_6032() > 0);

            if (allAlive) {
                // СВИ ИГРАЧИ СПРЕМНИ ЗА ПОЧЕТАК ИГРЕ
                startCheckTimer.cancel(false);
                startGame(world);
            }
        }), 1, 1, TimeUnit.SECONDS); // ПРОВЕРА СВАКЕ СЕКУНДЕ
    }

    /**
     * Item drops first fire after itemGiveInterval seconds, border shrinking after 2 minutes, and
     * winner checks every 5 seconds starting 5 seconds in.
     */
    private static void startGame(class_3218 world) {
        broadcastToPlayers(randomRushPlayers, "§a§lALL PLAYERS READY! STARTING GAME!");

        // ПОКРЕНИ ИГРУ
        startItemGiveTimer(world);
        startBorderShrinkTimer(world);
        startWinnerCheckTimer(world);

        // ПОРУКЕ
        broadcastToPlayers(randomRushPlayers, "§6§lRANDOM RUSH - CYCLE " + currentCycle + " STARTED!");
        if (cycleMode) {
            broadcastToPlayers(randomRushPlayers, "§fCycles remaining: §e" + (cyclesRemaining - 1));
        }
        broadcastToPlayers(randomRushPlayers, "§fArena: §e" + arenaType);
        broadcastToPlayers(randomRushPlayers, "§fSize: §e" + arenaSize + " blocks");
        broadcastToPlayers(randomRushPlayers, "§fItems every: §e" + itemGiveInterval + " seconds");
        // The 2 minutes here is only text; the real delay is set in startBorderShrinkTimer, so
        // both must change together.
        broadcastToPlayers(randomRushPlayers, "§aBorder will shrink in 2 minutes!");
        updateScoreboard(world);

        logRandomRushEvent("GAME_STARTED", "Cycle " + currentCycle + " game started");
    }

    private static void clearArenaArea(class_3218 world) {
        CustomArenaManager.clearArenaArea(world);
    }

    private static void buildVanillaArena(class_3218 world) {
        // The square runs from center - size/2 to center + size/2 inclusive, so size 16 gives 17
        // blocks per side; an odd size such as 17 also gives 17, because 17 / 2 is 8.
        int startX = CustomArenaManager.ARENA_CENTER_X - arenaSize / 2;
        int startZ = CustomArenaManager.ARENA_CENTER_Z - arenaSize / 2;
        int endX = CustomArenaManager.ARENA_CENTER_X + arenaSize / 2;
        int endZ = CustomArenaManager.ARENA_CENTER_Z + arenaSize / 2;

        // ИЗГРАДИ ПОД АРЕНЕ НА Y=200
        for (int x = startX; x <= endX; x++) {
            for (int z = startZ; z <= endZ; z++) {
                world.method_8501(new class_2338(x, 200, z), class_2246.field_10340.method_9564());
            }
        }

        // ИЗГРАДИ СПАВН СТУБОВЕ ЗА СВАКОГ ИГРАЧА
        buildSpawnColumns(world);
    }

    /**
     * Builds one column per current roster member at the same circle offsets that
     * teleportPlayersToArena computes when there is no custom arena, so each player lands above a
     * column.
     */
    private static void buildSpawnColumns(class_3218 world) {
        double spawnDistance = CustomArenaManager.calculateSpawnDistance(arenaSize);
        List<class_2338> spawnPoints = calculateSpawnPoints(randomRushPlayers.size(), spawnDistance);

        // ВРЕДНОСТИ ЗА СПАВН КОЛОНЕ - УЗМИ ИЗ КОРИСНИЧКЕ АРЕНЕ АКО ПОСТОЈИ
        int spawnColumnStartY = 200;
        int spawnColumnHeight = 3;
        int spawnColumnWidthX = 1;
        int spawnColumnWidthZ = 3;

        if (customArena != null && !customArena.spawnColumn.none) {
            spawnColumnStartY = customArena.spawnColumn.startY;
            spawnColumnHeight = customArena.spawnColumn.height;
            spawnColumnWidthX = customArena.spawnColumn.widthX;
            spawnColumnWidthZ = customArena.spawnColumn.widthZ;
        }

        // ИЗГРАДИ СПАВН СТУБОВЕ
        for (class_2338 spawnPoint : spawnPoints) {
            // ИЗРАЧУНАЈ ТАЧНУ ПОЗИЦИЈУ КОЛОНЕ У WORLD КООРДИНАТАМА
            class_2338 worldPos = new class_2338(
                CustomArenaManager.ARENA_CENTER_X + spawnPoint.method_10263(),
                spawnColumnStartY,
                CustomArenaManager.ARENA_CENTER_Z + spawnPoint.method_10260()
            );

            // ИЗГРАДИ СПАВН СТУБ
            for (int y = 0; y < spawnColumnHeight; y++) {
                for (int x = 0; x < spawnColumnWidthX; x++) {
                    for (int z = 0; z < spawnColumnWidthZ; z++) {
                        class_2338 blockPos = new class_2338(
                            worldPos.method_10263() + x,
                            worldPos.method_10264() + y,
                            worldPos.method_10260() + z
                        );
                        world.method_8501(blockPos, class_2246.field_9987.method_9564());
                    }
                }
            }
        }

    }

    /**
     * Spreads playerCount points evenly around a circle of the given radius as offsets from the
     * center. For 4 players at distance 10 the angles are 0, 90, 180 and 270 degrees, giving
     * (10,0), (0,10), (-10,0) and (0,-10). The int cast truncates toward zero, so tiny values like
     * cos(90 degrees) become 0, and 7.9 becomes 7. A count of 0 returns an empty list.
     */
    private static List<class_2338> calculateSpawnPoints(int playerCount, double distance) {
        List<class_2338> spawnPoints = new ArrayList<>();
        double angleStep = 2 * Math.PI / playerCount;

        // ТАЧКЕ НА КРУГУ ОКО ЦЕНТРА, КАО ОФСЕТ ОД ЦЕНТРА
        for (int i = 0; i < playerCount; i++) {
            double angle = i * angleStep;
            int x = (int) (distance * Math.cos(angle));
            int z = (int) (distance * Math.sin(angle));
            spawnPoints.add(new class_2338(x, 0, z));
        }

        return spawnPoints;
    }

    private static void setupWorldBorder(class_3218 world) {
        // The border is a square centered on the fixed arena center, not on arenaCenter.
        double borderSize = CustomArenaManager.calculateBorderSize(arenaSize);
        world.method_8621().method_11978(CustomArenaManager.ARENA_CENTER_X, CustomArenaManager.ARENA_CENTER_Z); // ЦЕНТРИРАЈ БОРДЕР ИЗНАД АРЕНЕ
        world.method_8621().method_11969(borderSize);
        // ДАМЕЈ ОД БОРДЕРА
        world.method_8621().method_11955(0.2);
        // УПОЗОРЕЊА
        world.method_8621().method_11975(10);
        world.method_8621().method_11967(5);

        logRandomRushEvent("BORDER_SETUP", "Border size: " + borderSize + ", arena size: " + arenaSize);
    }

    /**
     * With a custom arena, spawn points come from CustomArenaManager for the arena's maxPlayers.
     * Otherwise the circle is recomputed with the same distance used by buildSpawnColumns, so the
     * players land on the columns built there.
     */
    private static void teleportPlayersToArena(class_3218 world, List<class_3222> players) {
        double spawnDistance = CustomArenaManager.calculateSpawnDistance(arenaSize);
        // ИГРАЧИ НА ТАЧКАМА НА КОЈИМА СУ ИЗГРАЂЕНЕ СПАВН КОЛОНЕ
        List<class_2338> spawnPoints = customArena != null
                ? CustomArenaManager.getSpawnPoints(customArena, CustomArenaManager.getActualArenaSize(customArena.name, arenaSize), customArena.maxPlayers)
                : calculateSpawnPoints(players.size(), spawnDistance);

        // ВРЕДНОСТИ ЗА СПАВН КОЛОНЕ - УЗМИ ИЗ КОРИСНИЧКЕ АРЕНЕ АКО ПОСТОЈИ
        int spawnColumnStartY = 200;
        int spawnColumnHeight = 3;
        int spawnColumnWidthX = 1;
        int spawnColumnWidthZ = 3;

        if (customArena != null && !customArena.spawnColumn.none) {
            spawnColumnStartY = customArena.spawnColumn.startY;
            spawnColumnHeight = customArena.spawnColumn.height;
            spawnColumnWidthX = customArena.spawnColumn.widthX;
            spawnColumnWidthZ = customArena.spawnColumn.widthZ;
        }

        // СПАВН 5 БЛОКОВА ИЗНАД СПАВН КОЛОНА
        int blocksAboveColumn = 5;

        for (int i = 0; i < players.size(); i++) {
            class_3222 player = players.get(i);
            // Maps players onto spawn points in proportion. With 8 points and 3 players, the
            // indexes are 0, 8/3 = 2 and 16/3 = 5. With equal counts each player gets their own
            // point, and with fewer points than players some share one.
            class_2338 spawnPoint = spawnPoints.get(i * spawnPoints.size() / players.size()); // РАВНОМЕРНО ПО КОЛОНАМА

            // IZRAČUNAJ TAČNU POZICIJU I PROVERI DA LI JE U GRANICAMA BORDERA
            int columnCenterX = spawnColumnWidthX / 2; // 0 ZA 1 BLOK
            int columnCenterZ = spawnColumnWidthZ / 2; // 1 ZA 3 BLOKA

            // With the defaults the Y is 200 + 3 + 5 = 208, the same for every player.
            class_2338 worldSpawnPos = new class_2338(
                CustomArenaManager.ARENA_CENTER_X + spawnPoint.method_10263() + columnCenterX, // SREDINA KOLONE
                spawnColumnStartY + spawnColumnHeight + blocksAboveColumn, // 5 blocks above column
                CustomArenaManager.ARENA_CENTER_Z + spawnPoint.method_10260() + columnCenterZ // SREDINA KOLONE
            );

            // DEBUG LOG ZA PRILAGODBU POZICIJE
            double distanceFromCenter = Math.sqrt(Math.pow(worldSpawnPos.method_10263() - CustomArenaManager.ARENA_CENTER_X, 2) +
                                                Math.pow(worldSpawnPos.method_10260() - CustomArenaManager.ARENA_CENTER_Z, 2));
            double borderRadius = CustomArenaManager.calculateBorderSize(arenaSize) / 2;

            // Only logged; the player is still placed at the computed position.
            if (distanceFromCenter > borderRadius - 5) { // BLIZU BORDERA
                logRandomRushEvent("SPAWN_WARNING", player.method_5477().getString() + " spawn too close to border: " +
                                 distanceFromCenter + " from center, border radius: " + borderRadius);
            }

            // OKRENI IGRAČA PREMA CENTRU ARENE
            player.method_14251(world, worldSpawnPos.method_10263() + 0.5, worldSpawnPos.method_10264(), worldSpawnPos.method_10260() + 0.5,
                          (float) Math.toDegrees(Math.atan2(spawnPoint.method_10263(), -spawnPoint.method_10260())), 0);
            player.method_6092(new class_1293(class_1294.field_5907, 100, 255)); // 5 секунди, ниво 255
            player.method_6092(new class_1293(class_1294.field_5906, 200, 0)); // 10 секунди

            logRandomRushEvent("PLAYER_TELEPORTED", player.method_5477().getString() + " at X=" + worldSpawnPos.method_10263() +
                             " Z=" + worldSpawnPos.method_10260() + " Y=" + worldSpawnPos.method_10264() +
                             " (distance from center: " + (int)distanceFromCenter + ", border radius: " + (int)borderRadius + ")");
        }
    }

    /**
     * Fixed rate with the first drop one interval after the start. scheduleAtFixedRate rejects a
     * period of zero or less, so itemInterval must be positive.
     */
    private static void startItemGiveTimer(class_3218 world) {
        itemGiveTimer = scheduler.scheduleAtFixedRate(() -> world.method_8503().execute(() -> {
            if (!randomRushActive) return;

            giveRandomItemsToPlayers(world);
        }), itemGiveInterval, itemGiveInterval, TimeUnit.SECONDS);
    }

    private static void startBorderShrinkTimer(class_3218 world) {
        // ПОЧЕТИ БОРДЕР СКУПЉАЊЕ ПОСЛЕ 2 МИНУТА
        borderStartTimer = scheduler.schedule(() -> world.method_8503().execute(() -> {
            if (!randomRushActive) return;

            startBorderShrinking(world);
        }), 2, TimeUnit.MINUTES);
    }

    /**
     * The size lives in a one-element array so the repeating lambda can change it. It starts at
     * the full border size, drops 0.5 each second from the first run (initial delay 0) and stops
     * at 10. A border of 40 reaches 10 after 60 runs, and from then on 10 is sent again each
     * second.
     */
    private static void startBorderShrinking(class_3218 world) {
        broadcastToPlayers(randomRushPlayers, "§c§lBORDER SHRINKING!");

        // ПОЧЕТИ ПОСТЕПЕНО СКУПЉАЊЕ БОРДЕРА
        final double[] currentSize = {CustomArenaManager.calculateBorderSize(arenaSize)};

        borderShrinkTimer = scheduler.scheduleAtFixedRate(() -> world.method_8503().execute(() -> {
            if (!randomRushActive) {
                if (borderShrinkTimer != null) borderShrinkTimer.cancel(false);
                return;
            }

            // СМАЊИ ВЕЛИЧИНУ БОРДЕРА
            currentSize[0] -= 0.5;

            if (currentSize[0] <= 10) { // МИНИМАЛНА ВЕЛИЧИНА
                currentSize[0] = 10;
            }

            // Moves the border from its current size to the new target over 1000 ms, which matches
            // the one-second period, so the shrink looks continuous.
            world.method_8621().method_11957(
                world.method_8621().method_11965(),
                currentSize[0],
                1000
            );

        }), 0, 1, TimeUnit.SECONDS);
    }

    /**
     * Runs every 5 seconds; endCycleWithWinner and endCycle cancel it, and startGame creates a new
     * one each cycle.
     */
    private static void startWinnerCheckTimer(class_3218 world) {
        winnerCheckTimer = scheduler.scheduleAtFixedRate(() -> world.method_8503().execute(() -> {
            if (!randomRushActive) return;

            checkForWinner(world);
        }), 5, 5, TimeUnit.SECONDS);
    }

    /**
     * The item list is rebuilt from the registry on every drop, leaving out field_8162. Each
     * living player gets one independent pick, so two players can get the same item.
     */
    private static void giveRandomItemsToPlayers(class_3218 world) {
        // ДОБИЈАЊЕ СВИХ ИТЕМА ИЗ ИГРЕ
        List<class_1792> allItems = class_7923.field_41178.method_10220()
            .filter(item -> item != class_1802.field_8162)
            .collect(Collectors.toList());

        // ДАЈ НАСУМИЧАН ИТЕМ СВАКОМ ИГРАЧУ
        for (class_3222 player : randomRushPlayers) {
            if (!player.method_5805() || player.method_29504()) continue;

            // ИЗАБЕРИ ТАЧНО 1 НАСУМИЧАН ИТЕМ
            class_1792 randomItem = allItems.get(random.nextInt(allItems.size()));
            class_1799 itemStack = new class_1799(randomItem, 1);

            player.method_31548().method_7394(itemStack);
            player.method_7353(class_2561.method_43470("§aYou received: §e" + randomItem.method_7848().getString()), true);
            player.method_5783(class_3417.field_15197, 1.0f, 1.0f);
        }

        logRandomRushEvent("ITEMS_GIVEN", "1 random item given to all players");
    }

    /**
     * Only players in either list are handled. A death within the cooldown returns before any
     * change, so a repeated death neither counts nor moves the player again.
     */
    public static void onPlayerDeath(class_3222 player) {
        if (!isPlayerInRandomRush(player.method_5667())) return;

        UUID playerUUID = player.method_5667();

        // ПРОВЕРИ ДА ЛИ ЈЕ ИГРАЧ НА COOLDOWN-У
        if (isDeathOnCooldown(playerUUID)) {
            logRandomRushEvent("DEATH_COOLDOWN", player.method_5477().getString() + " tried to get death point but cooldown active");
            return; // НЕ ДОДАВАЈ ПОЕН АКО ЈЕ НА COOLDOWN-У
        }

        // ПОСТАВИ COOLDOWN
        setDeathCooldown(playerUUID);

        // ДОДАЈ DEATH POINT
        PlayerStats stats = playerStats.get(playerUUID);
        if (stats != null) {
            stats.deaths++;
            logRandomRushEvent("DEATH_RECORDED", player.method_5477().getString() + " death recorded (total: " + stats.deaths + ")");
        }

        // ПРЕБАЦИ ГА У SPECTATOR РЕЖИМ
        spectators.add(player);
        // Removal finds the list entry that equals this player object; startNextCycle and
        // cleanupGame later look spectators up by UUID instead of using these objects.
        randomRushPlayers.remove(player);

        player.method_7336(class_1934.field_9219);
        player.method_5648(true);
        player.method_5684(true);
        player.method_5875(true);
        player.method_5803(true);

        // ТЕЛЕПОРТИРАЈ ПРАТИОЦА НА ЖИВОГ ИГРАЧА АКО ПОСТОЈИ
        if (!randomRushPlayers.isEmpty()) {
            class_3222 target = randomRushPlayers.get(random.nextInt(randomRushPlayers.size()));
            if (target.method_51469() instanceof class_3218) {
                class_3218 world = target.method_51469();
                player.method_14251(world, target.method_23317(), target.method_23318() + 5, target.method_23321(), player.method_36454(), player.method_36455());
            }
        }

        player.method_43496(class_2561.method_43470("§7You are now spectating...").method_27692(class_124.field_1080));

        updateScoreboard(player.method_51469());

        logRandomRushEvent("PLAYER_DIED", player.method_5477().getString() + " died and is now spectating");
    }

    /**
     * Counts a kill for any player with a stats entry, even outside an active game, and redraws
     * the scoreboard only when the killer's world is a class_3218.
     */
    public static void onPlayerKill(class_3222 killer) {
        // ДОДАЈ KILL ПОЕН
        PlayerStats stats = playerStats.get(killer.method_5667());
        if (stats != null) {
            stats.kills++;
        }

        // АЖУРИРАЈ SCOREBOARD
        if (killer.method_51469() instanceof class_3218) {
            updateScoreboard(killer.method_51469());
        }
    }

    // МЕТОДЕ ЗА DEATH COOLDOWN
    private static boolean isDeathOnCooldown(UUID playerUUID) {
        Long lastDeathTime = deathCooldowns.get(playerUUID);
        if (lastDeathTime == null) {
            return false; // НЕМА COOLDOWN-А
        }

        long currentTime = System.currentTimeMillis();
        long timeSinceLastDeath = currentTime - lastDeathTime;

        return timeSinceLastDeath < DEATH_COOLDOWN_MS;
    }

    private static void setDeathCooldown(UUID playerUUID) {
        deathCooldowns.put(playerUUID, System.currentTimeMillis());
    }

    // METOD ZA RESET COOLDOWN-A
    public static void resetDeathCooldown(UUID playerUUID) {
        deathCooldowns.remove(playerUUID);
        logRandomRushEvent("DEATH_COOLDOWN_RESET", "Death cooldown reset for player: " + playerUUID);
    }

    // GETTER ZA PROVERU COOLDOWN-A
    public static int getDeathCooldownRemaining(UUID playerUUID) {
        Long lastDeathTime = deathCooldowns.get(playerUUID);
        if (lastDeathTime == null) {
            return 0; // НЕМА COOLDOWN-А
        }

        long currentTime = System.currentTimeMillis();
        long timeSinceLastDeath = currentTime - lastDeathTime;
        long remaining = DEATH_COOLDOWN_MS - timeSinceLastDeath;

        return (int) Math.max(0, remaining / 1000); // ВРАТИ У СЕКУНДАМА
    }

    /**
     * Exactly one living roster member wins, none means a draw, and two or more means the check
     * waits for its next run.
     */
    private static void checkForWinner(class_3218 world) {
        List<class_3222> alivePlayers = randomRushPlayers.stream()
            .filter(player -> player.method_5805() && !player.method_29504())
            .collect(Collectors.toList());

        if (alivePlayers.size() == 1) {
            // ПОБЕДНИК НАЂЕН!
            class_3222 winner = alivePlayers.get(0);
            endCycleWithWinner(world, winner);
        } else if (alivePlayers.isEmpty()) {
            // НЕРЕШЕНО (НИКО НЕ ЖИВ)
            endCycle(world);
        }
    }

    /**
     * The item and border tasks are not cancelled here and keep running through the 5-second
     * pause; startNextCycle or cleanupGame cancels them.
     */
    private static void endCycleWithWinner(class_3218 world, class_3222 winner) {
        if (winnerCheckTimer != null) winnerCheckTimer.cancel(false);

        // ДОДАЈ WIN ПОЕН
        PlayerStats stats = playerStats.get(winner.method_5667());
        if (stats != null) {
            stats.wins++;
            stats.gamesPlayed++;
        }

        // ДОДАЈ ОДИГРАНУ ИГРУ ОСТАЛИМ ИГРАЧИМА
        for (class_3222 player : Stream.concat(randomRushPlayers.stream(), spectators.stream()).collect(Collectors.toList())) {
            PlayerStats otherStats = playerStats.get(player.method_5667());
            if (otherStats != null && !player.equals(winner)) {
                otherStats.gamesPlayed++;
            }
        }

        broadcastMessage(world, "§6§lCYCLE " + currentCycle + " FINISHED!");
        broadcastMessage(world, "§eWinner: §a" + winner.method_5477().getString());
        broadcastMessage(world, "§eTotal wins: §b" + stats.wins);

        // ДАЈ НАГРАДУ ПОБЕДНИКУ
        winner.method_6092(new class_1293(class_1294.field_5912, 200, 0)); // 10 секунди
        winner.method_6092(new class_1293(class_1294.field_5924, 200, 1)); // 10 секунди
        winner.method_5783(class_3417.field_14709, 1.0f, 1.0f);

        logRandomRushEvent("CYCLE_WINNER", "Cycle " + currentCycle + " winner: " + winner.method_5477().getString());

        // Both conditions are read at this moment, so a setCycleAlways call during the cycle
        // decides whether another one follows.
        if (cycleMode && cyclesRemaining > 1) {
            // СЛЕДЕЋИ CYCLE
            cyclesRemaining--;
            currentCycle++;
            nextCycleTimer = scheduler.schedule(() -> world.method_8503().execute(() -> {
                startNextCycle(world);
            }), 5, TimeUnit.SECONDS);
        } else {
            // ЗАВРШИ ИГРУ
            nextCycleTimer = scheduler.schedule(() -> world.method_8503().execute(() -> {
                cleanupGame(world);
            }), 5, TimeUnit.SECONDS);
        }
    }

    /**
     * A draw adds a played game to every roster member and spectator with a stats entry, but no
     * wins.
     */
    private static void endCycle(class_3218 world) {
        if (winnerCheckTimer != null) winnerCheckTimer.cancel(false);

        broadcastMessage(world, "§6§lCYCLE " + currentCycle + " FINISHED! §cDraw!");

        // NEMA POBEDNIKA - NE DODAJ WINS ALI DODAJ ODIGRANU IGRU
        for (class_3222 player : Stream.concat(randomRushPlayers.stream(), spectators.stream()).collect(Collectors.toList())) {
            PlayerStats stats = playerStats.get(player.method_5667());
            if (stats != null) {
                stats.gamesPlayed++;
            }
        }

        logRandomRushEvent("CYCLE_DRAW", "Cycle " + currentCycle + " ended in draw");

        if (cycleMode && cyclesRemaining > 1) {
            // СЛЕДЕЋИ CYCLE
            cyclesRemaining--;
            currentCycle++;
            nextCycleTimer = scheduler.schedule(() -> world.method_8503().execute(() -> {
                startNextCycle(world);
            }), 5, TimeUnit.SECONDS);
        } else {
            // ЗАВРШИ ИГРУ
            nextCycleTimer = scheduler.schedule(() -> world.method_8503().execute(() -> {
                cleanupGame(world);
            }), 5, TimeUnit.SECONDS);
        }
    }

    /**
     * The start-check task already cancelled itself when the previous cycle began, so only the
     * four game tasks are cancelled. The border goes back to 30000000 before the arena is rebuilt.
     */
    private static void startNextCycle(class_3218 world) {
        // ОЧИСТИ СТАРЕ ТАЈМЕРЕ
        if (itemGiveTimer != null) itemGiveTimer.cancel(false);
        if (borderShrinkTimer != null) borderShrinkTimer.cancel(false);
        if (borderStartTimer != null) borderStartTimer.cancel(false);
        if (winnerCheckTimer != null) winnerCheckTimer.cancel(false);

        world.method_8621().method_11969(30000000); // Reset border to max size

        // ОЧИСТИ DEATH COOLDOWNS ЗА НОВИ КРУГ
        deathCooldowns.clear();

        // ВРАТИ ПРАТИОЦЕ У ИГРУ
        for (class_3222 spectator : spectators) {
            // ПОСЛЕ RESPAWN-А ИГРАЧ ЈЕ НОВИ ОБЈЕКАТ - НАЂИ ГА ПО UUID
            class_3222 player = world.method_8503().method_3760().method_14602(spectator.method_5667());
            // A spectator who is offline is skipped here and then lost from both lists when
            // spectators is cleared, so cleanupGame will not reset them.
            if (player == null || randomRushPlayers.contains(player)) continue;
            player.method_5648(false);
            player.method_5684(false);
            player.method_5875(false);
            player.method_5803(false);
            randomRushPlayers.add(player);
        }
        spectators.clear();

        // PONOVO IZGRADI ARENU ZA SLEDEĆI CIKLUS
        clearArenaArea(world);
        // startPreparationPhase clears the arena again before building, so the area is cleared
        // twice on a new cycle.
        startPreparationPhase(world);
    }

    /**
     * The flags are reset first so any task body already queued on the executor sees an inactive
     * game and stops. Stats are kept; the lists, positions and cooldowns are emptied.
     */
    private static void cleanupGame(class_3218 world) {
        randomRushActive = false;
        cycleMode = false;
        cyclesRemaining = 0;
        currentCycle = 0;

        // ОЧИСТИ СВЕ ТАЈМЕРЕ
        if (itemGiveTimer != null) itemGiveTimer.cancel(false);
        if (borderShrinkTimer != null) borderShrinkTimer.cancel(false);
        if (borderStartTimer != null) borderStartTimer.cancel(false);
        if (winnerCheckTimer != null) winnerCheckTimer.cancel(false);
        if (startCheckTimer != null) startCheckTimer.cancel(false);
        if (nextCycleTimer != null) nextCycleTimer.cancel(false);

        // РЕСЕТУЈ БОРДЕР
        world.method_8621().method_11969(30000000);

        // ПОТПУНИ РЕСЕТ СВИХ ИГРАЧА
        for (class_3222 player : randomRushPlayers) {
            fullyResetPlayer(world, player);
        }

        // РЕСЕТ И ЗА ПРАТИОЦЕ
        for (class_3222 spectator : spectators) {
            // ПОСЛЕ RESPAWN-А ИГРАЧ ЈЕ НОВИ ОБЈЕКАТ - НАЂИ ГА ПО UUID
            class_3222 player = world.method_8503().method_3760().method_14602(spectator.method_5667());
            // Spectators are looked up by UUID to get the current player object; offline ones are
            // skipped.
            if (player != null) fullyResetPlayer(world, player);
        }

        // ОЧИСТИ СВЕ НИЗЕ ИГРАЧА
        randomRushPlayers.clear();
        spectators.clear();
        // Must come after the reset loops, because fullyResetPlayer reads each player's start
        // position from this map.
        playerStartPositions.clear();

        // ОЧИСТИ DEATH COOLDOWNS
        deathCooldowns.clear();

        // ОЧИСТИ SCOREBOARD
        clearScoreboard(world);

        logRandomRushEvent("GAME_FINISHED", "Random Rush game completed");
    }

    /**
     * Returns the player to their recorded start position, or to the world spawn when none was
     * recorded, facing the same way. Each call also logs a cooldown-reset event through
     * resetDeathCooldown.
     */
    private static void fullyResetPlayer(class_3218 world, class_3222 player) {
        // ВРАТИ У SURVIVAL РЕЖИМ
        player.method_7336(class_1934.field_9215);

        // ПОТПУНИ РЕСЕТ
        player.method_6033(20.0f);
        player.method_7344().method_7580(20);
        player.method_6012();
        player.method_31548().method_5448();

        resetDeathCooldown(player.method_5667());

        // ТЕЛЕПОРТИРАЈ НА ПОЧЕТНУ ПОЗИЦИЈУ
        class_2338 startPos = playerStartPositions.get(player.method_5667());
        if (startPos != null) {
            player.method_14251(world, startPos.method_10263() + 0.5, startPos.method_10264(), startPos.method_10260() + 0.5,
                          player.method_36454(), player.method_36455());
        } else {
            // FALLBACK - ТЕЛЕПОРТИРАЈ НА СПАВН
            class_2338 spawn = world.method_43126();
            player.method_14251(world, spawn.method_10263() + 0.5, spawn.method_10264(), spawn.method_10260() + 0.5,
                          player.method_36454(), player.method_36455());
        }

        // ПОРУКА
        player.method_43496(class_2561.method_43470("§aGame ended! You have been returned to survival mode.").method_27692(class_124.field_1060));
    }

    /**
     * Removes and recreates the whole objective on every call, so old lines never remain. Scores
     * count down from 15, and each online player uses up to five lines: name, wins, kills, deaths
     * and a spacer. With two players, the first uses 15 to 11 and the second 10 to 6, then Cycle
     * takes 5 and Cycles Left takes 4. A third player would use 5 to 1, leaving no room for the
     * cycle lines, and a fourth is not shown.
     */
    private static void updateScoreboard(class_3218 world) {
        clearScoreboard(world);

        try {
            class_269 scoreboard = world.method_14170();
            class_266 objective = scoreboard.method_1165("randomrush");
            if (objective == null) {
                objective = scoreboard.method_1168("randomrush", class_274.field_1468,
                    class_2561.method_43470("§6§lRandom Rush"), class_274.class_275.field_1472);
            }
            scoreboard.method_1158(1, objective);

            // ОЧИСТИ СТАРЕ СКОРОВЕ
            for (String playerName : scoreboard.method_1178()) {
                scoreboard.method_1155(playerName, objective);
            }

            // ИГРАЧИ ИЗ ИГРЕ СОРТИРАНИ ПО WINS
            List<Map.Entry<UUID, PlayerStats>> sortedStats = playerStats.entrySet().stream()
                .filter(entry -> randomRushPlayers.stream().anyMatch(p -> p.method_5667().equals(entry.getKey())) ||
                               spectators.stream().anyMatch(p -> p.method_5667().equals(entry.getKey())))
                .sorted((a, b) -> Integer.compare(b.getValue().wins, a.getValue().wins)) // ОПАДАЈУЋЕ ПО WINS
                .collect(Collectors.toList());

            // ДОДАЈ СВЕ ИГРАЧЕ У SCOREBOARD СА ЊИХОВОМ СТАТИСТИКОМ
            int score = 15; // РЕДОВИ ИДУ ОД ВРХА НАНИЖЕ
            for (Map.Entry<UUID, PlayerStats> entry : sortedStats) {
                if (score <= 0) break; // ПРЕСТАНИ АКО НЕМА ВИШЕ МЕСТА

                // ПО UUID НАЂИ ИГРАЧА
                class_3222 player = world.method_8503().method_3760().method_14602(entry.getKey());
                if (player != null) {
                    PlayerStats stats = entry.getValue();

                    // IME IGRAČA (SPECTATOR ILI ŽIVI)
                    boolean isSpectator = spectators.stream().anyMatch(p -> p.method_5667().equals(entry.getKey()));
                    String displayName = (isSpectator ? "§7☠ " : "§a") + player.method_5477().getString();

                    class_267 scoreObj = scoreboard.method_1180(displayName, objective);
                    scoreObj.method_1128(score);
                    score--;

                    // ДОДАЈ STATISTIKU (НЕВИДЉИВ КОД НА КРАЈУ ЧИНИ СВАКИ РЕД ЈЕДИНСТВЕНИМ)
                    String winsText = "  §fWins: §a" + stats.wins + "§" + Integer.toHexString(score);
                    class_267 winsScore = scoreboard.method_1180(winsText, objective);
                    winsScore.method_1128(score);
                    score--;

                    String killsText = "  §fKills: §c" + stats.kills + "§" + Integer.toHexString(score);
                    class_267 killsScore = scoreboard.method_1180(killsText, objective);
                    killsScore.method_1128(score);
                    score--;

                    String deathsText = "  §fDeaths: §4" + stats.deaths + "§" + Integer.toHexString(score);
                    class_267 deathsScore = scoreboard.method_1180(deathsText, objective);
                    deathsScore.method_1128(score);
                    score--;

                    // ДОДАЈ PRAZAN RED IZMEĐU IGRAČA
                    if (score > 0) {
                        String spacer = "§" + Integer.toHexString(score);
                        class_267 spacerScore = scoreboard.method_1180(spacer, objective);
                        spacerScore.method_1128(score);
                        score--;
                    }
                }
            }

            // ДОДАЈ ЦИКЛУС ИНФОРМАЦИЈУ
            if (score > 0) {
                String cycleText = "§6Cycle: §e" + currentCycle;
                class_267 cycleScore = scoreboard.method_1180(cycleText, objective);
                cycleScore.method_1128(score);
                score--;
            }

            if (score > 0 && cycleMode) {
                String cyclesLeft = "§6Cycles Left: §e" + (cyclesRemaining - 1);
                class_267 cyclesScore = scoreboard.method_1180(cyclesLeft, objective);
                cyclesScore.method_1128(score);
            }

        } catch (Exception e) {
            System.out.println("Scoreboard error: " + e.getMessage());
        }
    }

    /**
     * Removes the objective if it exists; errors are printed and ignored.
     */
    private static void clearScoreboard(class_3218 world) {
        try {
            class_269 scoreboard = world.method_14170();
            class_266 objective = scoreboard.method_1165("randomrush");
            if (objective != null) scoreboard.method_1194(objective);
        } catch (Exception e) {
            System.out.println("Error clearing scoreboard: " + e.getMessage());
        }
    }

    // АДМИН МЕТОДЕ ЗА УПРАВЉАЊЕ СТАТИСТИКОМ
    public static PlayerStats getPlayerStats(UUID playerUUID) {
        return playerStats.get(playerUUID);
    }

    public static void setPlayerStats(UUID playerUUID, PlayerStats stats) {
        playerStats.put(playerUUID, stats);
    }

    public static void clearAllStats() {
        playerStats.clear();
    }

    public static void clearPlayerStats(UUID playerUUID) {
        playerStats.remove(playerUUID);
    }

    /**
     * The point type is matched without regard to case; unknown types and players without an entry
     * are ignored, and a negative amount lowers the count.
     */
    public static void addPlayerPoint(UUID playerUUID, String pointType, int amount) {
        PlayerStats stats = playerStats.get(playerUUID);
        if (stats != null) {
            switch (pointType.toLowerCase()) {
                case "wins" -> stats.wins += amount;
                case "kills" -> stats.kills += amount;
                case "deaths" -> stats.deaths += amount;
                case "games" -> stats.gamesPlayed += amount;
            }
        }
    }

    /**
     * Reaches only the players in the given list, while broadcastMessage below sends to everyone
     * in the server's player list.
     */
    private static void broadcastToPlayers(List<class_3222> players, String message) {
        for (class_3222 player : players) {
            player.method_43496(class_2561.method_43470(message));
        }
    }

    private static void broadcastMessage(class_3218 world, String message) {
        for (class_3222 player : world.method_8503().method_3760().method_14571()) {
            player.method_43496(class_2561.method_43470(message));
        }
    }

    /**
     * Events are forwarded only while at least one admin panel user exists; otherwise they are
     * dropped.
     */
    private static void logRandomRushEvent(String eventType, String details) {
        if (!AdminPanel.getAdminPanelUsers().isEmpty()) {
            AdminPanel.logEvent("RANDOM_RUSH_" + eventType, details);
        }
    }

    public static boolean isRandomRushActive() {
        return randomRushActive;
    }

    /**
     * Matches by UUID, so a player counts whether they are alive in the roster or spectating.
     */
    public static boolean isPlayerInRandomRush(UUID playerUUID) {
        return randomRushPlayers.stream().anyMatch(p -> p.method_5667().equals(playerUUID)) ||
               spectators.stream().anyMatch(p -> p.method_5667().equals(playerUUID));
    }

    /**
     * The map is copied, but the PlayerStats values are the same objects the game updates.
     */
    public static Map<UUID, PlayerStats> getAllPlayerStats() {
        return new HashMap<>(playerStats);
    }

    /**
     * Returns false and does nothing when no game is running; otherwise it ends at once, without
     * waiting for the current cycle.
     */
    public static boolean forceEndRandomRush(class_3218 world) {
        if (!randomRushActive) {
            return false; // NIJE AKTIVAN
        }

        logRandomRushEvent("FORCE_END", "Game force ended by administrator");
        broadcastMessage(world, "§c§lRandom Rush force-ended by administrator!");
        broadcastMessage(world, "§7All players are being returned to their starting positions...");

        cleanupGame(world);
        return true;
    }

    public static boolean forceEndRandomRushForArena(class_3218 world, String arenaName) {
        // The arena name is compared to the name given at start, ignoring case.
        if (!randomRushActive || !arenaType.equalsIgnoreCase(arenaName)) {
            return false; // NIJE AKTIVAN ZA OVU ARENU
        }

        logRandomRushEvent("FORCE_END_ARENA", "Game on arena '" + arenaName + "' force ended by administrator");
        broadcastMessage(world, "§c§lRandom Rush on arena '" + arenaName + "' force-ended by administrator!");
        broadcastMessage(world, "§7All players are being returned to their starting positions...");

        cleanupGame(world);
        return true;
    }

    // ADMIN METHOD ZA PROMENU CYCLE MODE
    public static void setCycleAlways(boolean enabled, int cycles) {
        cycleMode = enabled;
        cyclesRemaining = cycles;
    }

    /**
     * Waits up to 5 seconds for running tasks before forcing a stop, and restores the interrupt
     * flag if interrupted. After this the shared pool accepts no new tasks, so a later game cannot
     * schedule its timers.
     */
    public static void shutdown() {
        scheduler.shutdown();
        try {
            if (!scheduler.awaitTermination(5, TimeUnit.SECONDS)) {
                scheduler.shutdownNow();
            }
        } catch (InterruptedException e) {
            scheduler.shutdownNow();
            Thread.currentThread().interrupt();
        }
    }
}
