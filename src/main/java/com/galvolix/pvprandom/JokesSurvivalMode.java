/*
 * Runs a timed survival game for everyone online: it records where each player stands, picks a
 * random centre, resets and rings the players around it, then fires one of 24 numbered jokes at a
 * random participant every 60 to 300 seconds. All state is static and shared, so only one game can
 * run at a time. startJokesSurvival begins a game, and scheduleNextJoke keeps a self-renewing
 * chain of single delayed tasks. endSurvival, forceEndSurvival or shutdown stop it. The scheduler
 * thread only waits out each delay; the joke itself is handed to the server's executor, and
 * AdminPanel is told about each upcoming joke, each executed joke and the end.
 */
package com.galvolix.pvprandom;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import net.minecraft.class_124;
import net.minecraft.class_1267;
import net.minecraft.class_1291;
import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1454;
import net.minecraft.class_1510;
import net.minecraft.class_1511;
import net.minecraft.class_1538;
import net.minecraft.class_1541;
import net.minecraft.class_1701;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1928;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2561;
import net.minecraft.class_2902;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3419;

public class JokesSurvivalMode {

    /**
     * One generator shared by every random choice in the class: the centre, the delays, joke
     * types, targets and the rolls inside each joke.
     */
    private static final Random random = new Random();
    /**
     * A single background thread whose only job is waiting out each delay before it passes the
     * real work to the server.
     */
    private static final ScheduledExecutorService scheduler = Executors.newScheduledThreadPool(1);
    /**
     * Handle of the one pending joke; scheduleNextJoke replaces it, and endSurvival, shutdown and
     * triggerSpecificJoke cancel it.
     */
    private static ScheduledFuture<?> jokeTimer;
    /**
     * Guard flag: starting is refused while it is true, and queued joke tasks recheck it before
     * running, so clearing it stops the chain even when a task is already queued.
     */
    private static boolean survivalActive = false;
    /**
     * Keyed by UUID so endSurvival can look up each participant's recorded block position; cleared
     * at every start and end.
     */
    private static final Map<UUID, class_2338> playerStartPositions = new HashMap<>();
    /**
     * Snapshot of the players online when the game began; players who join later are never added,
     * and every joke target and membership check uses this list.
     */
    private static List<class_3222> currentPlayers = new ArrayList<>();
    /**
     * Set once per game by findRandomLocationAroundPlayers and read by teleportPlayers to build
     * the starting ring.
     */
    private static class_2338 worldCenter;
    /**
     * Milliseconds of the game start or of the most recent timed joke.
     */
    private static long lastJokeTime = 0;

    /**
     * Public entry point: a second start or an empty server only sends a message to the initiator;
     * otherwise a copy of the online list goes to startSurvivalSequence.
     */
    public static void startJokesSurvival(class_3218 world, class_3222 initiator) {
        if (survivalActive) {
            initiator.method_43496(class_2561.method_43470("§cJokes Survival is already active! Wait for the current game to end.").method_27692(class_124.field_1061));
            return;
        }

        // Copying gives the game a fixed list even if the server's own list changes while it runs.
        List<class_3222> players = new ArrayList<>(world.method_8503().method_3760().method_14571());
        if (players.isEmpty()) {
            initiator.method_43496(class_2561.method_43470("§cNo players to start Jokes Survival!").method_27692(class_124.field_1061));
            return;
        }

        startSurvivalSequence(world, players);
    }

