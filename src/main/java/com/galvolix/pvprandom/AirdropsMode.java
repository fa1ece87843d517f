/*
 * Runs one arena round at a time. startAirdrops builds a platform offset from the point that
 * method_43126 returns, places the real participants and any bots it creates on a ring around it,
 * and starts a ten-step countdown. When the countdown reaches zero, the platform is removed, the
 * world border starts shrinking around the arena, and a chest or TNT minecart drops every 30
 * seconds, while a check each minute ends the round once one or zero participants remain. All
 * state is static and shared by the scheduled tasks, which pass their work to the executor from
 * world.method_8503() and stop once airdropsActive is false. endAirdrops is the teardown that both
 * natural endings and forceEndAirdrops go through.
 */
package com.galvolix.pvprandom;

import com.mojang.authlib.GameProfile;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import java.util.stream.Collectors;

import net.minecraft.class_124;
import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1299;
import net.minecraft.class_1694;
import net.minecraft.class_1701;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1887;
import net.minecraft.class_1890;
import net.minecraft.class_1893;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2398;
import net.minecraft.class_2561;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_8111;

public class AirdropsMode {
    private static final Random random = new Random();
    /**
     * The three pool threads only keep time. Each task body is passed to execute(...) on
     * world.method_8503(), so the lists and minecarts below are changed from that executor, not
     * from the pool threads.
     */
    private static final ScheduledExecutorService scheduler = Executors.newScheduledThreadPool(3);
    /**
     * Set true at the start of startAirdrops and false only in endAirdrops. Each repeating task
     * checks it before doing any work.
     */
    private static boolean airdropsActive = false;
    /**
     * Holds the real participants exactly as passed to startAirdrops, with bots kept apart in
     * botPlayers. Both lists are cleared at the start and at the end of a round, so anything that
     * needs their contents after the end must read them before endAirdrops runs.
     */
    private static final List<class_3222> airdropsPlayers = new ArrayList<>();
    private static final List<class_3222> botPlayers = new ArrayList<>();
    /**
     * Set once per round in startAirdrops and read by the countdown, border and spawn code.
     * endAirdrops does not reset it.
     */
    private static class_2338 airdropsCenter;
    private static int airdropsSize;
    /**
     * Each repeating task's future is kept in an AtomicReference, so endAirdrops can cancel it and
     * the task can cancel itself by reading its own reference.
     */
    private static AtomicReference<ScheduledFuture<?>> airdropTimer = new AtomicReference<>();
    private static AtomicReference<ScheduledFuture<?>> borderShrinkTimer = new AtomicReference<>();
    private static AtomicReference<ScheduledFuture<?>> effectTimer = new AtomicReference<>();
    private static AtomicReference<ScheduledFuture<?>> botTimer = new AtomicReference<>();
    private static AtomicReference<ScheduledFuture<?>> countdownTimer = new AtomicReference<>();
    private static AtomicReference<ScheduledFuture<?>> winnerCheckTimer = new AtomicReference<>();
    /**
     * Set before the countdown begins, so elapsed time includes the ten-second countdown.
     */
    private static long gameStartTime;
    /**
     * Whole minutes since gameStartTime. Only the per-minute winner check writes it, so it stays 0
     * through the first minute of the airdrop phase and afterwards lags by up to a minute.
     */
    private static int gameDurationMinutes = 0;
    /**
     * Used only by the particle timer, which drops an entry once its cart is no longer alive or
     * has been removed.
     */
    private static final List<class_1694> activeChestMinecarts = new ArrayList<>();
    private static final List<class_1701> activeTntMinecarts = new ArrayList<>();
    private static int botCount = 0;

