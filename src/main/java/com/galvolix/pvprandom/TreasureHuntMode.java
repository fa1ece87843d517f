/*
 * Runs a single treasure-hunt round at a time, with all of its state held in static fields.
 * startTreasureHunt checks its preconditions and then hands off to startTreasureHuntSequence. That
 * sequence builds a square platform at height 200 far from spawn, places containers below it,
 * teleports and equips the players, and starts three tasks on a one-thread scheduler: a warning,
 * the platform removal and a five-second winner poll. Each task forwards its work to the executor
 * from world.method_8503(). The first player whose field_8477 count halves to the goal wins, and
 * endTreasureHunt then cancels the tasks, clears the sets and the scoreboard slot, and sends
 * everyone back to spawn.
 */
package com.galvolix.pvprandom;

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

import net.minecraft.class_124;
import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2561;
import net.minecraft.class_266;
import net.minecraft.class_269;
import net.minecraft.class_274;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3719;

public class TreasureHuntMode {
    private static final Random random = new Random();
    /**
     * One shared thread serves every hunt, and shutdown() stops it for good, so after that call a
     * new hunt fails when it tries to schedule its tasks.
     */
    private static final ScheduledExecutorService scheduler = Executors.newScheduledThreadPool(1);
    /**
     * Each new hunt overwrites these three handles, and endTreasureHunt and shutdown cancel
     * whatever they point to at that time.
     */
    private static ScheduledFuture<?> platformTimer;
    private static ScheduledFuture<?> warningTimer;
    private static ScheduledFuture<?> winnerCheckTimer;

    /**
     * UUIDs of the players in the current round; checkPlayerDiamonds ignores anyone not in this
     * set, which makes the winner poll inert once the set is cleared.
     */
    private static final Set<UUID> treasureHuntPlayers = new HashSet<>();
    /**
     * The last field_8477 count seen for each player, seeded with 0 on teleport, so the scoreboard
     * is only rewritten when the count changes.
     */
    private static final Map<UUID, Integer> playerDiamonds = new HashMap<>();
    private static boolean treasureHuntActive = false;
    private static TreasureHuntArena currentArena;
    private static int currentGoal = 0;

    /**
     * Plain holder for one round's settings; players is the caller's list, kept by reference and
     * used later for messages, the warning sound and the return to spawn.
     */
    public static class TreasureHuntArena {
        public class_2338 center;
        public int size;
        public int treasureCount;
        public int goal;
        public List<class_3222> players;
        public String kit;

        public TreasureHuntArena(class_2338 center, int size, int treasureCount, int goal,
                                 List<class_3222> players, String kit) {
            this.center = center;
            this.size = size;
            this.treasureCount = treasureCount;
            this.goal = goal;
            this.players = players;
            this.kit = kit;
        }
    }

    /**
     * The players list must not be empty, since both rejection messages go to players.get(0),
     * which throws on an empty list.
     */
    public static void startTreasureHunt(class_3218 world, List<class_3222> players, String kit,
                                         int size, int treasureCount, int goal) {
        if (treasureHuntActive) {
            players.get(0).method_43496(class_2561.method_43470("§cTreasure hunt is already active! Wait for the current game to end.")
                    .method_27692(class_124.field_1061));
            return;
        }

        if (players.size() < 2) {
            players.get(0).method_43496(class_2561.method_43470("§cMinimum 2 players required for treasure hunt!")
                    .method_27692(class_124.field_1061));
            return;
        }

        startTreasureHuntSequence(world, players, kit, size, treasureCount, goal);
    }

