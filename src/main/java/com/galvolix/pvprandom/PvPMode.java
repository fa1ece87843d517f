/*
 * Runs at most one PvP match at a time across the server. startPvP (initiator plus one named or
 * random opponent) and startPvPAll (every online player) check the guards, then startPvPSequence
 * records start positions, applies PvPGameRules, hands out kits, freezes players, places them in a
 * ring and starts a countdown. Every timer runs on one scheduler thread but passes its body to the
 * server's execute. After the countdown a 5-second winner check and a 10-minute limit race to end
 * the match; both end paths return players and reset the rules. shutdown sets isShuttingDown
 * permanently, which blocks every later start.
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
import java.util.concurrent.atomic.AtomicBoolean;

import net.minecraft.class_124;
import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_2338;
import net.minecraft.class_2561;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3417;

public class PvPMode {
    private static final Random random = new Random();
    /**
     * One thread for all timers; shutdown stops it for good, and isShuttingDown keeps later starts
     * from scheduling on it.
     */
    private static final ScheduledExecutorService scheduler = Executors.newScheduledThreadPool(1);

    /**
     * Kept so cancelAllTimers can stop them; each is set to null once cancelled.
     */
    private static ScheduledFuture<?> countdownTimer;
    private static ScheduledFuture<?> pvpTimer;
    private static ScheduledFuture<?> winnerCheckTimer;

    /**
     * Filled in applyPreTeleportEffects and emptied at countdown end or match end; read only
     * through isPlayerFrozen.
     */
    private static final Set<UUID> frozenPlayers = new HashSet<>();
    /**
     * Keyed by UUID so returnPlayersToStart can still find a player whose entity was replaced
     * during the match.
     */
    private static final Map<UUID, class_2338> playerStartPositions = new HashMap<>();
    /**
     * Main guard: set true at the start of startPvPSequence, false on either end path or in
     * shutdown.
     */
    private static final AtomicBoolean pvpActive = new AtomicBoolean(false);
    private static final AtomicBoolean isShuttingDown = new AtomicBoolean(false);

    /**
     * Copy of the match list, read by returnPlayersToStart and emptied there.
     */
    private static List<class_3222> currentPlayers = new ArrayList<>();
    private static String currentKit;
    private static boolean currentAllStart;

    /**
     * A null or empty targetPlayerName picks a random opponent; otherwise the name must match an
     * online player other than the initiator, ignoring case.
     */
    public static void startPvP(class_3218 world, class_3222 initiator,
                                String kit, String targetPlayerName, boolean allStart, Integer customTime) {
        if (pvpActive.get() || isShuttingDown.get()) {
            initiator.method_43496(class_2561.method_43470("§cPvP is already active! Wait for the current game to end.")
                    .method_27692(class_124.field_1061));
            return;
        }

        List<class_3222> players = new ArrayList<>(
                world.method_8503().method_3760().method_14571()
        );
        // The initiator is removed so it can never be chosen as its own opponent.
        players.remove(initiator);

        if (players.isEmpty()) {
            initiator.method_43496(class_2561.method_43470("§cNo other players for PvP!")
                    .method_27692(class_124.field_1061));
            return;
        }

        class_3222 targetPlayer = findTargetPlayer(players, targetPlayerName);
        if (targetPlayer == null) {
            initiator.method_43496(class_2561.method_43470("§cPlayer not found!").method_27692(class_124.field_1061));
            return;
        }

        List<class_3222> pvpPlayers = Arrays.asList(initiator, targetPlayer);
        startPvPSequence(world, pvpPlayers, kit, allStart, customTime);
    }

    /**
     * Unlike startPvP the initiator stays in the list, at least two online players are required,
     * and allStart is always true, so everyone gets the same kit.
     */
    public static void startPvPAll(class_3218 world, class_3222 initiator,
                                   String kit, Integer customTime) {
        if (pvpActive.get() || isShuttingDown.get()) {
            initiator.method_43496(class_2561.method_43470("§cPvP is already active! Wait for the current game to end.")
                    .method_27692(class_124.field_1061));
            return;
        }

        List<class_3222> players = new ArrayList<>(
                world.method_8503().method_3760().method_14571()
        );

        if (players.size() < 2) {
            initiator.method_43496(class_2561.method_43470("§cNot enough players for PvP!").method_27692(class_124.field_1061));
            return;
        }

        startPvPSequence(world, players, kit, true, customTime);
    }

    /**
     * Step order matters: positions are stored before the teleport so they are the pre-match
     * spots, and inventories are cleared before kits are given so the kits survive.
     */
    private static void startPvPSequence(class_3218 world, List<class_3222> players,
                                         String kit, boolean allStart, Integer customTime) {
        if (isShuttingDown.get()) return;

        // Set first so a second start request arriving during setup is refused.
        pvpActive.set(true);
        currentPlayers = new ArrayList<>(players);
        currentKit = kit;
        currentAllStart = allStart;
        playerStartPositions.clear();

        for (class_3222 player : players) {
            playerStartPositions.put(player.method_5667(), player.method_24515());
        }

        PvPGameRules rules = PvPGameRules.getInstance();
        rules.applyToWorld(world);

        if (rules.isClearItems()) {
            for (class_3222 player : players) {
                player.method_31548().method_5448();
            }
        }

        giveKitsToPlayers(players, kit, allStart);
        applyPreTeleportEffects(players);
        teleportToArena(world, players);
        startCountdown(world, players, kit, allStart, customTime);
    }

    /**
     * Adds four effects with fixed durations and amplifiers and puts each UUID in frozenPlayers,
     * so isPlayerFrozen reports them until endCountdown removes them.
     */
    private static void applyPreTeleportEffects(List<class_3222> players) {
        for (class_3222 player : players) {
            player.method_6092(new class_1293(class_1294.field_5909, 600, 255, false, false));
            player.method_6092(new class_1293(class_1294.field_5913, 600, 128, false, false));
            player.method_6092(new class_1293(class_1294.field_5907, 600, 255, false, false));
            player.method_6092(new class_1293(class_1294.field_5919, 100, 0, false, false));
            frozenPlayers.add(player.method_5667());
            player.method_43496(class_2561.method_43470("§6Preparing for PvP! Wait for start...")
                    .method_27692(class_124.field_1065));
        }
    }

    /**
     * Callers guarantee a non-empty list, so the random pick never gets size 0. Named lookup
     * returns the first player whose display name matches ignoring case, or null.
     */
    private static class_3222 findTargetPlayer(List<class_3222> players, String targetPlayerName) {
        if (targetPlayerName == null || targetPlayerName.isEmpty()) {
            return players.get(random.nextInt(players.size()));
        }

        for (class_3222 player : players) {
            if (player.method_5477().getString().equalsIgnoreCase(targetPlayerName)) {
                return player;
            }
        }
        return null;
    }

    /**
     * Radius grows with the player count but never drops below 10, and all players stand at the
     * arena's y. Example: 2 players give radius max(10, 6) = 10 and angleStep π, so they stand at
     * center+(10, 0) and center+(-10, 0); 5 players give radius 15 and 72° steps. Yaw is the angle
     * plus 90°, so player 0 gets yaw 90.
     */
    private static void teleportToArena(class_3218 world, List<class_3222> players) {
        if (isShuttingDown.get()) return;

        class_2338 arenaCenter = findArenaCenter(world);
        double radius = Math.max(10.0, players.size() * 3);
        double angleStep = 2 * Math.PI / players.size();

        // Игроки расставляются по кругу лицом к центру арены
        for (int i = 0; i < players.size(); i++) {
            if (isShuttingDown.get()) break;

            class_3222 player = players.get(i);
            double angle = i * angleStep;
            double x = arenaCenter.method_10263() + radius * Math.cos(angle);
            double z = arenaCenter.method_10260() + radius * Math.sin(angle);
            double y = arenaCenter.method_10264();

            player.method_14251(world, x, y, z, (float) Math.toDegrees(angle + Math.PI / 2), 0);
        }
    }

    /**
     * Starts 5 above method_31600 over spawn and scans an 11×11 square. The break leaves only the
     * z loop, so each x row raises y at most once and later rows are checked at the new height; at
     * most 11 raises, i.e. up to 55 blocks higher.
     */
    private static class_2338 findArenaCenter(class_3218 world) {
        if (isShuttingDown.get()) return world.method_43126();

        class_2338 spawnPos = world.method_43126();
        int y = world.method_31600() + 5;

        // Каждая колонка с непустым блоком поднимает арену на 5 блоков
        for (int x = -5; x <= 5; x++) {
            for (int z = -5; z <= 5; z++) {
                class_2338 checkPos = new class_2338(spawnPos.method_10263() + x, y, spawnPos.method_10260() + z);
                // A block counts as occupied when method_26215 returns false.
                if (!world.method_8320(checkPos).method_26215()) {
                    y += 5;
                    break;
                }
            }
        }
        return new class_2338(spawnPos.method_10263(), y, spawnPos.method_10260());
    }

    /**
     * With allStart, "random" is resolved once and shared by everyone; otherwise it is resolved
     * per player, so players can receive different kits.
     */
    private static void giveKitsToPlayers(List<class_3222> players, String kit, boolean allStart) {
        if (isShuttingDown.get()) return;

        if (allStart) {
            String selectedKit = kit.equals("random") ? getRandomKit() : kit;
            for (class_3222 player : players) {
                if (isShuttingDown.get()) break;
                PvPKits.giveKit(player, selectedKit);
            }
            if (!isShuttingDown.get()) {
                broadcastToPlayers(players, "§aAll players received kit: §e" + selectedKit.toUpperCase());
            }
        } else {
            for (class_3222 player : players) {
                if (isShuttingDown.get()) break;
                String playerKit = kit.equals("random") ? getRandomKit() : kit;
                PvPKits.giveKit(player, playerKit);
                if (!isShuttingDown.get()) {
                    player.method_43496(class_2561.method_43470("§aYou received kit: §e" + playerKit.toUpperCase()));
                }
            }
            if (!isShuttingDown.get()) {
                broadcastToPlayers(players, "§aPlayers received individual kits!");
            }
        }
    }

    private static void startCountdown(class_3218 world, List<class_3222> players,
                                       String kit, boolean allStart, Integer customTime) {
        if (isShuttingDown.get()) return;

        // Массив, чтобы счётчик можно было менять внутри лямбды
        int[] countdown = {customTime != null ? customTime : 30};

        if (!isShuttingDown.get()) {
            broadcastToPlayers(players, "§6=== PvP STARTING ===");
            broadcastToPlayers(players, "§fKit: §e" + kit.toUpperCase());
            broadcastToPlayers(players, "§fKit distribution: §e" + (allStart ? "SAME KIT" : "INDIVIDUAL KITS"));
            broadcastToPlayers(players, "§fPlayers: §e" + players.size());
            broadcastToPlayers(players, "§fPreparation time: §e" + countdown[0] + " seconds");
            broadcastToPlayers(players, "§aUse this time to prepare your inventory!");
        }

        // The task runs every second, starting at once. With 30 it announces at 30, 20, 10 and 5
        // down to 1, then on the 31st run the count is 0 and endCountdown starts the fight. A
        // customTime of 0 or below starts it on the first run.
        countdownTimer = scheduler.scheduleAtFixedRate(() -> world.method_8503().execute(() -> {
            // Stops the countdown if the match was ended or the server is stopping before it
            // finished.
            if (isShuttingDown.get() || !pvpActive.get()) {
                countdownTimer.cancel(false);
                return;
            }

            if (countdown[0] > 0) {
                if (countdown[0] <= 5 || countdown[0] % 10 == 0) {
                    if (!isShuttingDown.get()) {
                        broadcastToPlayers(players, "§ePvP starts in: §c" + countdown[0] + "§e seconds");
                        for (class_3222 player : players) {
                            if (isShuttingDown.get()) break;
                            player.method_5783(class_3417.field_14622.comp_349(), 1.0F, 1.0F);
                        }
                    }
                }
                countdown[0]--;
            } else {
                if (!isShuttingDown.get()) {
                    endCountdown(world, players);
                }
                countdownTimer.cancel(false);
            }
        }), 0, 1, TimeUnit.SECONDS);
    }

    /**
     * Removes the freeze, calls method_6012, adds two short effects, then starts the winner check
     * and a 10-minute limit; whichever ends the match first cancels the other through
     * cancelAllTimers.
     */
    private static void endCountdown(class_3218 world, List<class_3222> players) {
        if (isShuttingDown.get()) return;

        for (class_3222 player : players) {
            frozenPlayers.remove(player.method_5667());
            player.method_6012();
            player.method_6092(new class_1293(class_1294.field_5912, 100, 0, false, false));
            player.method_6092(new class_1293(class_1294.field_5904, 200, 1, false, false));
            player.method_43496(class_2561.method_43470("§a§lPvP HAS STARTED! Good luck!")
                    .method_27692(class_124.field_1060));
        }
        broadcastToPlayers(players, "§a§lPvP HAS STARTED! Fight!");
        startWinnerCheck(world, players);

        pvpTimer = scheduler.schedule(() -> world.method_8503().execute(() -> {
            if (!isShuttingDown.get()) {
                endPvP(world);
            }
        }), 10, TimeUnit.MINUTES);
    }

    /**
     * After a 5-second delay, every 5 seconds counts the match players for whom method_5805 is
     * true and method_29504 is false. One left wins, none left ends without a winner, and two or
     * more lets the match go on. Example: 3 players, two down → the third is declared winner.
     */
    private static void startWinnerCheck(class_3218 world, List<class_3222> players) {
        winnerCheckTimer = scheduler.scheduleAtFixedRate(() -> world.method_8503().execute(() -> {
            if (isShuttingDown.get() || !pvpActive.get()) {
                winnerCheckTimer.cancel(false);
                return;
            }

            List<class_3222> alivePlayers = new ArrayList<>();
            class_3222 winner = null;

            for (class_3222 player : players) {
                if (player.method_5805() && !player.method_29504()) {
                    alivePlayers.add(player);
                }
            }

            if (alivePlayers.size() == 1) {
                winner = alivePlayers.get(0);
                endPvPWithWinner(world, winner);
            } else if (alivePlayers.isEmpty()) {
                endPvP(world);
            }
        }), 5, 5, TimeUnit.SECONDS);
    }

    private static void endPvPWithWinner(class_3218 world, class_3222 winner) {
        // This guard stops a second end when the winner check and the time limit both fire.
        if (!pvpActive.get() || isShuttingDown.get()) return;

        pvpActive.set(false);
        frozenPlayers.clear();
        // Timers are cancelled before any messages so no further checks run during the teardown.
        cancelAllTimers();

        if (!isShuttingDown.get()) {
            broadcastMessage(world, "§6§lPvP FINISHED! Winner: §e" + winner.method_5477().getString());
            // Players are moved back before the winner's rewards are applied.
            returnPlayersToStart(world);
            winner.method_6092(new class_1293(class_1294.field_5912, 400, 0, false, false));
            winner.method_6092(new class_1293(class_1294.field_5924, 400, 2, false, false));
            winner.method_6092(new class_1293(class_1294.field_5898, 400, 4, false, false));
            winner.method_43496(class_2561.method_43470("§6§lVICTORY! You won the PvP!")
                    .method_27692(class_124.field_1065));

            // Only resets the stored settings; the world keeps the applied rules until
            // applyToWorld runs again.
            PvPGameRules.getInstance().resetToDefault();
        }
    }

    /**
     * Same teardown without a winner. It returns at once when no match is active. If called during
     * the countdown, it cancels the countdown timer and clears frozenPlayers, so endCountdown
     * never runs.
     */
    private static void endPvP(class_3218 world) {
        if (!pvpActive.get() || isShuttingDown.get()) return;

        pvpActive.set(false);
        frozenPlayers.clear();
        cancelAllTimers();

        if (!isShuttingDown.get()) {
            broadcastMessage(world, "§6§lPvP FINISHED!");
            returnPlayersToStart(world);
            PvPGameRules.getInstance().resetToDefault();
        }
    }

    /**
     * For each match player, the live entity is looked up by UUID; if none is online the stored
     * object is used. Stored positions are whole block coordinates, while the spawn fallback adds
     * 0.5 on x and z. Facing is kept. Both collections are emptied at the end so the next match
     * starts clean.
     */
    private static void returnPlayersToStart(class_3218 world) {
        if (isShuttingDown.get()) return;

        for (class_3222 player : currentPlayers) {
            class_3222 online = world.method_8503().method_3760().method_14602(player.method_5667());
            if (online != null) player = online; // Возродившийся игрок — новая сущность
            class_2338 startPos = playerStartPositions.get(player.method_5667());
            if (startPos != null) {
                player.method_14251(world, startPos.method_10263(), startPos.method_10264(), startPos.method_10260(), player.method_36454(), player.method_36455());
            } else {
                player.method_14251(world, world.method_43126().method_10263() + 0.5, world.method_43126().method_10264(),
                        world.method_43126().method_10260() + 0.5, player.method_36454(), player.method_36455());
            }
            player.method_6012();

            if (PvPGameRules.getInstance().isClearItems()) {
                player.method_31548().method_5448();
            }

            player.method_43496(class_2561.method_43470("§aYou have been returned to your starting position.")
                    .method_27692(class_124.field_1060));
        }
        playerStartPositions.clear();
        currentPlayers.clear();
    }

    /**
     * Sends only to the given list; broadcastMessage below sends to every online player.
     */
    private static void broadcastToPlayers(List<class_3222> players, String message) {
        if (isShuttingDown.get()) return;

        for (class_3222 player : players) {
            player.method_43496(class_2561.method_43470(message));
        }
    }

    private static void broadcastMessage(class_3218 world, String message) {
        if (isShuttingDown.get()) return;

        for (class_3222 player : world.method_8503().method_3760().method_14571()) {
            player.method_43496(class_2561.method_43470(message));
        }
    }

    /**
     * Picks uniformly from nine names, including "random" and "equalrandom"; the result goes to
     * PvPKits.giveKit as is.
     */
    private static String getRandomKit() {
        String[] kits = {"random", "crystal", "classic", "aquatic", "ninja", "bomber", "alchemist", "gladiator", "equalrandom"};
        return kits[random.nextInt(kits.length)];
    }

    public static boolean isPlayerFrozen(UUID playerUUID) {
        return frozenPlayers.contains(playerUUID);
    }

    public static boolean isPvPActive() {
        return pvpActive.get();
    }

    public static void forceEndPvP(class_3218 world) {
        endPvP(world);
    }

    /**
     * cancel(false) lets a task that is already running finish. Nulling the fields makes repeated
     * calls harmless.
     */
    private static void cancelAllTimers() {
        if (countdownTimer != null) {
            countdownTimer.cancel(false);
            countdownTimer = null;
        }
        if (pvpTimer != null) {
            pvpTimer.cancel(false);
            pvpTimer = null;
        }
        if (winnerCheckTimer != null) {
            winnerCheckTimer.cancel(false);
            winnerCheckTimer = null;
        }
    }

    /**
     * The flag is set first so that tasks already queued on the server see it and return. The
     * scheduler then gets up to 3 seconds to finish before it is forced to stop, and an interrupt
     * is re-flagged on the calling thread.
     */
    public static void shutdown() {
        isShuttingDown.set(true);
        pvpActive.set(false);
        cancelAllTimers();

        scheduler.shutdown();
        try {
            if (!scheduler.awaitTermination(3, TimeUnit.SECONDS)) {
                scheduler.shutdownNow();
            }
        } catch (InterruptedException e) {
            scheduler.shutdownNow();
            Thread.currentThread().interrupt();
        }

        frozenPlayers.clear();
        playerStartPositions.clear();
        currentPlayers.clear();
    }
}