    /**
     * When a round is already running, only the first entry of players gets the rejection message,
     * so the call relies on players having one. Order matters: the reset must come before
     * createSimpleBots fills botPlayers, and bots must exist before the teleport so that they join
     * the ring.
     */
    public static void startAirdrops(class_3218 world, int size, double barrierSpeed, List<class_3222> players, int bots) {
        if (airdropsActive) {
            players.get(0).method_43496(class_2561.method_43470("§cAirdrops is already active! Wait for the current game to end.")
                    .method_27692(class_124.field_1061));
            return;
        }

        // The flag is raised before any world change, so a second call made during setup is
        // rejected.
        airdropsActive = true;
        airdropsPlayers.clear();
        airdropsPlayers.addAll(players);
        botPlayers.clear();
        airdropsSize = size;
        botCount = bots;
        gameStartTime = System.currentTimeMillis();
        gameDurationMinutes = 0;

        activeChestMinecarts.clear();
        activeTntMinecarts.clear();

        // nextInt(1000) gives 0..999. Example: a spawn at x = 100, z = -50 puts the center at x
        // 2100..3099 and z 1950..2949, at y = 200.
        airdropsCenter = new class_2338(
                world.method_43126().method_10263() + 2000 + random.nextInt(1000),
                200,
                world.method_43126().method_10260() + 2000 + random.nextInt(1000)
        );

        // Built before the teleport, so participants arrive one block above the platform layer.
        createGlassPlatform(world, airdropsCenter, size);

        if (botCount > 0) {
            createSimpleBots(world);
        }

        // Copy, so the ring includes the bots without adding them to airdropsPlayers.
        List<class_3222> allPlayers = new ArrayList<>(airdropsPlayers);
        allPlayers.addAll(botPlayers);
        teleportPlayersSpreadOut(world, airdropsCenter, allPlayers);

        // Both effects go to bots as well. Only real participants get the chat lines.
        for (class_3222 player : allPlayers) {
            player.method_6092(new class_1293(class_1294.field_5906, 600, 0));
            player.method_6092(new class_1293(class_1294.field_5907, 200, 255));
            if (!isBot(player)) {
                player.method_43496(class_2561.method_43470("§6Airdrops is starting! Borders will shrink at speed " + barrierSpeed + " blocks/sec")
                        .method_27692(class_124.field_1065));
                player.method_43496(class_2561.method_43470("§aChest minecarts will appear every 30 seconds!")
                        .method_27692(class_124.field_1060));
            }
        }

        broadcastMessage(world, "§6§lAIRDROP MODE STARTED! " + players.size() + " players and " + botCount + " bots fighting for resources!");
        // The countdown task later starts the border, the drops and the winner check. The effects
        // timer and bot timer start now and run through the countdown.
        startCountdown(world, barrierSpeed);

        startMinecartEffectsTimer(world);

        if (botCount > 0) {
            startSimpleBotTimer(world);
        }

        logAirdropsEvent("AIRDROP_START", "Started with " + players.size() + " players and " + botCount + " bots, size: " + size + ", barrier speed: " + barrierSpeed);
    }

    /**
     * A failure is logged and that bot is skipped, so botPlayers can end up shorter than botCount.
     * The start broadcast and log still report botCount.
     */
    private static void createSimpleBots(class_3218 world) {
        for (int i = 0; i < botCount; i++) {
            try {
                class_3222 bot = createTestBot(world, "Bot_" + (i + 1));
                if (bot != null) {
                    botPlayers.add(bot);
                    bot.method_31548().method_7394(new class_1799(class_1802.field_8091));
                    bot.method_31548().method_7394(new class_1799(class_1802.field_8229, 3));
                    // Places the bot at the arena center. teleportPlayersSpreadOut then moves it
                    // again with the others.
                    bot.method_5808(
                            airdropsCenter.method_10263(),
                            airdropsCenter.method_10264() + 1,
                            airdropsCenter.method_10260(),
                            0.0f, 0.0f
                    );
                    logAirdropsEvent("BOT_CREATED", "Created bot: Bot_" + (i + 1));
                }
            } catch (Exception e) {
                System.out.println("Failed to create bot: " + e.getMessage());
                logAirdropsEvent("BOT_CREATION_ERROR", "Failed to create bot: " + e.getMessage());
            }
        }
    }

    /**
     * Returns null instead of throwing when construction fails, and createSimpleBots checks for
     * that. A fresh random UUID keeps bots distinct even when names repeat across rounds.
     */
    private static class_3222 createTestBot(class_3218 world, String name) {
        try {
            class_3222 bot = new class_3222(
                    world.method_8503(),
                    world,
                    new GameProfile(UUID.randomUUID(), name)
            );

            bot.method_6033(20.0f);
            bot.method_14228(0);
            bot.method_14252(0);

            return bot;
        } catch (Exception e) {
            System.out.println("Error creating test bot: " + e.getMessage());
            return null;
        }
    }

    /**
     * Every 3 seconds, starting at once, each bot that is alive and not removed rolls three
     * independent chances: 30% to drift, 10% to hop when method_24828() is true, and 20% to hit a
     * real participant.
     */
    private static void startSimpleBotTimer(class_3218 world) {
        botTimer.set(scheduler.scheduleAtFixedRate(() -> world.method_8503().execute(() -> {
            if (!airdropsActive) {
                botTimer.get().cancel(false);
                return;
            }

            for (class_3222 bot : botPlayers) {
                if (bot.method_5805() && !bot.method_31481()) {
                    if (random.nextDouble() < 0.3) {
                        // dx and dz fall in [-1, 1) and are scaled by 0.1, so each horizontal
                        // speed stays below 0.1. For example, nextDouble 0.9 gives (0.4) * 2 * 0.1
                        // = 0.08. The vertical velocity is kept.
                        double dx = (random.nextDouble() - 0.5) * 2;
                        double dz = (random.nextDouble() - 0.5) * 2;
                        bot.method_18800(dx * 0.1, bot.method_18798().field_1351, dz * 0.1);
                    }

                    if (random.nextDouble() < 0.1 && bot.method_24828()) {
                        bot.method_18800(bot.method_18798().field_1352, 0.3, bot.method_18798().field_1350);
                    }

                    // Each bot hits at most one participant per run: the first in airdropsPlayers
                    // order who is alive, not removed and within distance 3. The hit deals 2.0.
                    // Bots are never targeted here.
                    if (random.nextDouble() < 0.2) {
                        for (class_3222 player : airdropsPlayers) {
                            if (player.method_5805() && !player.method_31481() && bot.method_5739(player) < 3.0) {
                                player.method_5643(world.method_48963().method_48795(class_8111.field_42348), 2.0f);
                                logAirdropsEvent("BOT_ATTACK", "Bot attacked player " + player.method_5477().getString());
                                break;
                            }
                        }
                    }
                }
            }
        }), 0, 3, TimeUnit.SECONDS));
    }