    private static void startTreasureHuntSequence(class_3218 world, List<class_3222> players,
                                                  String kit, int size, int treasureCount, int goal) {
        // The flag is raised and the maps are reset before anything is built, so a second call
        // made during setup is turned away by the check in startTreasureHunt.
        treasureHuntActive = true;
        currentGoal = goal;
        treasureHuntPlayers.clear();
        playerDiamonds.clear();

        class_2338 arenaCenter = findArenaCenter(world);
        createTreasureHuntArena(world, arenaCenter, size, treasureCount);
        currentArena = new TreasureHuntArena(arenaCenter, size, treasureCount, goal, players, kit);

        setupScoreboard(world);
        teleportPlayers(world, players, arenaCenter);
        giveKitsToPlayers(players, kit);
        // The 10 passed here must agree with the broadcast text below, which also says 10 minutes.
        startPlatformDestructionTimer(world, 10);
        startWinnerCheck(world, players);

        broadcastToPlayers(players, "§6=== TREASURE HUNT HAS STARTED! ===");
        broadcastToPlayers(players, "§fGoal: §e" + goal + " treasures");
        broadcastToPlayers(players, "§fTreasures on map: §e" + treasureCount);
        broadcastToPlayers(players, "§fPlatform will be destroyed in §e10 minutes");
        broadcastToPlayers(players, "§a2 diamonds = 1 treasure!");
    }

    private static class_2338 findArenaCenter(class_3218 world) {
        class_2338 spawnPos = world.method_43126();
        int y = 200; // Платформа в воздухе
        // The arena is offset 3000 blocks on both the x and z axes from the spawn position
        // returned by method_43126.
        return new class_2338(spawnPos.method_10263() + 3000, y, spawnPos.method_10260() + 3000);
    }

    private static void createTreasureHuntArena(class_3218 world, class_2338 center, int size, int treasureCount) {
        // Integer halving makes both loops span size + 1 columns for an even size: size 30 gives
        // halfSize 15 and x from cx-15 to cx+15, which is 31 blocks.
        int halfSize = size / 2;

        for (int x = center.method_10263() - halfSize; x <= center.method_10263() + halfSize; x++) {
            for (int z = center.method_10260() - halfSize; z <= center.method_10260() + halfSize; z++) {
                world.method_8501(new class_2338(x, center.method_10264(), z), class_2246.field_10033.method_9564());
            }
        }

        // Clear the space below the platform
        for (int x = center.method_10263() - halfSize; x <= center.method_10263() + halfSize; x++) {
            for (int z = center.method_10260() - halfSize; z <= center.method_10260() + halfSize; z++) {
                // Sets ten layers under the platform, from center y - 1 down to center y - 10 (199
                // to 190 for the usual center), to field_10124.
                for (int y = center.method_10264() - 1; y >= center.method_10264() - 10; y--) {
                    world.method_8501(new class_2338(x, y, z), class_2246.field_10124.method_9564());
                }
            }
        }

        spawnTreasureBarrels(world, center, size, treasureCount);
    }

    private static void spawnTreasureBarrels(class_3218 world, class_2338 center, int size, int count) {
        // Each coordinate is drawn independently: for size 30, x and z offsets run from -15 to
        // +14, and y runs from 50 to 99, because nextInt(maxY - minY) is nextInt(50).
        int halfSize = size / 2;
        int minY = 50;
        int maxY = 100;

        for (int i = 0; i < count; i++) {
            class_2338 pos = new class_2338(
                    center.method_10263() - halfSize + random.nextInt(size),
                    minY + random.nextInt(maxY - minY),
                    center.method_10260() - halfSize + random.nextInt(size)
            );

            // A draw that lands on a block that is already field_16328 is skipped rather than
            // retried, so fewer than count containers can appear.
            if (world.method_8320(pos).method_26204() != class_2246.field_16328) {
                world.method_8501(pos, class_2246.field_16328.method_9564());

                class_3719 barrel = (class_3719) world.method_8321(pos);
                if (barrel != null) {
                    // Slot 0 always gets 1 to 8 of field_8477. Each of slots 1 to 8 then has an
                    // independent 30% chance of a random stack, so on average about 2.4 of those
                    // slots are filled.
                    int diamondCount = 1 + random.nextInt(8);
                    barrel.method_5447(0, new class_1799(class_1802.field_8477, diamondCount));

                    for (int slot = 1; slot < 9; slot++) {
                        if (random.nextDouble() < 0.3) {
                            class_1799 randomItem = getRandomTreasureItem();
                            barrel.method_5447(slot, randomItem);
                        }
                    }
                }
            }
        }
    }