    /**
     * Order matters: positions are saved before anyone moves so endSurvival can send players back,
     * the centre is taken from where players stand now, and the timer starts last so no joke can
     * fire before players are placed.
     */
    private static void startSurvivalSequence(class_3218 world, List<class_3222> players) {
        // Set first so a second start request is refused from this point on.
        survivalActive = true;
        currentPlayers = new ArrayList<>(players);
        playerStartPositions.clear();
        lastJokeTime = System.currentTimeMillis();

        // Save starting positions
        for (class_3222 player : players) {
            playerStartPositions.put(player.method_5667(), player.method_24515());
        }

        // Select random world center position around players
        worldCenter = findRandomLocationAroundPlayers(world, players);

        // Apply server rules
        applySurvivalRules(world);

        // Reset all players
        for (class_3222 player : players) {
            resetPlayerData(player);
        }

        // Teleport players in a circle around the world center
        teleportPlayers(world, players);

        // Start notifications
        broadcastToPlayers(players, "§6=== JOKES SURVIVAL STARTED ===");
        broadcastToPlayers(players, "§fSurvive as best you can!");
        broadcastToPlayers(players, "§cJokes occur every 1-5 minutes!");
        broadcastToPlayers(players, "§eTeleported to height 100 with slow falling!");
        broadcastToPlayers(players, "§eGood luck!");

        // Start timer for first joke
        startJokeTimer(world);
    }

    /**
     * Picks one random player and shifts X and Z by nextInt(1000) - 500, i.e. -500 to 499 blocks;
     * Y comes from method_8624 at that column. A player at x=0 with a roll of 730 gives x=230. An
     * empty list falls back to method_43126.
     */
    private static class_2338 findRandomLocationAroundPlayers(class_3218 world, List<class_3222> players) {
        if (players.isEmpty()) {
            return world.method_43126();
        }

        class_3222 centerPlayer = players.get(random.nextInt(players.size()));
        int range = 500;

        // The int cast truncates toward zero, so x=-3.7 becomes -3 before the offset is added.
        int x = (int) centerPlayer.method_23317() + random.nextInt(range * 2) - range;
        int z = (int) centerPlayer.method_23321() + random.nextInt(range * 2) - range;
        int y = world.method_8624(class_2902.class_2903.field_13202, x, z);

        return new class_2338(x, y, z);
    }

    /**
     * Sets the difficulty to the value getDifficultyName labels "Normal", the time value to 1000,
     * and three game rules to true, false and true in turn.
     */
    private static void applySurvivalRules(class_3218 world) {
        world.method_8503().method_3776(class_1267.field_5802, true);
        world.method_29199(1000);

        world.method_8450().method_20746(class_1928.field_19395)
                .method_20758(true, world.method_8503());

        world.method_8450().method_20746(class_1928.field_19389)
                .method_20758(false, world.method_8503());

        world.method_8450().method_20746(class_1928.field_19396)
                .method_20758(true, world.method_8503());
    }

    /**
     * Calls method_5448 on two containers, sets health through method_6033 to method_6063's value,
     * food values to 20 and 5.0, then calls method_6012.
     */
    private static void resetPlayerData(class_3222 player) {
        player.method_31548().method_5448();
        player.method_7274().method_5448();
        player.method_6033(player.method_6063());
        player.method_7344().method_7580(20);
        player.method_7344().method_7581(5.0f);
        player.method_6012();
    }

    /**
     * Spreads players evenly on a 50-block circle around worldCenter, all at y=100, each facing a
     * random yaw. With 4 players angleStep is π/2, so player 0 lands at (cx+50, cz) and player 1
     * at (cx, cz+50). The coordinates stay fractional here, unlike the integer centre.
     */
    private static void teleportPlayers(class_3218 world, List<class_3222> players) {
        double radius = 50.0; // 50 block radius around world center
        double angleStep = 2 * Math.PI / players.size();

        for (int i = 0; i < players.size(); i++) {
            class_3222 player = players.get(i);
            double angle = i * angleStep;

            double x = worldCenter.method_10263() + radius * Math.cos(angle);
            double z = worldCenter.method_10260() + radius * Math.sin(angle);
            int y = 100; // Height 100

            player.method_14251(world, x, y, z, random.nextFloat() * 360, 0.0f);
            // Effect lasting 600 ticks at level 0 with both flags false; the start broadcast
            // announces this as slow falling.
            player.method_6092(new class_1293(class_1294.field_5906, 600, 0, false, false));
        }
    }

    private static void startJokeTimer(class_3218 world) {
        scheduleNextJoke(world);
    }