    /**
     * Uses List.contains, so it returns false for every entity once botPlayers has been cleared at
     * the end of a round.
     */
    private static boolean isBot(class_3222 player) {
        return botPlayers.contains(player);
    }

    /**
     * Runs every second from the start of the round. The minecart lists stay empty until the
     * airdrop phase begins, so the countdown-time runs find nothing to do.
     */
    private static void startMinecartEffectsTimer(class_3218 world) {
        effectTimer.set(scheduler.scheduleAtFixedRate(() -> world.method_8503().execute(() -> {
            if (!airdropsActive) {
                effectTimer.get().cancel(false);
                return;
            }

            updateChestMinecartEffects(world);

            updateTntMinecartEffects(world);
        }), 0, 1, TimeUnit.SECONDS));
    }

    /**
     * Prunes with the iterator's own remove, which avoids a ConcurrentModificationException during
     * the loop. Particles appear only on runs where method_8510() is a multiple of 5, so most runs
     * only prune.
     */
    private static void updateChestMinecartEffects(class_3218 world) {
        Iterator<class_1694> iterator = activeChestMinecarts.iterator();
        while (iterator.hasNext()) {
            class_1694 minecart = iterator.next();
            if (minecart.method_5805() && !minecart.method_31481()) {
                if (world.method_8510() % 5 == 0) {
                    spawnMinecartParticles(world, minecart);
                }
            } else {
                iterator.remove();
                logAirdropsEvent("CHEST_MINECART_REMOVED", "Chest minecart removed (destroyed or expired)");
            }
        }
    }

    /**
     * Same pruning and particle gating as for the chest list, applied to TNT carts.
     */
    private static void updateTntMinecartEffects(class_3218 world) {
        Iterator<class_1701> iterator = activeTntMinecarts.iterator();
        while (iterator.hasNext()) {
            class_1701 minecart = iterator.next();
            if (minecart.method_5805() && !minecart.method_31481()) {
                if (world.method_8510() % 5 == 0) {
                    spawnTntMinecartParticles(world, minecart);
                }
            } else {
                iterator.remove();
                logAirdropsEvent("TNT_MINECART_REMOVED", "TNT minecart removed (destroyed or expired)");
            }
        }
    }

    /**
     * Spawns three bursts from half a block above the cart. The first burst is scattered by up to
     * 0.75 on each axis, since (nextDouble() - 0.5) * 1.5 lies in [-0.75, 0.75).
     */
    private static void spawnMinecartParticles(class_3218 world, class_1694 minecart) {
        double x = minecart.method_23317();
        double y = minecart.method_23318() + 0.5;
        double z = minecart.method_23321();

        world.method_14199(
                class_2398.field_11211,
                x + (random.nextDouble() - 0.5) * 1.5,
                y + (random.nextDouble() - 0.5) * 1.5,
                z + (random.nextDouble() - 0.5) * 1.5,
                3, 0.2, 0.2, 0.2, 0.05
        );

        world.method_14199(
                class_2398.field_11207,
                x,
                y + 1.0,
                z,
                2, 0.3, 0.5, 0.3, 0.02
        );

        world.method_14199(
                class_2398.field_29644,
                x,
                y + 0.8,
                z,
                1, 0.2, 0.3, 0.2, 0.01
        );
    }

    /**
     * Same layout as spawnMinecartParticles, with different particle types, counts and spreads.
     */
    private static void spawnTntMinecartParticles(class_3218 world, class_1701 minecart) {
        double x = minecart.method_23317();
        double y = minecart.method_23318() + 0.5;
        double z = minecart.method_23321();

        world.method_14199(
                class_2398.field_11240,
                x + (random.nextDouble() - 0.5) * 1.5,
                y + (random.nextDouble() - 0.5) * 1.5,
                z + (random.nextDouble() - 0.5) * 1.5,
                4, 0.2, 0.2, 0.2, 0.03
        );

        world.method_14199(
                class_2398.field_11251,
                x,
                y + 0.5,
                z,
                2, 0.4, 0.4, 0.4, 0.01
        );

        world.method_14199(
                class_2398.field_11239,
                x,
                y + 0.3,
                z,
                1, 0.3, 0.2, 0.3, 0.02
        );
    }