    private static class_1799 getRandomTreasureItem() {
        class_1799 item;
        // The ten branches are equally likely. The stack size is a base plus a random spread: case
        // 7, for example, yields 10 to 29 items, and the default branch yields 8 to 23.
        switch (random.nextInt(10)) {
            case 0 -> item = new class_1799(class_1802.field_8463, 1 + random.nextInt(3));
            case 1 -> item = new class_1799(class_1802.field_8634, 1 + random.nextInt(4));
            case 2 -> item = new class_1799(class_1802.field_8287, 5 + random.nextInt(10));
            case 3 -> item = new class_1799(class_1802.field_8620, 3 + random.nextInt(8));
            case 4 -> item = new class_1799(class_1802.field_8695, 3 + random.nextInt(8));
            case 5 -> item = new class_1799(class_1802.field_8477, 1 + random.nextInt(3));
            case 6 -> item = new class_1799(class_1802.field_8687, 2 + random.nextInt(6));
            case 7 -> item = new class_1799(class_1802.field_8153, 10 + random.nextInt(20));
            case 8 -> item = new class_1799(class_1802.field_8529, 3 + random.nextInt(5));
            default -> item = new class_1799(class_1802.field_8276, 8 + random.nextInt(16));
        }
        return item;
    }

    private static void setupScoreboard(class_3218 world) {
        class_269 scoreboard = world.method_14170();
        // Reuses an objective named "Treasures" if one exists, so repeated rounds do not create it
        // twice; updateScoreboard and endTreasureHunt look it up by the same name.
        class_266 objective = scoreboard.method_1165("Treasures");
        if (objective == null) {
            objective = scoreboard.method_1168("Treasures", class_274.field_1468,
                    class_2561.method_43470("Treasures").method_27692(class_124.field_1065),
                    class_274.class_275.field_1472);
        }
        // Binds the objective to slot 1 with method_1158; endTreasureHunt later passes null to the
        // same slot.
        scoreboard.method_1158(1, objective);
    }

    private static void teleportPlayers(class_3218 world, List<class_3222> players, class_2338 center) {
        // Players are spread evenly on a circle whose radius is at least 5 and grows with the head
        // count. For 4 players the radius is 5 and the step is π/2, so player 1 lands at (cx, cz +
        // 5) with a yaw of toDegrees(π/2 + π) = 270.
        int spawnRadius = Math.max(5, players.size());
        double angleStep = 2 * Math.PI / players.size();

        for (int i = 0; i < players.size(); i++) {
            class_3222 player = players.get(i);
            double angle = angleStep * i;
            double x = center.method_10263() + spawnRadius * Math.cos(angle);
            double z = center.method_10260() + spawnRadius * Math.sin(angle);

            player.method_14251(world, x, center.method_10264() + 1, z, (float) Math.toDegrees(angle + Math.PI), 0);
            player.method_6092(new class_1293(class_1294.field_5906, 200, 0));

            // Registering each player here is what enables their diamond tracking; anyone left out
            // of this list is never counted by the winner poll.
            treasureHuntPlayers.add(player.method_5667());
            playerDiamonds.put(player.method_5667(), 0);
            updateScoreboard(player, 0);
        }
    }

    private static void giveKitsToPlayers(List<class_3222> players, String kit) {
        for (class_3222 player : players) {
            PvPKits.giveKit(player, kit);
            player.method_43496(class_2561.method_43470("§aKit given: §e" + kit.toUpperCase())
                    .method_27692(class_124.field_1060));
        }
    }