    /**
     * Each run picks the next delay and type, schedules one task and publishes both to AdminPanel;
     * that task schedules the following joke itself, so only one joke is ever pending.
     */
    private static void scheduleNextJoke(class_3218 world) {
        // Cancelling a still-pending task keeps a manual trigger or a repeated call from leaving
        // two chains running.
        if (jokeTimer != null && !jokeTimer.isDone()) {
            jokeTimer.cancel(false);
        }

        // Random delay between 1-5 minutes
        int delaySeconds = (1 + random.nextInt(5)) * 60; // 1-5 minutes in seconds

        // Pick the next event now so the admin panel can show it
        int nextJokeType = random.nextInt(24);

        // The scheduler thread only forwards the body to the server's execute, so world and player
        // changes happen there. The active check repeats because endSurvival may run between
        // scheduling and execution.
        jokeTimer = scheduler.schedule(() -> world.method_8503().execute(() -> {
            if (survivalActive && !currentPlayers.isEmpty()) {
                try {
                    executeRandomJoke(world, nextJokeType);
                    lastJokeTime = System.currentTimeMillis();

                    // Schedule next joke ONLY after current one execution
                    if (survivalActive) {
                        scheduleNextJoke(world);
                    }
                } catch (Exception e) {
                    System.err.println("Error executing joke: " + e.getMessage());
                    e.printStackTrace();
                    // If error, still planning next joke
                    if (survivalActive) {
                        scheduleNextJoke(world);
                    }
                }
            }
        }), delaySeconds, TimeUnit.SECONDS);

        // Update timer in admin panel
        AdminPanel.setNextJokeTimer(delaySeconds * 1000L, nextJokeType);

        System.out.println("Scheduled joke #" + nextJokeType + " (" + getJokeEventName(nextJokeType) + ") in " + delaySeconds + " seconds");
    }

    /**
     * Chooses its own random target at run time, separate from anything chosen when scheduling,
     * logs the type and name, then dispatches.
     */
    private static void executeRandomJoke(class_3218 world, int jokeType) {
        if (currentPlayers.isEmpty()) return;

        class_3222 targetPlayer = getRandomPlayer();
        if (targetPlayer == null) return;

        String playerName = targetPlayer.method_5477().getString();
        String jokeName = getJokeEventName(jokeType);

        // Log the event
        AdminPanel.logEvent("JOKES_SURVIVAL", "Event #" + jokeType + " (" + jokeName + ") on player " + playerName);

        executeJokeByType(world, targetPlayer, jokeType);
    }

    private static void executeRandomJoke(class_3218 world) {
        executeRandomJoke(world, random.nextInt(24));
    }

    /**
     * Any value outside 0–23 matches no case and does nothing. Cases 8, 9 and 22 ignore the chosen
     * player and act on the world instead.
     */
    private static void executeJokeByType(class_3218 world, class_3222 player, int jokeType) {
        switch (jokeType) {
            case 0: applyRandomEffect(player); break;
            case 1: randomTeleport(player, world); break;
            case 2: randomKill(player, world); break;
            case 3: clearRandomInventory(player, world); break;
            case 4: spawnMobOnPlayer(player, world); break;
            case 5: teleportUp(player, world); break;
            case 6: giveRandomItem(player); break;
            case 7: spawnPrimedTnt(player, world); break;
            case 8: changeRandomDifficulty(world); break;
            case 9: changeRandomTime(world); break;
            case 10: teleportAllToPlayer(world, player); break;
            case 11: spawnAnvilAbovePlayer(player, world); break;
            case 12: removeHunger(player); break;
            case 13: placeLavaOnPlayer(player, world); break;
            case 14: placeWaterWithPufferfish(player, world); break;
            case 15: spawnTntMinecartAbovePlayer(player, world); break;
            case 16: replaceInventoryWithDirt(player); break;
            case 17: replaceOresWithCopper(world, player); break;
            case 18: spawnEndCrystalOnPlayer(player, world); break;
            case 19: createCobwebCage(player, world); break;
            case 20: summonLightningOnPlayer(player, world); break;
            case 21: setFireOnPlayer(player, world); break;
            case 22: setRandomTickSpeed(world); break;
            case 23: playScarySound(player, world); break;
        }
    }