    /**
     * Integer halving with inclusive bounds gives a square of side 2 * (size / 2) + 1, so size 20
     * and size 21 both give 21 by 21. Each column also gets field_10124 in the ten layers from y -
     * 1 down to y - 10.
     */
    private static void createGlassPlatform(class_3218 world, class_2338 center, int size) {
        int halfSize = size / 2;
        for (int x = center.method_10263() - halfSize; x <= center.method_10263() + halfSize; x++) {
            for (int z = center.method_10260() - halfSize; z <= center.method_10260() + halfSize; z++) {
                world.method_8501(new class_2338(x, center.method_10264(), z), class_2246.field_10033.method_9564());

                for (int y = center.method_10264() - 1; y >= center.method_10264() - 10; y--) {
                    world.method_8501(new class_2338(x, y, z), class_2246.field_10124.method_9564());
                }
            }
        }

        logAirdropsEvent("PLATFORM_CREATED", "Glass platform created at " + center + " with size " + size);
    }

    /**
     * Places participants evenly on a circle one block above center and passes angle plus 90
     * degrees as the first angle argument. The radius is 8 per participant but at least 40: 3
     * participants get radius 40 at 0, 120 and 240 degrees, and 10 get radius 80 every 36 degrees.
     * With an empty list the loop never runs, so the infinite angleStep is never used.
     */
    private static void teleportPlayersSpreadOut(class_3218 world, class_2338 center, List<class_3222> players) {
        double radius = Math.max(players.size() * 8, 40);

        double angleStep = 2 * Math.PI / players.size();

        for (int i = 0; i < players.size(); i++) {
            class_3222 player = players.get(i);

            double angle = i * angleStep;
            double x = center.method_10263() + radius * Math.cos(angle);
            double z = center.method_10260() + radius * Math.sin(angle);

            player.method_14251(
                    world,
                    x,
                    center.method_10264() + 1,
                    z,
                    (float)Math.toDegrees(angle + Math.PI / 2),
                    0.0f
            );

            if (!isBot(player)) {
                logAirdropsEvent("PLAYER_TELEPORTED", player.method_5477().getString() + " teleported to arena position (" + (int)x + ", " + (center.method_10264()) + ", " + (int)z + ")");
            }
        }

        logAirdropsEvent("PLAYERS_TELEPORTED", "All players teleported to arena");
    }

    /**
     * Rewrites only the top layer, over the same square as createGlassPlatform and with the state
     * that method put below it. size must therefore match the earlier call, which is why
     * airdropsSize keeps it.
     */
    private static void destroyPlatform(class_3218 world, class_2338 center, int size) {
        int halfSize = size / 2;
        for (int x = center.method_10263() - halfSize; x <= center.method_10263() + halfSize; x++) {
            for (int z = center.method_10260() - halfSize; z <= center.method_10260() + halfSize; z++) {
                world.method_8501(new class_2338(x, center.method_10264(), z), class_2246.field_10124.method_9564());
            }
        }

        logAirdropsEvent("PLATFORM_DESTROYED", "Platform destroyed");
    }

    /**
     * Single-element arrays let the lambda count down and reach its own future, because captured
     * locals must be effectively final.
     */
    private static void startCountdown(class_3218 world, double barrierSpeed) {
        int[] countdown = {10};
        ScheduledFuture<?>[] countdownTimerRef = new ScheduledFuture[1];

        // Runs at 0, 1, ... 10 seconds, announcing at 10 and at 5 down to 1. The eleventh run,
        // with the count at 0, ends the setup phase. This task does not check airdropsActive;
        // endAirdrops stops it through countdownTimer.
        countdownTimerRef[0] = scheduler.scheduleAtFixedRate(() -> world.method_8503().execute(() -> {
            if (countdown[0] > 0) {
                if (countdown[0] <= 5 || countdown[0] == 10) {
                    broadcastMessage(world, "§ePlatform destruction in: §c" + countdown[0] + "§e seconds");
                    logAirdropsEvent("COUNTDOWN_UPDATE", "Platform destruction in: " + countdown[0] + " seconds");
                }
                countdown[0]--;
            } else {
                // The platform goes first, then the border and the drop and winner timers start.
                // The 1200, 1 effect below also goes to bots.
                destroyPlatform(world, airdropsCenter, airdropsSize);
                startBorderShrinking(world, airdropsCenter, airdropsSize, barrierSpeed);
                startAirdropSpawning(world);

                List<class_3222> allPlayers = new ArrayList<>(airdropsPlayers);
                allPlayers.addAll(botPlayers);

                for (class_3222 player : allPlayers) {
                    player.method_6092(new class_1293(class_1294.field_5904, 1200, 1));
                    if (!isBot(player)) {
                        player.method_43496(class_2561.method_43470("§c§lPLATFORM DESTROYED! SEARCH FOR RESOURCES!")
                                .method_27692(class_124.field_1061));
                        player.method_5783(class_3417.field_14671, 1.0f, 1.0f);
                    }
                }
                broadcastMessage(world, "§c§lAIRDROP PHASE STARTED! Chests appear every 30 seconds!");
                logAirdropsEvent("AIRDROP_PHASE_STARTED", "Airdrop phase started, border shrinking at " + barrierSpeed + " blocks/sec");

                // The future is stored only after scheduleAtFixedRate returns, hence the null
                // check before cancelling.
                if (countdownTimerRef[0] != null) {
                    countdownTimerRef[0].cancel(false);
                }
            }
        }), 0, 1, TimeUnit.SECONDS);
        countdownTimer.set(countdownTimerRef[0]);
    }