    private static void startPlatformDestructionTimer(class_3218 world, int minutes) {
        // The warning fires at minutes - 1 and the destruction at minutes, 9 and 10 for the value
        // used. Both hop onto the server executor and recheck the flag, because the hunt may have
        // ended before they run.
        warningTimer = scheduler.schedule(() -> world.method_8503().execute(() -> {
            if (treasureHuntActive && currentArena != null) {
                broadcastToPlayers(currentArena.players, "§c§lWARNING! Platform will be destroyed in 1 minute!");
                for (class_3222 player : currentArena.players) {
                    player.method_5783(class_3417.field_14624.comp_349(), 1.0f, 0.5f);
                }
            }
        }), minutes - 1, TimeUnit.MINUTES);

        platformTimer = scheduler.schedule(() -> world.method_8503().execute(() -> {
            if (treasureHuntActive && currentArena != null) {
                destroyPlatform(world);
            }
        }), minutes, TimeUnit.MINUTES);
    }

    private static void destroyPlatform(class_3218 world) {
        // Replaces only the single platform layer at the center height with field_10124, using the
        // same square bounds that createTreasureHuntArena filled.
        if (treasureHuntActive && currentArena != null) {
            class_2338 center = currentArena.center;
            int halfSize = currentArena.size / 2;

            broadcastToPlayers(currentArena.players, "§c§lPLATFORM IS BEING DESTROYED!");

            for (int x = center.method_10263() - halfSize; x <= center.method_10263() + halfSize; x++) {
                for (int z = center.method_10260() - halfSize; z <= center.method_10260() + halfSize; z++) {
                    world.method_8501(new class_2338(x, center.method_10264(), z), class_2246.field_10124.method_9564());
                }
            }
        }
    }

    private static void startWinnerCheck(class_3218 world, List<class_3222> players) {
        // Polls at a fixed rate, first after 5 seconds and then every 5 seconds. It iterates the
        // list captured at start, so players added to the arena later are not polled.
        winnerCheckTimer = scheduler.scheduleAtFixedRate(() -> world.method_8503().execute(() -> {
            if (!treasureHuntActive) return;

            for (class_3222 player : players) {
                // Players failing either of these two checks are skipped for this tick and are
                // looked at again on the next one.
                if (player.method_5805() && !player.method_29504()) {
                    checkPlayerDiamonds(player);
                }
            }
        }), 5, 5, TimeUnit.SECONDS);
    }

    private static void checkPlayerDiamonds(class_3222 player) {
        // After a winner is announced the set is cleared, so the remaining players in the same
        // poll loop return here instead of winning a second time.
        if (!treasureHuntPlayers.contains(player.method_5667())) return;

        int diamondCount = 0;
        // Sums field_8477 across every inventory slot. The lastCount comparison below means a
        // player whose count has not moved since the last poll cannot win, even if the goal was
        // lowered.
        for (int i = 0; i < player.method_31548().method_5439(); i++) {
            class_1799 stack = player.method_31548().method_5438(i);
            if (stack.method_7909() == class_1802.field_8477) {
                diamondCount += stack.method_7947();
            }
        }

        Integer lastCount = playerDiamonds.get(player.method_5667());
        if (lastCount == null || lastCount != diamondCount) {
            playerDiamonds.put(player.method_5667(), diamondCount);
            // Two items make one treasure with remainder dropped: 7 items give 3 treasures, so
            // with a goal of 3 that player wins. A goal of 0 is met by the first change in count.
            int treasures = diamondCount / 2;
            updateScoreboard(player, treasures);

            if (treasures >= currentGoal) {
                announceWinner(player.method_51469(), player, treasures);
            }
        }
    }

    private static void updateScoreboard(class_3222 player, int treasures) {
        class_269 scoreboard = player.method_7327();
        class_266 objective = scoreboard.method_1165("Treasures");
        // If the objective has been removed, scores are silently not written.
        if (objective != null) {
            scoreboard.method_1180(player.method_5820(), objective).method_1128(treasures);
        }
    }