    /**
     * Must stay in step with executeJokeByType; its text is used in the console line and in the
     * AdminPanel log.
     */
    public static String getJokeEventName(int eventNumber) {
        switch (eventNumber) {
            case 0: return "Random Effect";
            case 1: return "Teleportation";
            case 2: return "Kill";
            case 3: return "Inventory Clear";
            case 4: return "Mob Spawn";
            case 5: return "Upward Teleport";
            case 6: return "Give Item";
            case 7: return "TNT";
            case 8: return "Difficulty";
            case 9: return "Time";
            case 10: return "Teleport All";
            case 11: return "Anvil";
            case 12: return "Hunger";
            case 13: return "Lava";
            case 14: return "Water with Pufferfish";
            case 15: return "TNT Minecart";
            case 16: return "Dirt Inventory";
            case 17: return "Ore Replacement";
            case 18: return "End Crystal";
            case 19: return "Cobweb";
            case 20: return "Lightning";
            case 21: return "Fire";
            case 22: return "Tick Speed";
            case 23: return "Scary Sound";
            default: return "Unknown";
        }
    }

    // ===== JOKE EVENT METHODS =====

    private static class_3222 getRandomPlayer() {
        // Null on an empty list; callers treat null as a reason to skip.
        if (currentPlayers.isEmpty()) return null;
        return currentPlayers.get(random.nextInt(currentPlayers.size()));
    }

    /**
     * About 20% of calls pick from the 12-entry array, 80% from the 11-entry one. The level roll
     * gives 0 below 0.75, 1 below 0.95, 2 below 0.99 and 3 otherwise, i.e. 75/20/4/1 percent.
     */
    public static void applyRandomEffect(class_3222 player) {
        random.nextDouble();
        double positiveChance = 0.2;
        boolean positive = random.nextDouble() < positiveChance;

        class_1291 effect;
        if (positive) {
            class_1291[] positiveEffects = {
                    class_1294.field_5904, class_1294.field_5913, class_1294.field_5910,
                    class_1294.field_5924, class_1294.field_5907, class_1294.field_5918,
                    class_1294.field_5923, class_1294.field_5905, class_1294.field_5925,
                    class_1294.field_5914, class_1294.field_5898, class_1294.field_5922
            };
            effect = positiveEffects[random.nextInt(positiveEffects.length)];
        } else {
            class_1291[] negativeEffects = {
                    class_1294.field_5909, class_1294.field_5901, class_1294.field_5916,
                    class_1294.field_5919, class_1294.field_5903, class_1294.field_5911,
                    class_1294.field_5899, class_1294.field_5920, class_1294.field_5902,
                    class_1294.field_5912, class_1294.field_38092
            };
            effect = negativeEffects[random.nextInt(negativeEffects.length)];
        }

        double levelChance = random.nextDouble();
        int level;
        if (levelChance < 0.75) {
            level = 0;
        } else if (levelChance < 0.95) {
            level = 1;
        } else if (levelChance < 0.99) {
            level = 2;
        } else {
            level = 3;
        }

        // 5 + nextInt(26) gives 5–30, times 20 gives 100 to 600 ticks; a roll of 10 yields 300.
        int duration = (5 + random.nextInt(26)) * 20;
        player.method_6092(new class_1293(effect, duration, level));
    }

    /**
     * Shifts X and Z by -100 to 99 from the current block, takes Y from method_8624 at the new
     * column and keeps the player's facing.
     */
    public static void randomTeleport(class_3222 player, class_3218 world) {
        int range = 100;
        int x = (int) player.method_23317() + random.nextInt(range * 2) - range;
        int z = (int) player.method_23321() + random.nextInt(range * 2) - range;
        int y = world.method_8624(class_2902.class_2903.field_13202, x, z);

        player.method_14251(world, x, y, z, player.method_36454(), player.method_36455());
    }

    /**
     * The death is logged first so the AdminPanel record exists before method_5768 runs.
     */
    public static void randomKill(class_3222 target, class_3218 world) {
        if (target != null) {
            // Log the death before killing the player
            AdminPanel.logPlayerDeath(target);
            target.method_5768();
        }
    }