    /**
     * Centers the border on the arena at the platform size. After one second, and each second from
     * then on, it lowers a target by speed, never below 20, and moves the border to it over 1000.
     * Example: size 100 at speed 2 gives 98, 96, ... and the warning fires at 50, 48 and 46. At
     * speed 7 the steps run 58, 51, 44, which skips the (45, 50] window entirely.
     */
    private static void startBorderShrinking(class_3218 world, class_2338 center, int initialSize, double speed) {
        // Held in an array so the lambda can update it. It counts down from initialSize on its own
        // and never reads the border back.
        double[] currentSize = {initialSize};

        world.method_8621().method_11978(center.method_10263(), center.method_10260());
        world.method_8621().method_11969(initialSize);
        world.method_8621().method_11955(0.5);
        world.method_8621().method_11975(10);
        world.method_8621().method_11967(15);

        logAirdropsEvent("BORDER_INITIALIZED", "World border initialized at size " + initialSize);

        borderShrinkTimer.set(scheduler.scheduleAtFixedRate(() -> world.method_8503().execute(() -> {
            if (!airdropsActive) {
                borderShrinkTimer.get().cancel(false);
                return;
            }

            currentSize[0] -= speed;

            // Once clamped at 20, the target stops falling, but method_11957 is still called every
            // second until the round ends.
            if (currentSize[0] <= 20) {
                currentSize[0] = 20;
            }

            // Each move starts from whatever method_11965() returns now, the same value
            // spawnAirdrop uses as the border size.
            world.method_8621().method_11957(world.method_8621().method_11965(), currentSize[0], 1000);

            if (currentSize[0] <= 50 && currentSize[0] > 45) {
                broadcastMessage(world, "§cWarning: Border is getting small! Current size: " + (int)currentSize[0]);
                logAirdropsEvent("BORDER_WARNING", "Border shrinking, current size: " + (int)currentSize[0]);
            }
        }), 1, 1, TimeUnit.SECONDS));
    }

    /**
     * Starts two tasks when the airdrop phase begins: a winner check one minute in and each minute
     * after, and a drop at once and every 30 seconds.
     */
    private static void startAirdropSpawning(class_3218 world) {
        winnerCheckTimer.set(scheduler.scheduleAtFixedRate(() -> world.method_8503().execute(() -> {
            // A check handed to the server before the game ended must not act
            if (!airdropsActive) {
                return;
            }
            // Integer division floors, so 359000 ms since gameStartTime gives 5.
            gameDurationMinutes = (int) ((System.currentTimeMillis() - gameStartTime) / 60000);
            checkAirdropsWinner(world);
        }), 1, 1, TimeUnit.MINUTES));

        airdropTimer.set(scheduler.scheduleAtFixedRate(() -> world.method_8503().execute(() -> {
            if (!airdropsActive) {
                airdropTimer.get().cancel(false);
                return;
            }

            spawnAirdrop(world);
        }), 0, 30, TimeUnit.SECONDS));

        logAirdropsEvent("AIRDROP_SPAWNING_STARTED", "Airdrop spawning started every 30 seconds");
    }

