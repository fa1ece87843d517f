/*
 * Runs one two-player Creeper War match at a time through static state. startCreeperWar records
 * the mobGriefing rule, builds a strip of blocks far from spawn, moves both players onto it,
 * stores and replaces their inventories, and starts four scheduled tasks. Those tasks give eggs,
 * check for a winner every 5 seconds and end the match when time runs out. Each task hops from the
 * executor thread onto the server through execute before touching game state. endCreeperWar is the
 * single teardown path for a win, a timeout, an empty field or an admin stop. It stops the tasks,
 * removes the arena, restores the rule, returns players to spawn and restores inventories.
 */
package com.galvolix.pvprandom;

import java.util.ArrayList;
import java.util.Arrays;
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
import net.minecraft.class_1893;
import net.minecraft.class_1928;
import net.minecraft.class_1937;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2398;
import net.minecraft.class_2482;
import net.minecraft.class_2561;
import net.minecraft.class_2680;
import net.minecraft.class_2771;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3417;

public class CreeperWarMode {
    private static final Random random = new Random();
    /**
     * One shared thread runs every timer, and it holds only the futures it returns. After
     * shutdown, any new schedule call throws RejectedExecutionException.
     */
    private static final ScheduledExecutorService scheduler = Executors.newScheduledThreadPool(1);
    private static ScheduledFuture<?> eggTimer;
    private static ScheduledFuture<?> additionalEggTimer;
    private static ScheduledFuture<?> gameEndTimer;
    private static ScheduledFuture<?> winnerCheckTimer;
    /**
     * Guards against a second match and against reentry into endCreeperWar. Every timer body
     * checks it, because a body already handed to execute still runs after its future is
     * cancelled.
     */
    private static boolean creeperWarActive = false;
    /**
     * Set in startCreeperWar and cleared at the end of endCreeperWar. Every helper that reads it
     * needs it to be non-null.
     */
    private static CreeperWarArena currentArena;

    private static final Set<UUID> activePlayers = new HashSet<>();
    /**
     * Keyed by method_5667, so it survives the entity being replaced. An entry is removed once
     * restoreInventory applies it.
     */
    private static final Map<UUID, class_1799[]> savedInventories = new HashMap<>(); // Инвентари игроков до войны
    /**
     * Holds the rule's value from before the match so endCreeperWar can put it back.
     */
    private static boolean mobGriefingBefore;

    /**
     * Holds one match's settings plus the two spawn positions, which teleportPlayersToArena fills
     * in after construction.
     */
    public static class CreeperWarArena {
        public class_2338 center;
        public int size;
        public int duration;
        public int eggInterval;
        public boolean mobGriefing;
        public List<class_3222> players;
        public class_2338 player1Pos;
        public class_2338 player2Pos;

        public CreeperWarArena(class_2338 center, int size, int duration, int eggInterval,
                               boolean mobGriefing, List<class_3222> players) {
            this.center = center;
            this.size = size;
            this.duration = duration;
            this.eggInterval = eggInterval;
            this.mobGriefing = mobGriefing;
            this.players = players;
        }
    }