    public static void clearRandomInventory(class_3222 target, class_3218 world) {
        if (target != null) {
            target.method_31548().method_5448();
        }
    }

    /**
     * A roll below 0.66 picks one of six types, below 0.99 one of five, otherwise field_6116,
     * about a 1% chance. Only that type is built with its own constructor and placed 10 blocks
     * above the player; the others come from method_5883, and a null result spawns nothing.
     */
    public static void spawnMobOnPlayer(class_3222 player, class_3218 world) {
        if (player == null || world == null) return;

        double mobChance = random.nextDouble();
        class_1299<?> mobType;

        if (mobChance < 0.66) {
            class_1299<?>[] hostileMobs = {
                    class_1299.field_6051, class_1299.field_6137, class_1299.field_6046,
                    class_1299.field_6079, class_1299.field_6091, class_1299.field_6145
            };
            mobType = hostileMobs[random.nextInt(hostileMobs.length)];
        } else if (mobChance < 0.99) {
            class_1299<?>[] passiveMobs = {
                    class_1299.field_6085, class_1299.field_6093, class_1299.field_6115,
                    class_1299.field_6132, class_1299.field_6140
            };
            mobType = passiveMobs[random.nextInt(passiveMobs.length)];
        } else {
            mobType = class_1299.field_6116;
        }

        if (mobType == class_1299.field_6116) {
            class_1510 dragon = new class_1510(class_1299.field_6116, world);
            dragon.method_5808(player.method_23317(), player.method_23318() + 10, player.method_23321(), 0, 0);
            world.method_8649(dragon);
        } else {
            class_1297 mob = mobType.method_5883(world);
            if (mob != null) {
                mob.method_5808(player.method_23317(), player.method_23318(), player.method_23321(),
                        random.nextFloat() * 360, 0);
                world.method_8649(mob);
            }
        }
    }

    /**
     * Rises 20 to 40 blocks (20 + nextInt(21)) and moves only if method_26215 holds at the target
     * and at its method_10074 neighbour; otherwise this joke does nothing.
     */
    public static void teleportUp(class_3222 player, class_3218 world) {
        int upDistance = 20 + random.nextInt(21);
        class_2338 newPos = player.method_24515().method_10086(upDistance);

        if (world.method_8320(newPos).method_26215() &&
                world.method_8320(newPos.method_10074()).method_26215()) {
            player.method_14251(world, newPos.method_10263(), newPos.method_10264(),
                    newPos.method_10260(), player.method_36454(), player.method_36455());
        }
    }

    /**
     * Twelve stacks are built on every call and one is picked uniformly.
     */
    public static void giveRandomItem(class_3222 player) {
        class_1799[] randomItems = {
                new class_1799(class_1802.field_8477),
                new class_1799(class_1802.field_8620),
                new class_1799(class_1802.field_8695),
                new class_1799(class_1802.field_8687),
                new class_1799(class_1802.field_8176, 16),
                new class_1799(class_1802.field_8463),
                new class_1799(class_1802.field_8634, 8),
                new class_1799(class_1802.field_8626, 4),
                new class_1799(class_1802.field_8705),
                new class_1799(class_1802.field_8187),
                new class_1799(class_1802.field_8281, 8),
                new class_1799(class_1802.field_8367)
        };

        class_1799 item = randomItems[random.nextInt(randomItems.length)];
        player.method_31548().method_7394(item.method_7972());
    }

    /**
     * Spawned at the player's exact position with method_6967(100).
     */
    public static void spawnPrimedTnt(class_3222 player, class_3218 world) {
        if (player == null || world == null) return;

        class_1541 tnt = new class_1541(class_1299.field_6063, world);
        tnt.method_5808(player.method_23317(), player.method_23318(), player.method_23321(), 0, 0);
        tnt.method_6967(100);
        world.method_8649(tnt);
    }