    /**
     * Returns early when airdropsPlayers is empty, so a round with bots only gets no drops. Each
     * call makes one cart: TNT on a 10% roll, otherwise a chest whose tier comes from
     * getAirdropType.
     */
    private static void spawnAirdrop(class_3218 world) {
        if (!airdropsActive || airdropsPlayers.isEmpty()) return;

        // Шанс спавна TNT вагонетки (10%)
        boolean isTnt = random.nextDouble() < 0.10;

        double borderSize = world.method_8621().method_11965();
        double borderHalfSize = borderSize / 2;

        // Keeps a 5-block margin inside the border. Example: center x 2500 and border 100 give
        // half 50, minX 2455 and maxX 2545, and nextInt(90) then puts x in 2455..2544, so the max
        // edge is exclusive.
        int minX = (int)(airdropsCenter.method_10263() - borderHalfSize + 5);
        int maxX = (int)(airdropsCenter.method_10263() + borderHalfSize - 5);
        int minZ = (int)(airdropsCenter.method_10260() - borderHalfSize + 5);
        int maxZ = (int)(airdropsCenter.method_10260() + borderHalfSize - 5);

        // Keeps the nextInt bound positive when the margins cross. The 20 floor on the border
        // target still leaves a range of 10, so this applies only if the border reads 10 or less.
        if (maxX <= minX) maxX = minX + 1;
        if (maxZ <= minZ) maxZ = minZ + 1;

        int x = minX + random.nextInt(maxX - minX);
        int z = minZ + random.nextInt(maxZ - minZ);
        int y = 150 + random.nextInt(50);

        class_2338 spawnPos = new class_2338(x, y, z);

        if (isTnt) {
            // Спавним TNT вагонетку
            class_1701 tntMinecart = new class_1701(class_1299.field_6053, world);
            tntMinecart.method_5808(spawnPos.method_10263() + 0.5, spawnPos.method_10264(), spawnPos.method_10260() + 0.5,
                    0, 0);
            // Both kinds of cart start at the block center (+0.5) at a height of 150..199, moving
            // straight down at -1.0.
            tntMinecart.method_18800(0, -1.0, 0);

            // Added to the tracking list before method_8649. The particle timer drops it on a
            // later run once it is not alive or is removed.
            activeTntMinecarts.add(tntMinecart);
            world.method_8649(tntMinecart);

            broadcastMessage(world, "§c§lWARNING! TNT MINECART appeared at coordinates: " + x + ", " + z);
            logAirdropsEvent("TNT_AIRDROP_SPAWNED", "TNT minecart spawned at coordinates: " + x + ", " + z);
        } else {
            // Спавним обычный сундук
            AirdropType airdropType = getAirdropType();
            class_1694 chestMinecart = new class_1694(class_1299.field_6126, world);
            chestMinecart.method_5808(spawnPos.method_10263() + 0.5, spawnPos.method_10264(), spawnPos.method_10260() + 0.5,
                    0, 0);
            chestMinecart.method_18800(0, -1.0, 0);

            fillChestMinecart(chestMinecart, airdropType);

            activeChestMinecarts.add(chestMinecart);
            world.method_8649(chestMinecart);

            String typeName = getAirdropTypeName(airdropType);
            String color = getAirdropColor(airdropType);
            // The broadcast reaches every entry of method_14571(), not only participants.
            broadcastMessage(world, color + "§l" + typeName + " appeared at coordinates: " + x + ", " + z);
            logAirdropsEvent("CHEST_AIRDROP_SPAWNED", typeName + " spawned at coordinates: " + x + ", " + z + ", type: " + airdropType);
        }
    }

    /**
     * A switch expression over the enum must cover every constant, so a new AirdropType will not
     * compile here or in getAirdropTypeName until a case is added.
     */
    private static String getAirdropColor(AirdropType type) {
        return switch (type) {
            case NORMAL -> "§a";
            case MEGA -> "§6";
            case ULTRA -> "§5";
        };
    }

    /**
     * Tiers follow gameDurationMinutes: 30 or more always gives ULTRA, 10..29 gives MEGA 75% of
     * the time, 5..9 gives MEGA 50% of the time, and below 5 gives NORMAL. Because the minute
     * count lags, the first chest of the phase is always NORMAL.
     */
    private static AirdropType getAirdropType() {
        double chance = random.nextDouble();

        if (gameDurationMinutes >= 30) {
            return AirdropType.ULTRA;
        } else if (gameDurationMinutes >= 10) {
            return chance < 0.75 ? AirdropType.MEGA : AirdropType.NORMAL;
        } else if (gameDurationMinutes >= 5) {
            return chance < 0.50 ? AirdropType.MEGA : AirdropType.NORMAL;
        } else {
            return AirdropType.NORMAL;
        }
    }

    private static String getAirdropTypeName(AirdropType type) {
        return switch (type) {
            case NORMAL -> "CHEST MINECART";
            case MEGA -> "MEGA CHEST";
            case ULTRA -> "ULTRA CHEST";
        };
    }

    /**
     * Each tier writes fixed slots with counts of min + nextInt(n), which runs from min to min + n
     * - 1. For example, NORMAL slot 0 gets 1..16, MEGA slot 0 gets 16..32, and ULTRA slots 2 and 3
     * get 16..64. This switch statement has no default, so a new constant would compile and add no
     * items.
     */
    private static void fillChestMinecart(class_1694 chestMinecart, AirdropType type) {
        switch (type) {
            case NORMAL:
                chestMinecart.method_5447(0, new class_1799(class_1802.field_8118, 1 + random.nextInt(16)));
                chestMinecart.method_5447(1, new class_1799(class_1802.field_20412, 1 + random.nextInt(8)));
                chestMinecart.method_5447(2, new class_1799(class_1802.field_8713, 1 + random.nextInt(4)));
                chestMinecart.method_5447(3, new class_1799(class_1802.field_33400, 1 + random.nextInt(2)));
                chestMinecart.method_5447(4, new class_1799(class_1802.field_8229, 1 + random.nextInt(4)));
                break;

            case MEGA:
                chestMinecart.method_5447(0, new class_1799(class_1802.field_8118, 16 + random.nextInt(17)));
                chestMinecart.method_5447(1, new class_1799(class_1802.field_20412, 8 + random.nextInt(9)));
                chestMinecart.method_5447(2, new class_1799(class_1802.field_8713, 4 + random.nextInt(5)));
                chestMinecart.method_5447(3, new class_1799(class_1802.field_33400, 4 + random.nextInt(5)));
                chestMinecart.method_5447(4, new class_1799(class_1802.field_8477, 2 + random.nextInt(3)));
                chestMinecart.method_5447(5, new class_1799(class_1802.field_8176, 4 + random.nextInt(13)));
                break;

            case ULTRA:
                chestMinecart.method_5447(0, new class_1799(class_1802.field_8620, 4 + random.nextInt(13)));
                chestMinecart.method_5447(1, new class_1799(class_1802.field_8477, 4 + random.nextInt(5)));
                chestMinecart.method_5447(2, new class_1799(class_1802.field_8713, 16 + random.nextInt(49)));
                chestMinecart.method_5447(3, new class_1799(class_1802.field_20412, 16 + random.nextInt(49)));
                chestMinecart.method_5447(4, new class_1799(class_1802.field_8463, 8 + random.nextInt(25)));

                // bookCount is 2..6, but the loop stops at 3 books. ULTRA chests always get books
                // in slots 5 and 6, and also in slot 7 when bookCount is 3 or more, which is four
                // of the five values.
                int bookCount = 2 + random.nextInt(5);
                for (int i = 0; i < bookCount && i < 3; i++) {
                    class_1799 enchantedBook = createRandomEnchantedBook();
                    chestMinecart.method_5447(5 + i, enchantedBook);
                }
                break;
        }

        logAirdropsEvent("CHEST_FILLED", "Chest minecart filled with " + type + " items");
    }