    /**
     * The order matters. The flag is set before anything else, currentArena exists before
     * teleportPlayersToArena writes into it, and timers start last. eggInterval must be positive,
     * because scheduleAtFixedRate rejects a zero or negative period.
     */
    public static void startCreeperWar(class_3218 world, class_3222 player1, class_3222 player2,
                                       int size, int minutes, int eggInterval, boolean mobGriefing) {
        if (creeperWarActive) {
            player1.method_43496(class_2561.method_43470("§cCreeper War is already active! Wait for the current game to end.")
                    .method_27692(class_124.field_1061)); // Красный
            return;
        }

        // Clears any timers a previous match left behind, so the new fields don't replace futures
        // that are still running.
        cancelTimers();
        creeperWarActive = true;
        activePlayers.clear();

        // The old value is read before the override so it can be restored at the end.
        mobGriefingBefore = world.method_8450().method_8355(class_1928.field_19388);
        world.method_8450().method_20746(class_1928.field_19388)
                .method_20758(mobGriefing, world.method_8503());

        class_2338 arenaCenter = findArenaCenter(world);
        createCreeperWarArena(world, arenaCenter, size);

        // Index 0 becomes player 1 on the low-x side and index 1 becomes player 2. Timers and
        // teleports depend on this fixed order.
        List<class_3222> players = Arrays.asList(player1, player2);
        currentArena = new CreeperWarArena(arenaCenter, size, minutes, eggInterval, mobGriefing, players);

        teleportPlayersToArena(world, players, arenaCenter, size);

        for (class_3222 player : players) {
            giveCreeperWarItems(player);
            activePlayers.add(player.method_5667());
        }

        startCreeperSpawnTimer(world, players, minutes, eggInterval);

        broadcastToPlayers(players, "§6=== CREEER WAR STARTS ===");
        broadcastToPlayers(players, "§fPlayer 1: §e" + player1.method_5477().getString());
        broadcastToPlayers(players, "§fPlayer 2: §e" + player2.method_5477().getString());
        broadcastToPlayers(players, "§fArena size: §e" + size + "x" + size);
        broadcastToPlayers(players, "§fDuration: §e" + minutes + " minutes");
        broadcastToPlayers(players, "§fEggs every: §e" + eggInterval + " seconds");
        broadcastToPlayers(players, "§fMob Griefing: §e" + mobGriefing);
        broadcastToPlayers(players, "§aUse creepers to attack your opponent!");
    }

    /**
     * The center ignores terrain: it is spawn shifted 3000 on x and z at a fixed y of 200.
     * Example: spawn (10, 64, -20) gives (3010, 200, 2980).
     */
    private static class_2338 findArenaCenter(class_3218 world) {
        class_2338 spawnPos = world.method_43126();

        final int y = 200;

        return new class_2338(
                spawnPos.method_10263() + 3000,
                y,
                spawnPos.method_10260() + 3000
        );
    }

    /**
     * Covers x from center-halfSize to center+halfSize inclusive and z within 4 of center.
     * Example: size 32 gives halfSize 16, which is 33 by 9 columns, and size 21 gives halfSize 10,
     * which is 21 by 9. Each column gets 10 blocks cleared above and a field_10384 block at y.
     */
    private static void createCreeperWarArena(class_3218 world, class_2338 center, int size) {

        int y = center.method_10264();
        int halfSize = size / 2;

        for (int x = center.method_10263() - halfSize; x <= center.method_10263() + halfSize; x++) {
            for (int z = center.method_10260() - 4; z <= center.method_10260() + 4; z++) {

                for (int yClear = y + 1; yClear <= y + 10; yClear++) {
                    world.method_8501(new class_2338(x, yClear, z), class_2246.field_10124.method_9564());
                }

                world.method_8501(new class_2338(x, y, z), class_2246.field_10384.method_9564());
            }
        }

        // Two 9-block rows of field_10119 with a set property sit at y+2, 2 blocks in from each x
        // edge. These are the same x values as the spawn points.
        for (int z = center.method_10260() - 4; z <= center.method_10260() + 4; z++) {
            world.method_8501(new class_2338(center.method_10263() - halfSize + 2,
                    y + 2, z),
                    class_2246.field_10119.method_9564()
                            .method_11657(class_2482.field_11501, class_2771.field_12679)
            );

            world.method_8501(new class_2338(center.method_10263() + halfSize - 2,
                    y + 2, z),
                    class_2246.field_10119.method_9564()
                            .method_11657(class_2482.field_11501, class_2771.field_12679)
            );
        }

        // Clears 10 blocks under the floor after it is placed, so nothing but the floor row holds
        // the strip up.
        for (int x = center.method_10263() - halfSize; x <= center.method_10263() + halfSize; x++) {
            for (int z = center.method_10260() - 4; z <= center.method_10260() + 4; z++) {

                for (int yClear = y - 1; yClear >= y - 10; yClear--) {
                    world.method_8501(new class_2338(x, yClear, z), class_2246.field_10124.method_9564());
                }
            }
        }
    }