    /**
     * Picks uniformly from three; the current value can come up again, in which case nothing
     * changes.
     */
    public static void changeRandomDifficulty(class_3218 world) {
        class_1267[] difficulties = {class_1267.field_5805, class_1267.field_5802, class_1267.field_5807};
        class_1267 newDifficulty = difficulties[random.nextInt(difficulties.length)];
        world.method_8503().method_3776(newDifficulty, true);
    }

    /**
     * One of four fixed time values, chosen uniformly.
     */
    public static void changeRandomTime(class_3218 world) {
        int[] times = {0, 6000, 12000, 18000};
        int newTime = times[random.nextInt(times.length)];
        world.method_29199(newTime);
    }

    /**
     * Compared with equals so the target stays put while everyone else takes its exact coordinates
     * and keeps their own facing.
     */
    public static void teleportAllToPlayer(class_3218 world, class_3222 target) {
        for (class_3222 player : currentPlayers) {
            if (!player.equals(target)) {
                player.method_14251(world, target.method_23317(), target.method_23318(),
                        target.method_23321(), player.method_36454(), player.method_36455());
            }
        }
    }

    /**
     * Sixteen blocks up, and only where method_26215 holds, so an occupied spot leaves the world
     * unchanged.
     */
    public static void spawnAnvilAbovePlayer(class_3222 player, class_3218 world) {
        class_2338 anvilPos = player.method_24515().method_10086(16);
        if (world.method_8320(anvilPos).method_26215()) {
            world.method_8501(anvilPos, class_2246.field_10535.method_9564());
        }
    }

    public static void removeHunger(class_3222 player) {
        player.method_7344().method_7580(0);
    }

    /**
     * Same check at the player's own block position; if it fails, nothing is placed.
     */
    public static void placeLavaOnPlayer(class_3222 player, class_3218 world) {
        class_2338 playerPos = player.method_24515();
        if (world.method_8320(playerPos).method_26215()) {
            world.method_8501(playerPos, class_2246.field_10164.method_9564());
        }
    }

    /**
     * Water placement depends on the check, but the entity is spawned either way, set with
     * method_6596(2).
     */
    public static void placeWaterWithPufferfish(class_3222 player, class_3218 world) {
        if (player == null || world == null) return;

        class_2338 playerPos = player.method_24515();

        if (world.method_8320(playerPos).method_26215()) {
            world.method_8501(playerPos, class_2246.field_10382.method_9564());
        }

        class_1454 pufferfish = new class_1454(class_1299.field_6062, world);
        pufferfish.method_5808(player.method_23317(), player.method_23318(), player.method_23321(), 0, 0);
        pufferfish.method_6596(2);
        world.method_8649(pufferfish);
    }

    /**
     * Eight blocks above; adding 0.5 to X and Z centres the entity in that block.
     */
    public static void spawnTntMinecartAbovePlayer(class_3222 player, class_3218 world) {
        if (player == null || world == null) return;

        class_2338 spawnPos = player.method_24515().method_10086(8);
        class_1701 tntMinecart = new class_1701(class_1299.field_6053, world);
        tntMinecart.method_5808(spawnPos.method_10263() + 0.5, spawnPos.method_10264(),
                spawnPos.method_10260() + 0.5, 0, 0);
        world.method_8649(tntMinecart);
    }

    /**
     * Aims for 5 to 10 slots, walking them in order and replacing a non-empty slot only on a coin
     * flip. It stops as soon as the target is met but can reach the last slot having replaced
     * fewer, even none.
     */
    public static void replaceInventoryWithDirt(class_3222 player) {
        int slotsToReplace = 5 + random.nextInt(6);
        int replaced = 0;

        for (int i = 0; i < player.method_31548().method_5439() && replaced < slotsToReplace; i++) {
            if (random.nextBoolean() && !player.method_31548().method_5438(i).method_7960()) {
                player.method_31548().method_5447(i, new class_1799(class_2246.field_10566.method_8389()));
                replaced++;
            }
        }
    }