    /**
     * Picks one of 11 entries uniformly and a level from 1 to enchantment.method_8183(). nextInt
     * needs that value to be at least 1.
     */
    private static class_1799 createRandomEnchantedBook() {
        class_1799 book = new class_1799(class_1802.field_8598);

        class_1887[] possibleEnchantments = {
                class_1893.field_9118,
                class_1893.field_9111,
                class_1893.field_9131,
                class_1893.field_9119,
                class_1893.field_9130,
                class_1893.field_9099,
                class_1893.field_9103,
                class_1893.field_9126,
                class_1893.field_9125,
                class_1893.field_9100,
                class_1893.field_9114
        };

        class_1887 enchantment = possibleEnchantments[random.nextInt(possibleEnchantments.length)];
        int level = 1 + random.nextInt(enchantment.method_8183());

        class_1890.method_8214(Map.of(enchantment, level), book);
        return book;
    }

    /**
     * A participant counts as alive when method_5805() is true and method_29504() is false. A
     * single survivor wins, whether bot or real. No survivors ends the round as a draw, and two or
     * more leave it running until the next minute's check.
     */
    private static void checkAirdropsWinner(class_3218 world) {
        List<class_3222> aliveRealPlayers = airdropsPlayers.stream()
                .filter(p -> p.method_5805() && !p.method_29504())
                .collect(Collectors.toList());

        List<class_3222> aliveBots = botPlayers.stream()
                .filter(p -> p.method_5805() && !p.method_29504())
                .collect(Collectors.toList());

        List<class_3222> allAlivePlayers = new ArrayList<>();
        allAlivePlayers.addAll(aliveRealPlayers);
        allAlivePlayers.addAll(aliveBots);

        if (!aliveRealPlayers.isEmpty() || !aliveBots.isEmpty()) {
            logAirdropsEvent("BATTLE_STATUS", "Alive: " + aliveRealPlayers.size() + " real players, " + aliveBots.size() + " bots");
        }

        if (allAlivePlayers.size() == 1) {
            class_3222 winner = allAlivePlayers.get(0);
            logAirdropsEvent("WINNER_DETECTED", "Winner detected: " + winner.method_5477().getString() + " (alive players: " + allAlivePlayers.size() + ", real: " + aliveRealPlayers.size() + ", bots: " + aliveBots.size() + ")");
            endAirdropsWithWinner(world, winner);
        } else if (allAlivePlayers.isEmpty()) {
            logAirdropsEvent("DRAW_DETECTED", "Draw detected - all players and bots died");
            endAirdrops(world);
        }
    }

    /**
     * isBot and the opponent count are read before endAirdrops clears both lists. Read afterwards,
     * isBot would return false and the count would be -1. Example: 3 real participants and 2 bots
     * give 4 opponents.
     */
    private static void endAirdropsWithWinner(class_3218 world, class_3222 winner) {
        boolean isBot = isBot(winner);

        if (isBot) {
            broadcastMessage(world, "§6§lBOT " + winner.method_5477().getString() + " WON AIRDROP MODE!");
            broadcastMessage(world, "§eThe bot defeated all " + (airdropsPlayers.size() + botPlayers.size() - 1) + " opponents!");
            logAirdropsEvent("BOT_WINNER", "Bot " + winner.method_5477().getString() + " won airdrop mode");
        } else {
            broadcastMessage(world, "§6§l" + winner.method_5477().getString() + " WON AIRDROP MODE!");
            broadcastMessage(world, "§eCongratulations on victory over " + (airdropsPlayers.size() + botPlayers.size() - 1) + " opponents!");
            logAirdropsEvent("PLAYER_WINNER", "Player " + winner.method_5477().getString() + " won airdrop mode");
        }

        endAirdrops(world);

        // Rewards come after the end of the game has cleared effects
        winner.method_6092(new class_1293(class_1294.field_5912, 400, 0));
        winner.method_6092(new class_1293(class_1294.field_5924, 400, 2));
        winner.method_6092(new class_1293(class_1294.field_5898, 400, 4));
        winner.method_6092(new class_1293(class_1294.field_5904, 400, 1));

        if (!isBot) {
            winner.method_5783(class_3417.field_14709, 1.0f, 1.0f);
            logAirdropsEvent("WINNER_REWARDED", "Rewards given to winner: " + winner.method_5477().getString());
        }
    }