    /**
     * Each spawn is 2 blocks in from an x edge at y+3, directly above the y+2 row, on the center z
     * line. The players are given yaws of 90 and -90. The list needs at least two entries.
     */
    private static void teleportPlayersToArena(class_3218 world, List<class_3222> players, class_2338 center, int size) {
        int y = center.method_10264();
        int halfSize = size / 2;

        class_2338 pos1 = new class_2338(
                center.method_10263() - halfSize + 2,
                y + 3,
                center.method_10260()
        );

        class_2338 pos2 = new class_2338(
                center.method_10263() + halfSize - 2,
                y + 3,
                center.method_10260()
        );

        players.get(0).method_14251(world,
                pos1.method_10263(), pos1.method_10264(), pos1.method_10260(),
                90.0f, 0);

        players.get(1).method_14251(world,
                pos2.method_10263(), pos2.method_10264(), pos2.method_10260(),
                -90.0f, 0);

        // destroyArenaOnWin later clears under these points, so they must be stored before the
        // match ends.
        currentArena.player1Pos = pos1;
        currentArena.player2Pos = pos2;
    }

    /**
     * Each slot is copied with method_7972 before method_5448 runs, so the stored array doesn't
     * share stacks with the live inventory. A later call for the same UUID replaces the stored
     * array.
     */
    private static void giveCreeperWarItems(class_3222 player) {

        class_1799[] saved = new class_1799[player.method_31548().method_5439()];
        for (int i = 0; i < saved.length; i++) {
            saved[i] = player.method_31548().method_5438(i).method_7972();
        }
        savedInventories.put(player.method_5667(), saved);
        player.method_31548().method_5448();

        class_1799 flintAndSteel = new class_1799(class_1802.field_8884);
        flintAndSteel.method_7978(class_1893.field_9119, 5);
        player.method_31548().method_7394(flintAndSteel);

        class_1799 stick = new class_1799(class_1802.field_8600);
        stick.method_7978(class_1893.field_9121, 5); // Отбрасывание
        player.method_31548().method_7394(stick);

        player.method_31548().method_7394(new class_1799(class_1802.field_8503, 3));

        // Both effects get 6000 and 1 as arguments. endCreeperWar calls method_6012 on each player
        // before the winner's reward is applied.
        player.method_6092(new class_1293(class_1294.field_5904, 6000, 1));
        player.method_6092(new class_1293(class_1294.field_5907, 6000, 1));

        player.method_43496(class_2561.method_43470("§aYou received items for Creeper War!")
                .method_27692(class_124.field_1060)); // Зеленый
    }

    /**
     * Example: with eggInterval 10 and minutes 3, an egg comes at 10s, 20s and so on, a bonus roll
     * every 5s, and the end at 3 minutes. The lists captured here are the original entity
     * references.
     */
    private static void startCreeperSpawnTimer(class_3218 world, List<class_3222> players, int minutes, int eggInterval) {

        eggTimer = scheduler.scheduleAtFixedRate(() -> world.method_8503().execute(() -> {
            if (!creeperWarActive) return;

            for (class_3222 player : players) {

                // Players for whom method_14239 is true or method_5805 is false get nothing for
                // that tick.
                if (!player.method_14239() && player.method_5805()) {

                    player.method_31548().method_7394(new class_1799(class_1802.field_8503, 1));

                    player.method_7353(class_2561.method_43470("§a+1 creeper egg!").method_27692(class_124.field_1060), true);
                }
            }
        }), eggInterval, eggInterval, TimeUnit.SECONDS);

        additionalEggTimer = scheduler.scheduleAtFixedRate(() -> world.method_8503().execute(() -> {
            if (!creeperWarActive) return;

            for (class_3222 player : players) {

                if (!player.method_14239() && player.method_5805()) {

                    // Each roll is independent, so a player gets about 0.3 bonus eggs per 5-second
                    // tick, about 3.6 per minute.
                    if (random.nextDouble() < 0.3) {
                        player.method_31548().method_7394(new class_1799(class_1802.field_8503, 1));

                        player.method_7353(class_2561.method_43470("§aBonus creeper egg!").method_27692(class_124.field_1060), true);
                    }
                }
            }
        }), 5, 5, TimeUnit.SECONDS);

        // Runs once. Time running out always counts as a draw.
        gameEndTimer = scheduler.schedule(() -> world.method_8503().execute(() -> {
            if (creeperWarActive) {
                endCreeperWar(world, null);
            }
        }), minutes, TimeUnit.MINUTES);

        startWinnerCheck(world, players);
    }