    /**
     * Checks every block in a 41×41×41 cube around the player (68,921 positions), reading the
     * state up to five times at each, and swaps any of the five listed blocks for field_27119.
     */
    public static void replaceOresWithCopper(class_3218 world, class_3222 player) {
        int radius = 20;
        class_2338 center = player.method_24515();
        int replacements = 0;

        for (int x = -radius; x <= radius; x++) {
            for (int y = -radius; y <= radius; y++) {
                for (int z = -radius; z <= radius; z++) {
                    class_2338 pos = center.method_10069(x, y, z);
                    if (world.method_8320(pos).method_26204() == class_2246.field_10212 ||
                            world.method_8320(pos).method_26204() == class_2246.field_10571 ||
                            world.method_8320(pos).method_26204() == class_2246.field_10442 ||
                            world.method_8320(pos).method_26204() == class_2246.field_10013 ||
                            world.method_8320(pos).method_26204() == class_2246.field_10418) {
                        world.method_8501(pos, class_2246.field_27119.method_9564());
                        replacements++;
                    }
                }
            }
        }
    }

    public static void spawnEndCrystalOnPlayer(class_3222 player, class_3218 world) {
        if (player == null || world == null) return;

        class_1511 endCrystal = new class_1511(class_1299.field_6110, world);
        endCrystal.method_5808(player.method_23317(), player.method_23318(), player.method_23321(), 0, 0);
        world.method_8649(endCrystal);
    }

    /**
     * With size 1 the loops cover a 3×3×3 cube; the condition keeps the 26 outer positions and
     * skips the centre, the player's own block, and each is filled only where method_26215 holds.
     */
    public static void createCobwebCage(class_3222 player, class_3218 world) {
        class_2338 center = player.method_24515();
        int size = 1;

        for (int x = -size; x <= size; x++) {
            for (int y = -size; y <= size; y++) {
                for (int z = -size; z <= size; z++) {
                    if (x == -size || x == size || y == -size || y == size || z == -size || z == size) {
                        class_2338 webPos = center.method_10069(x, y, z);
                        if (world.method_8320(webPos).method_26215()) {
                            world.method_8501(webPos, class_2246.field_10343.method_9564());
                        }
                    }
                }
            }
        }
    }

    /**
     * Spawned at the player's exact position.
     */
    public static void summonLightningOnPlayer(class_3222 player, class_3218 world) {
        if (player == null || world == null) return;

        class_1538 lightning = new class_1538(class_1299.field_6112, world);
        lightning.method_5808(player.method_23317(), player.method_23318(), player.method_23321(), 0, 0);
        world.method_8649(lightning);
    }

    /**
     * Passes 200 to method_20803.
     */
    public static void setFireOnPlayer(class_3222 player, class_3218 world) {
        player.method_20803(200);
    }

    /**
     * nextInt(1000) gives 0–999, written to the field_19399 rule through method_35236.
     */
    public static void setRandomTickSpeed(class_3218 world) {
        int tickSpeed = random.nextInt(1000);
        world.method_8450().method_20746(class_1928.field_19399)
                .method_35236(tickSpeed, world.method_8503());
    }

    /**
     * Played at the player's block with volume 1.0 and pitch 0.5; the null first argument excludes
     * no listener.
     */
    public static void playScarySound(class_3222 player, class_3218 world) {
        world.method_8396(null, player.method_24515(), class_3417.field_38075, class_3419.field_15251, 1.0F, 0.5F);
    }

    /**
     * Does nothing when no game is active or the list is empty. Otherwise it runs the given type
     * on a random participant at once, then replaces the pending timer so the next joke is a fresh
     * 60–300 seconds away. An unknown type runs nothing but still resets the timer.
     */
    public static void triggerSpecificJoke(class_3218 world, int jokeType) {
        if (!survivalActive) return;

        class_3222 targetPlayer = getRandomPlayer();
        if (targetPlayer != null) {
            executeJokeByType(world, targetPlayer, jokeType);

            // Reset timer after execution
            if (jokeTimer != null) {
                jokeTimer.cancel(false);
            }
            scheduleNextJoke(world);
        }
    }