    /**
     * Lowering the flag first makes tasks already queued on the server executor return at their
     * flag check. cancel(false) then stops later runs without interrupting a run in progress. Bots
     * that are alive and not removed get method_5768(), the border size is set to 30000000, and
     * real participants return to the position from method_43126.
     */
    private static void endAirdrops(class_3218 world) {
        airdropsActive = false;

        if (countdownTimer.get() != null) countdownTimer.get().cancel(false);
        if (airdropTimer.get() != null) airdropTimer.get().cancel(false);
        if (borderShrinkTimer.get() != null) borderShrinkTimer.get().cancel(false);
        if (effectTimer.get() != null) effectTimer.get().cancel(false);
        if (botTimer.get() != null) botTimer.get().cancel(false);
        if (winnerCheckTimer.get() != null) winnerCheckTimer.get().cancel(false);

        for (class_3222 bot : botPlayers) {
            if (bot.method_5805() && !bot.method_31481()) {
                bot.method_5768();
                logAirdropsEvent("BOT_KILLED", "Bot " + bot.method_5477().getString() + " killed during cleanup");
            }
        }

        // Only the tracking lists are emptied. No call is made on the cart entities themselves.
        activeChestMinecarts.clear();
        activeTntMinecarts.clear();

        world.method_8621().method_11969(30000000);

        class_2338 spawn = world.method_43126();

        // Only participants with method_5805() true and method_14239() false are moved and then
        // given method_6012() and method_31548().method_5448(). The others stay where they are but
        // are still dropped from the list below.
        for (class_3222 player : airdropsPlayers) {
            class_3222 online = world.method_8503().method_3760().method_14602(player.method_5667());
            if (online != null) player = online; // A respawned player is a new entity
            if (player.method_5805() && !player.method_14239()) {
                player.method_14251(
                        world,
                        spawn.method_10263() + 0.5,
                        spawn.method_10264(),
                        spawn.method_10260() + 0.5,
                        player.method_36454(),
                        player.method_36455()
                );

                player.method_6012();
                player.method_31548().method_5448();

                player.method_43496(class_2561.method_43470("§aReturning to spawn!")
                        .method_27692(class_124.field_1060));

                logAirdropsEvent("PLAYER_RETURNED", player.method_5477().getString() + " returned to spawn");
            }
        }

        // Cleared only after the loops above have finished iterating these lists.
        airdropsPlayers.clear();
        botPlayers.clear();

        broadcastMessage(world, "§6Airdrops mode completed! Thanks for playing!");
        logAirdropsEvent("AIRDROP_FINISHED", "Airdrops mode completed");
    }

    /**
     * Sends to every entry of method_14571(), not only participants, with no style beyond the §
     * codes in the text.
     */
    private static void broadcastMessage(class_3218 world, String message) {
        for (class_3222 player : world.method_8503().method_3760().method_14571()) {
            player.method_43496(class_2561.method_43470(message));
        }
    }

    /**
     * Forwards only while AdminPanel has users, and prefixes the type with AIRDROP_, so
     * "AIRDROP_START" is logged as "AIRDROP_AIRDROP_START".
     */
    private static void logAirdropsEvent(String eventType, String details) {
        if (!AdminPanel.getAdminPanelUsers().isEmpty()) {
            AdminPanel.logEvent("AIRDROP_" + eventType, details);
        }
    }

    /**
     * Waits up to 5 seconds for running tasks, then calls shutdownNow. If interrupted while
     * waiting, it also calls shutdownNow and restores the thread's interrupt flag. The shared
     * scheduler then rejects new tasks, so a later startAirdrops would get a
     * RejectedExecutionException from scheduleAtFixedRate.
     */
    public static void onShutdown() {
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

    public static boolean isAirdropsActive() {
        return airdropsActive;
    }

    /**
     * Does not check airdropsActive, so with no round running it still resets the border,
     * broadcasts the completion message and logs.
     */
    public static void forceEndAirdrops(class_3218 world) {
        logAirdropsEvent("FORCE_END", "Airdrops force ended by administrator");
        endAirdrops(world);
    }

    /**
     * Drop tiers, chosen by getAirdropType and read by the color, name and fill switches.
     */
    private enum AirdropType {
        NORMAL,
        MEGA,
        ULTRA
    }
}