    /**
     * A poll every 5 seconds, counting players for whom method_5805 is true and method_29504 is
     * false.
     */
    private static void startWinnerCheck(class_3218 world, List<class_3222> players) {

        winnerCheckTimer = scheduler.scheduleAtFixedRate(() -> world.method_8503().execute(() -> {
            if (!creeperWarActive) return;

            List<class_3222> alivePlayers = new ArrayList<>();
            class_3222 winner = null;

            for (class_3222 player : players) {
                if (player.method_5805() && !player.method_29504()) {
                    alivePlayers.add(player);
                }
            }

            // Exactly one left wins and zero left is a draw. With both alive, the match goes on
            // until the timeout.
            if (alivePlayers.size() == 1) {
                winner = alivePlayers.get(0);
                endCreeperWar(world, winner);
            } else if (alivePlayers.isEmpty()) {
                endCreeperWar(world, null);
            }
        }), 5, 5, TimeUnit.SECONDS);
    }

    /**
     * Several timers or an admin stop can reach here. The check at the top makes only the first
     * call take effect.
     */
    private static void endCreeperWar(class_3218 world, class_3222 winner) {
        if (!creeperWarActive) return;

        // The flag is cleared before the restore loop below, because restoreInventory returns
        // early while a match is active.
        creeperWarActive = false;
        activePlayers.clear();
        cancelTimers();

        // On a win the floor, both spawn pads, particles and sound are handled; on a draw only the
        // floor row is removed.
        if (winner != null) {
            destroyArenaOnWin(world);
        } else {
            destroyArena(world);
        }

        if (winner != null) {
            broadcastMessage(world, "§6§lCREEER WAR ENDED! Winner: §e" + winner.method_5477().getString());

            winner.method_43496(class_2561.method_43470("§6§lVICTORY! You won Creeper War!")
                    .method_27692(class_124.field_1065));
        } else {
            broadcastMessage(world, "§6§lCREEER WAR ENDED! §cDraw!");
        }

        world.method_8450().method_20746(class_1928.field_19388)
                .method_20758(mobGriefingBefore, world.method_8503());

        class_2338 spawnPos = world.method_43126();
        for (class_3222 player : currentArena.players) {
            // A player who died and respawned is a new entity, so the current object is looked up
            // by UUID. When none is found, the stored reference is used.
            class_3222 online = world.method_8503().method_3760().method_14602(player.method_5667());
            if (online != null) player = online; // Возродившийся игрок — новая сущность

            player.method_14251(world,
                    spawnPos.method_10263() + 0.5,
                    spawnPos.method_10264(),
                    spawnPos.method_10260() + 0.5,
                    player.method_36454(), player.method_36455());

            player.method_6012();
            player.method_31548().method_5448();
            if (player.method_5805()) restoreInventory(player); // Мёртвому вернём при возрождении

            player.method_43496(class_2561.method_43470("§aYou have been returned to spawn.")
                    .method_27692(class_124.field_1060));
        }

        // Награда победителю после снятия эффектов
        if (winner != null) {
            // This uses the winner reference from the poll, not the one looked up again by UUID in
            // the loop above.
            winner.method_6092(new class_1293(class_1294.field_5912, 400, 0));
            winner.method_6092(new class_1293(class_1294.field_5924, 400, 2));
            winner.method_6092(new class_1293(class_1294.field_5898, 400, 4));
        }

        // Cleared last, because the loop and the destroy helpers above still read it.
        currentArena = null;
    }

    // Возвращает инвентарь, сохранённый до войны; вызывается и при возрождении игрока
    public static void restoreInventory(class_3222 player) {
        // Does nothing while a match runs, so respawning mid-match keeps the war items.
        if (creeperWarActive) return;
        // Removing the entry means each saved inventory is applied at most once. Slots past the
        // saved length are left as they are.
        class_1799[] saved = savedInventories.remove(player.method_5667());
        if (saved != null) {
            for (int i = 0; i < saved.length; i++) {
                player.method_31548().method_5447(i, saved[i]);
            }
        }
    }