    /**
     * Seven effects have fixed labels; any other falls back to the text from method_5560.
     */
    public static String getEffectName(class_1291 effect) {
        if (effect == class_1294.field_5904) return "Speed";
        if (effect == class_1294.field_5909) return "Slowness";
        if (effect == class_1294.field_5899) return "Poison";
        if (effect == class_1294.field_5924) return "Regeneration";
        if (effect == class_1294.field_5910) return "Strength";
        if (effect == class_1294.field_5911) return "Weakness";
        if (effect == class_1294.field_5902) return "Levitation";
        return effect.method_5560().getString();
    }

    /**
     * Six types have fixed labels; any other falls back to the text from method_5897.
     */
    public static String getMobName(class_1299<?> mobType) {
        if (mobType == class_1299.field_6051) return "Zombie";
        if (mobType == class_1299.field_6137) return "Skeleton";
        if (mobType == class_1299.field_6046) return "Creeper";
        if (mobType == class_1299.field_6116) return "Ender Dragon";
        if (mobType == class_1299.field_6085) return "Cow";
        if (mobType == class_1299.field_6093) return "Pig";
        return mobType.method_5897().getString();
    }

    /**
     * Three values are handled and any other returns "Unknown".
     */
    public static String getDifficultyName(class_1267 difficulty) {
        switch (difficulty) {
            case field_5805: return "Easy";
            case field_5802: return "Normal";
            case field_5807: return "Hard";
            default: return "Unknown";
        }
    }

    // ===== SURVIVAL CONTROL METHODS =====

    private static void broadcastToPlayers(List<class_3222> players, String message) {
        // Reaches only the given list, unlike broadcastMessage, which reaches everyone online.
        for (class_3222 player : players) {
            player.method_43496(class_2561.method_43470(message));
        }
    }

    /**
     * Sends to every player online at call time, including people who are not in the game.
     */
    private static void broadcastMessage(class_3218 world, String message) {
        for (class_3222 player : world.method_8503().method_3760().method_14571()) {
            player.method_43496(class_2561.method_43470(message));
        }
    }

    /**
     * The flag is cleared before cancelling so a task already passed to the server sees it and
     * skips. Players without a saved position stay where they are, but each participant still gets
     * method_6012.
     */
    public static void endSurvival(class_3218 world) {
        if (!survivalActive) return;

        survivalActive = false;

        if (jokeTimer != null) {
            jokeTimer.cancel(true);
        }

        // Clear timer in admin panel
        AdminPanel.clearNextJokeTimer();

        // Return players to start positions
        for (class_3222 player : currentPlayers) {
            class_2338 startPos = playerStartPositions.get(player.method_5667());
            if (startPos != null) {
                player.method_14251(world, startPos.method_10263(), startPos.method_10264(),
                        startPos.method_10260(), player.method_36454(), player.method_36455());
            }
            player.method_6012();
        }

        broadcastMessage(world, "§6§lJOKES SURVIVAL ENDED!");

        // Clearing both here makes isPlayerInJokesSurvival false for everyone and lets the next
        // start record fresh positions.
        currentPlayers.clear();
        playerStartPositions.clear();
    }

    public static boolean isSurvivalActive() {
        return survivalActive;
    }

    /**
     * Its notice is sent first, so it appears before the end message.
     */
    public static void forceEndSurvival(class_3218 world) {
        if (survivalActive) {
            broadcastMessage(world, "§cJokes Survival force ended by administrator.");
            endSurvival(world);
        }
    }

    /**
     * Call only when no further game will run: the shared executor accepts no new tasks afterward
     * and AdminPanel is shut down too. survivalActive is left as it is.
     */
    public static void shutdown() {
        if (jokeTimer != null) {
            jokeTimer.cancel(true);
        }
        scheduler.shutdown();
        AdminPanel.shutdown();
    }

    /**
     * False whenever no game is active; otherwise it matches UUIDs against the list taken at
     * start.
     */
    public static boolean isPlayerInJokesSurvival(UUID playerUUID) {
        return survivalActive &&
                currentPlayers.stream().anyMatch(player -> player.method_5667().equals(playerUUID));
    }
}