    private static void announceWinner(class_3218 world, class_3222 winner, int treasures) {
        if (!treasureHuntActive) return;

        // The flag is cleared before endTreasureHunt. Its early return needs both the flag to be
        // false and currentArena to be null, and the arena is still set here, so the cleanup still
        // runs.
        treasureHuntActive = false;

        broadcastMessage(world, "§6§lTREASURE HUNT COMPLETED!");
        broadcastMessage(world, "§6§lWINNER: §e" + winner.method_5477().getString());
        broadcastMessage(world, "§6§lTREASURES COLLECTED: §e" + treasures);

        endTreasureHunt(world);

        // The winner is teleported back to spawn inside endTreasureHunt before these effects, the
        // sound and the victory message are applied.
        winner.method_6092(new class_1293(class_1294.field_5912, 400, 0, false, false));
        winner.method_6092(new class_1293(class_1294.field_5924, 400, 2, false, false));
        winner.method_6092(new class_1293(class_1294.field_5898, 400, 4, false, false));

        winner.method_5783(class_3417.field_14709, 1.0f, 1.0f);
        winner.method_43496(class_2561.method_43470("§6§lVICTORY! You won the treasure hunt!")
                .method_27692(class_124.field_1065));
    }

    private static void endTreasureHunt(class_3218 world) {
        if (!treasureHuntActive && currentArena == null) return;

        treasureHuntActive = false;

        if (platformTimer != null) {
            // cancel(false) does not interrupt a task that is already running; the flag checks
            // inside each task cover that case.
            platformTimer.cancel(false);
        }
        if (warningTimer != null) {
            warningTimer.cancel(false);
        }
        if (winnerCheckTimer != null) {
            winnerCheckTimer.cancel(false);
        }

        treasureHuntPlayers.clear();
        playerDiamonds.clear();

        class_269 scoreboard = world.method_14170();
        class_266 objective = scoreboard.method_1165("Treasures");
        if (objective != null) {
            scoreboard.method_1158(1, null);
        }

        // The arena is nulled only after its player list has been used for the teleport, and
        // endTreasureHunt relies on that null to recognise a round that has already been cleaned
        // up.
        if (currentArena != null) {
            returnPlayersToSpawn(world, currentArena.players);
            currentArena = null;
        }

        currentGoal = 0;
    }

    private static void returnPlayersToSpawn(class_3218 world, List<class_3222> players) {
        class_2338 spawnPos = world.method_43126();

        for (class_3222 player : players) {
            // Adding 0.5 places players at the middle of the spawn block while keeping their
            // current yaw and pitch.
            player.method_14251(world, spawnPos.method_10263() + 0.5, spawnPos.method_10264(), spawnPos.method_10260() + 0.5,
                    player.method_36454(), player.method_36455());
            player.method_6012();

            // The inventory is emptied only when the shared PvPGameRules setting asks for it;
            // otherwise players keep whatever they gathered.
            if (PvPGameRules.getInstance().isClearItems()) {
                player.method_31548().method_5448();
            }

            player.method_43496(class_2561.method_43470("§aYou have been returned to spawn.")
                    .method_27692(class_124.field_1060));
        }
    }

    /**
     * Sends only to the round's participants, whereas broadcastMessage reaches every player in the
     * server's player list.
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

    public static boolean isTreasureHuntActive() {
        return treasureHuntActive;
    }

    public static boolean isPlayerInTreasureHunt(UUID playerUUID) {
        return treasureHuntPlayers.contains(playerUUID);
    }

    /**
     * Does nothing once a winner has been announced, because announceWinner has already cleared
     * the flag.
     */
    public static void forceEndTreasureHunt(class_3218 world) {
        if (treasureHuntActive) {
            broadcastMessage(world, "§cTreasure hunt has been forcibly ended by an administrator.");
            endTreasureHunt(world);
        }
    }

    public static TreasureHuntArena getCurrentArena() {
        return currentArena;
    }

    /**
     * Cancels the tasks without clearing any round state, then stops the scheduler so it accepts
     * no further tasks.
     */
    public static void shutdown() {
        if (platformTimer != null) {
            platformTimer.cancel(false);
        }
        if (warningTimer != null) {
            warningTimer.cancel(false);
        }
        if (winnerCheckTimer != null) {
            winnerCheckTimer.cancel(false);
        }
        scheduler.shutdown();
    }
}