    /**
     * Clears the floor row at center y. Each block gets a 0.2 chance of a particle and a 0.1
     * chance of a method_8537 call at power 2.0.
     */
    private static void destroyArenaOnWin(class_3218 world) {
        if (currentArena == null) return;

        class_2338 center = currentArena.center;
        int size = currentArena.size;
        int halfSize = size / 2;

        broadcastToPlayers(currentArena.players, "§c§lARENA IS BEING DESTROYED!");

        for (int x = center.method_10263() - halfSize; x <= center.method_10263() + halfSize; x++) {
            for (int z = center.method_10260() - 4; z <= center.method_10260() + 4; z++) {

                world.method_8501(new class_2338(x, center.method_10264(), z), class_2246.field_10124.method_9564());

                if (random.nextDouble() < 0.2) {
                    world.method_14199(class_2398.field_11236,
                            x + 0.5, center.method_10264() + 1, z + 0.5,
                            1, 0.0, 0.0, 0.0, 0.1);
                }

                if (random.nextDouble() < 0.1) {
                    world.method_8537(null, x + 0.5, center.method_10264() + 1, z + 0.5,
                            2.0f, false, class_1937.class_7867.field_40888);
                }
            }
        }

        // Clears a 5x5 area one below each spawn, which is the y+2 row. Example: a spawn at y 203
        // clears y 202 for x and z within 2.
        if (currentArena.player1Pos != null) {
            for (int x = -2; x <= 2; x++) {
                for (int z = -2; z <= 2; z++) {
                    world.method_8501(currentArena.player1Pos.method_10069(x, -1, z),
                            class_2246.field_10124.method_9564());
                }
            }
        }

        if (currentArena.player2Pos != null) {
            for (int x = -2; x <= 2; x++) {
                for (int z = -2; z <= 2; z++) {
                    world.method_8501(currentArena.player2Pos.method_10069(x, -1, z),
                            class_2246.field_10124.method_9564());
                }
            }
        }

        // Played on the stored entities, not ones looked up again.
        for (class_3222 player : currentArena.players) {
            player.method_5783(class_3417.field_15152, 1.0f, 1.0f);
        }
    }

    /**
     * Only the floor row is removed. The rows at y+2 stay in place after a draw.
     */
    private static void destroyArena(class_3218 world) {
        if (currentArena == null) return;

        class_2338 center = currentArena.center;
        int size = currentArena.size;
        int halfSize = size / 2;

        for (int x = center.method_10263() - halfSize; x <= center.method_10263() + halfSize; x++) {
            for (int z = center.method_10260() - 4; z <= center.method_10260() + 4; z++) {

                world.method_8501(new class_2338(x, center.method_10264(), z), class_2246.field_10124.method_9564());
            }
        }
    }

    /**
     * cancel(false) never interrupts a body that is already running. Fields are nulled so a later
     * call finds nothing to cancel.
     */
    private static void cancelTimers() {
        if (eggTimer != null) {
            eggTimer.cancel(false);
            eggTimer = null;
        }

        if (additionalEggTimer != null) {
            additionalEggTimer.cancel(false);
            additionalEggTimer = null;
        }

        if (gameEndTimer != null) {
            gameEndTimer.cancel(false);
            gameEndTimer = null;
        }

        if (winnerCheckTimer != null) {
            winnerCheckTimer.cancel(false);
            winnerCheckTimer = null;
        }
    }

    /**
     * Sends only to the match list. broadcastMessage below sends to everyone in method_14571.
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

    public static boolean isCreeperWarActive() {
        return creeperWarActive;
    }

    /**
     * The set is cleared at the end of a match, so this is false for everyone between matches.
     */
    public static boolean isPlayerInCreeperWar(UUID playerUUID) {
        return activePlayers.contains(playerUUID);
    }

    /**
     * Sends the notice first, then ends as a draw. It does nothing if no match is running.
     */
    public static void forceEndCreeperWar(class_3218 world) {
        if (creeperWarActive) {
            broadcastMessage(world, "§cCreeper War was forcibly ended by an administrator.");
            endCreeperWar(world, null);
        }
    }

    public static CreeperWarArena getCurrentArena() {
        return currentArena;
    }

    /**
     * Call once on stop. The executor can't schedule after this, so a later match would fail when
     * its timers start.
     */
    public static void shutdown() {
        cancelTimers();
        scheduler.shutdown();
    }
}
