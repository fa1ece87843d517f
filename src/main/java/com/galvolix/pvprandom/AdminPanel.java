/*
 * Keeps the admin-panel state for the mod's game modes as static data and sends it to players who
 * have the panel switched on. The same set of admin UUIDs decides who receives every broadcast,
 * including the lines written by logEvent. logEvent is the single entry point that records a
 * timestamped log line, counts the event by name and forwards it to those admins; death counting
 * and the manual joke trigger report through it. A countdown to the next Jokes Survival event is
 * kept as an absolute deadline plus a type number. Once setNextJokeTimer starts it, a
 * single-thread scheduler posts a refresh to the server every second, which redraws the admins'
 * action bar until the deadline passes its grace window or the timer is cleared.
 */
package com.galvolix.pvprandom;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import net.minecraft.class_124;
import net.minecraft.class_2561;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_5250;

public class AdminPanel {
    /**
     * Only the keys matter, because the value is always true. A player counts as an admin while
     * their UUID is present. A concurrent map lets broadcasts iterate the keys while other calls
     * toggle entries.
     */
    private static final Map<UUID, Boolean> adminPanelUsers = new ConcurrentHashMap<>();
    /**
     * Running count per event name, bumped by logEvent. Nothing in this class resets it, so totals
     * cover the whole server run.
     */
    private static final Map<String, Integer> eventStatistics = new ConcurrentHashMap<>();
    /**
     * Keyed by UUID so that counts survive a player leaving. Names are looked up only when the
     * statistics are shown.
     */
    private static final Map<UUID, Integer> playerDeathCount = new ConcurrentHashMap<>();
    /**
     * Single add and get calls are locked by the wrapper. Multi-step reads such as the loop in
     * showEventLog must hold the list's own lock to see a consistent size.
     */
    private static final List<String> eventLog = Collections.synchronizedList(new ArrayList<>());
    /**
     * The scheduler's one thread only drives the one-second tick. The refresh itself is handed to
     * the server through execute.
     */
    private static final ScheduledExecutorService scheduler = Executors.newScheduledThreadPool(1);
    /**
     * At most one repeating refresh task is kept here. setNextJokeTimer replaces it, and
     * clearNextJokeTimer and shutdown cancel it.
     */
    private static ScheduledFuture<?> nextEventTimer;

    /**
     * Returns the live map itself, so callers that change it change who receives admin broadcasts.
     */
    public static Map<UUID, Boolean> getAdminPanelUsers() {
        return adminPanelUsers;
    }

    // Enable/disable admin panel for player
    public static void toggleAdminPanel(class_3222 player, boolean enabled) {
        // Enabling twice just re-puts the same key. Disabling a player who was never an admin
        // still sends the DISABLED message.
        UUID playerId = player.method_5667();
        if (enabled) {
            adminPanelUsers.put(playerId, true);
            player.method_43496(class_2561.method_43470("§aAdmin panel ENABLED").method_27692(class_124.field_1060));
            // The status summary is sent right after enabling, so a new admin sees the state of
            // every mode at once.
            sendCurrentStatus(player);
        } else {
            adminPanelUsers.remove(playerId);
            player.method_43496(class_2561.method_43470("§cAdmin panel DISABLED").method_27692(class_124.field_1061));
        }
    }

    // Send current game status
    public static void sendCurrentStatus(class_3222 player) {
        // Each mode gets a white label followed by ACTIVE in green or NOT ACTIVE in red, using
        // that mode's own is-active check for both the text and the colour.
        class_5250 status = class_2561.method_43470("=== MODE STATUS ===\n").method_27692(class_124.field_1065)
                .method_10852(class_2561.method_43470("Jokes Survival: ").method_27692(class_124.field_1068))
                .method_10852(class_2561.method_43470(JokesSurvivalMode.isSurvivalActive() ? "ACTIVE" : "NOT ACTIVE")
                        .method_27692(JokesSurvivalMode.isSurvivalActive() ? class_124.field_1060 : class_124.field_1061))
                .method_10852(class_2561.method_43470("\nPvP: ").method_27692(class_124.field_1068))
                .method_10852(class_2561.method_43470(PvPMode.isPvPActive() ? "ACTIVE" : "NOT ACTIVE")
                        .method_27692(PvPMode.isPvPActive() ? class_124.field_1060 : class_124.field_1061))
                .method_10852(class_2561.method_43470("\nDuel: ").method_27692(class_124.field_1068))
                .method_10852(class_2561.method_43470(DuelMode.isDuelActive() ? "ACTIVE" : "NOT ACTIVE")
                        .method_27692(DuelMode.isDuelActive() ? class_124.field_1060 : class_124.field_1061))
                .method_10852(class_2561.method_43470("\nBattle: ").method_27692(class_124.field_1068))
                .method_10852(class_2561.method_43470(BattleMode.isBattleActive() ? "ACTIVE" : "NOT ACTIVE")
                        .method_27692(BattleMode.isBattleActive() ? class_124.field_1060 : class_124.field_1061))
                .method_10852(class_2561.method_43470("\nTreasure Hunt: ").method_27692(class_124.field_1068))
                .method_10852(class_2561.method_43470(TreasureHuntMode.isTreasureHuntActive() ? "ACTIVE" : "NOT ACTIVE")
                        .method_27692(TreasureHuntMode.isTreasureHuntActive() ? class_124.field_1060 : class_124.field_1061))
                .method_10852(class_2561.method_43470("\nAirdrops: ").method_27692(class_124.field_1068))
                .method_10852(class_2561.method_43470(AirdropsMode.isAirdropsActive() ? "ACTIVE" : "NOT ACTIVE")
                        .method_27692(AirdropsMode.isAirdropsActive() ? class_124.field_1060 : class_124.field_1061))
                .method_10852(class_2561.method_43470("\nMannequin Hunt: ").method_27692(class_124.field_1068))
                .method_10852(class_2561.method_43470(MannequinHuntMode.isHuntActive() ? "ACTIVE" : "NOT ACTIVE")
                        .method_27692(MannequinHuntMode.isHuntActive() ? class_124.field_1060 : class_124.field_1061))
                .method_10852(class_2561.method_43470("\nBastion Robber: ").method_27692(class_124.field_1068))
                .method_10852(class_2561.method_43470(BastionRobberMode.isGameActive() ? "ACTIVE" : "NOT ACTIVE")
                        .method_27692(BastionRobberMode.isGameActive() ? class_124.field_1060 : class_124.field_1061));

        player.method_43496(status);
    }

    // Log event for statistics
    public static void logEvent(String eventName, String details) {
        // %tT renders the current time as a 24-hour HH:MM:SS clock, so an entry looks like
        // "[14:05:09] PLAYER_DEATH: <name> died".
        String timestamp = String.format("[%tT]", new Date());
        String logEntry = timestamp + " " + eventName + ": " + details;

        eventLog.add(logEntry);
        // merge inserts 1 for a new name, otherwise it adds 1 to the stored count.
        eventStatistics.merge(eventName, 1, Integer::sum);

        // Send to all admins
        broadcastToAdmins(class_2561.method_43470("§7[ADMIN] §f" + eventName + ": §e" + details)
                .method_27692(class_124.field_1080));

        // Limit log size to 1000 entries
        if (eventLog.size() > 1000) {
            eventLog.subList(0, 200).clear();
        }
    }

    // Log player death
    public static void logPlayerDeath(class_3222 player) {
        UUID playerId = player.method_5667();
        // The death is counted before logging, so the statistics already include it when admins
        // receive the message.
        playerDeathCount.merge(playerId, 1, Integer::sum);

        // The display name is captured at death time, so the log line keeps it even after the
        // player leaves.
        String deathMessage = player.method_5477().getString() + " died";
        logEvent("PLAYER_DEATH", deathMessage);
    }

    // Show event statistics
    public static void showStatistics(class_3222 player) {
        class_5250 stats = class_2561.method_43470("=== EVENT STATISTICS ===\n").method_27692(class_124.field_1065);

        // Top events
        stats.method_10852(class_2561.method_43470("\nEvents:\n").method_27692(class_124.field_1054));
        // Sorted by count in descending order and cut to the ten largest. Equal counts keep
        // whatever order the map yields.
        eventStatistics.entrySet().stream()
                .sorted(Map.Entry.<String, Integer>comparingByValue().reversed())
                .limit(10)
                .forEach(entry -> {
                    stats.method_10852(class_2561.method_43470("  " + entry.getKey() + ": ").method_27692(class_124.field_1068))
                            .method_10852(class_2561.method_43470(entry.getValue() + " times\n").method_27692(class_124.field_1060));
                });

        // Top deaths
        stats.method_10852(class_2561.method_43470("\nPlayer deaths:\n").method_27692(class_124.field_1054));
        playerDeathCount.entrySet().stream()
                .sorted(Map.Entry.<UUID, Integer>comparingByValue().reversed())
                .limit(10)
                .forEach(entry -> {
                    String playerName = "Unknown";
                    // Resolves the UUID among players currently online on this player's server.
                    // Anyone offline is listed as "Unknown", but their count is still shown.
                    class_3222 deadPlayer = player.method_5682().method_3760().method_14602(entry.getKey());
                    if (deadPlayer != null) {
                        playerName = deadPlayer.method_5477().getString();
                    }
                    stats.method_10852(class_2561.method_43470("  " + playerName + ": ").method_27692(class_124.field_1068))
                            .method_10852(class_2561.method_43470(entry.getValue() + " deaths\n").method_27692(class_124.field_1061));
                });

        player.method_43496(stats);
    }

    // Show event log
    public static void showEventLog(class_3222 player, int lines) {
        // The header reports min(lines, size). With 5 entries and a request for 20 it reads "last
        // 5".
        class_5250 log = class_2561.method_43470("=== EVENT LOG (last " + Math.min(lines, eventLog.size()) + ") ===\n")
                .method_27692(class_124.field_1065);

        // Lock the synchronized list so size and get stay consistent while it is read in a loop.
        synchronized (eventLog) {
            // Example: with 50 entries and lines = 10, start is 40, so entries 40 to 49 are
            // appended oldest first. A request of 0 or less gives a start at or past the end, so
            // nothing is listed.
            int start = Math.max(0, eventLog.size() - lines);
            for (int i = start; i < eventLog.size(); i++) {
                log.method_10852(class_2561.method_43470(eventLog.get(i) + "\n").method_27692(class_124.field_1080));
            }
        }

        player.method_43496(log);
    }

    // Trigger Jokes Survival event manually
    public static void triggerJokesSurvivalEvent(class_3218 world, int eventNumber, String targetPlayerName) {
        // Failures are reported only through logEvent, so admins see them as broadcasts and the
        // caller gets no return value.
        if (!JokesSurvivalMode.isSurvivalActive()) {
            logEvent("JOKES_SURVIVAL_ERROR", "Mode not active");
            return;
        }

        class_3222 targetPlayer = null;
        // A name selects a specific online player. A null name falls through to a random pick
        // among everyone online.
        if (targetPlayerName != null) {
            targetPlayer = world.method_8503().method_3760().method_14566(targetPlayerName);
            if (targetPlayer == null) {
                logEvent("JOKES_SURVIVAL_ERROR", "Player " + targetPlayerName + " not found");
                return;
            }
        } else {
            // Choose random player
            List<class_3222> players = new ArrayList<>(world.method_8503().method_3760().method_14571());
            if (!players.isEmpty()) {
                targetPlayer = players.get(new Random().nextInt(players.size()));
            }
        }

        // Reached only when no name was given and nobody is online.
        if (targetPlayer == null) {
            logEvent("JOKES_SURVIVAL_ERROR", "No available players");
            return;
        }

        // Execute specific event by number
        executeSpecificJokeEvent(world, targetPlayer, eventNumber);

        // Logged after the event ran. An unknown number also reaches this line, after the default
        // branch in executeSpecificJokeEvent has logged its own error.
        logEvent("JOKES_SURVIVAL_MANUAL", "Started event #" + eventNumber + " on player " + targetPlayer.method_5477().getString());
    }

    // Execute specific Jokes Survival event
    public static void executeSpecificJokeEvent(class_3218 world, class_3222 player, int eventNumber) {
        // Numbers 0 to 23 must stay aligned with showEventList and getJokeEventName, because all
        // three map the same numbers independently.
        switch (eventNumber) {
            case 0 -> JokesSurvivalMode.applyRandomEffect(player);
            case 1 -> JokesSurvivalMode.randomTeleport(player, world);
            case 2 -> JokesSurvivalMode.randomKill(player, world);
            case 3 -> JokesSurvivalMode.clearRandomInventory(player, world);
            case 4 -> JokesSurvivalMode.spawnMobOnPlayer(player, world);
            case 5 -> JokesSurvivalMode.teleportUp(player, world);
            case 6 -> JokesSurvivalMode.giveRandomItem(player);
            case 7 -> JokesSurvivalMode.spawnPrimedTnt(player, world);
            case 8 -> JokesSurvivalMode.changeRandomDifficulty(world);
            case 9 -> JokesSurvivalMode.changeRandomTime(world);
            case 10 -> JokesSurvivalMode.teleportAllToPlayer(world, player);
            case 11 -> JokesSurvivalMode.spawnAnvilAbovePlayer(player, world);
            case 12 -> JokesSurvivalMode.removeHunger(player);
            case 13 -> JokesSurvivalMode.placeLavaOnPlayer(player, world);
            case 14 -> JokesSurvivalMode.placeWaterWithPufferfish(player, world);
            case 15 -> JokesSurvivalMode.spawnTntMinecartAbovePlayer(player, world);
            case 16 -> JokesSurvivalMode.replaceInventoryWithDirt(player);
            case 17 -> JokesSurvivalMode.replaceOresWithCopper(world, player);
            case 18 -> JokesSurvivalMode.spawnEndCrystalOnPlayer(player, world);
            case 19 -> JokesSurvivalMode.createCobwebCage(player, world);
            case 20 -> JokesSurvivalMode.summonLightningOnPlayer(player, world);
            case 21 -> JokesSurvivalMode.setFireOnPlayer(player, world);
            case 22 -> JokesSurvivalMode.setRandomTickSpeed(world);
            case 23 -> JokesSurvivalMode.playScarySound(player, world);
            default -> logEvent("JOKES_SURVIVAL_ERROR", "Unknown event number: " + eventNumber);
        }
    }

    // Show specific event list
    public static void showEventList(class_3222 player) {
        // The listing is static text. It has to be edited by hand whenever the numbering in
        // executeSpecificJokeEvent changes.
        class_5250 eventList = class_2561.method_43470("=== JOKES SURVIVAL EVENT LIST ===\n")
                .method_27692(class_124.field_1065)
                .method_10852(class_2561.method_43470("0: Random effect\n").method_27692(class_124.field_1068))
                .method_10852(class_2561.method_43470("1: Random teleportation\n").method_27692(class_124.field_1068))
                .method_10852(class_2561.method_43470("2: Random kill\n").method_27692(class_124.field_1061))
                .method_10852(class_2561.method_43470("3: Inventory clear\n").method_27692(class_124.field_1054))
                .method_10852(class_2561.method_43470("4: Spawn mob on player\n").method_27692(class_124.field_1068))
                .method_10852(class_2561.method_43470("5: Teleport up\n").method_27692(class_124.field_1068))
                .method_10852(class_2561.method_43470("6: Give random item\n").method_27692(class_124.field_1060))
                .method_10852(class_2561.method_43470("7: Primed TNT\n").method_27692(class_124.field_1061))
                .method_10852(class_2561.method_43470("8: Change difficulty\n").method_27692(class_124.field_1054))
                .method_10852(class_2561.method_43470("9: Change time\n").method_27692(class_124.field_1068))
                .method_10852(class_2561.method_43470("10: Teleport all to player\n").method_27692(class_124.field_1068))
                .method_10852(class_2561.method_43470("11: Anvil above player\n").method_27692(class_124.field_1061))
                .method_10852(class_2561.method_43470("12: Remove hunger\n").method_27692(class_124.field_1054))
                .method_10852(class_2561.method_43470("13: Lava on player\n").method_27692(class_124.field_1061))
                .method_10852(class_2561.method_43470("14: Water with pufferfish\n").method_27692(class_124.field_1075))
                .method_10852(class_2561.method_43470("15: TNT minecart above player\n").method_27692(class_124.field_1061))
                .method_10852(class_2561.method_43470("16: Replace inventory with dirt\n").method_27692(class_124.field_1054))
                .method_10852(class_2561.method_43470("17: Replace ores with copper\n").method_27692(class_124.field_1068))
                .method_10852(class_2561.method_43470("18: End crystal on player\n").method_27692(class_124.field_1061))
                .method_10852(class_2561.method_43470("19: Cobweb cage around player\n").method_27692(class_124.field_1068))
                .method_10852(class_2561.method_43470("20: Lightning on player\n").method_27692(class_124.field_1075))
                .method_10852(class_2561.method_43470("21: Fire on player\n").method_27692(class_124.field_1061))
                .method_10852(class_2561.method_43470("22: Random tick speed\n").method_27692(class_124.field_1054))
                .method_10852(class_2561.method_43470("23: Scary sound\n").method_27692(class_124.field_1064));

        player.method_43496(eventList);
    }

    // Format time
    public static String formatTime(long millis) {
        // Integer division truncates partial seconds, and minutes do not roll over into hours. For
        // example, 125000 ms gives "02:05" and 3700000 ms gives "61:40". Both callers here pass
        // zero or a positive value.
        long seconds = millis / 1000;
        long minutes = seconds / 60;
        seconds = seconds % 60;
        return String.format("%02d:%02d", minutes, seconds);
    }

    // Get Jokes Survival event name
    public static String getJokeEventName(int eventNumber) {
        // Short labels for the action bar and chat. The unset type -1 and any out-of-range number
        // map to "Unknown".
        return switch (eventNumber) {
            case 0 -> "Random effect";
            case 1 -> "Teleportation";
            case 2 -> "Kill";
            case 3 -> "Inventory clear";
            case 4 -> "Mob spawn";
            case 5 -> "Teleport up";
            case 6 -> "Give item";
            case 7 -> "TNT";
            case 8 -> "Difficulty";
            case 9 -> "Time";
            case 10 -> "Teleport all";
            case 11 -> "Anvil";
            case 12 -> "Hunger";
            case 13 -> "Lava";
            case 14 -> "Water with pufferfish";
            case 15 -> "TNT minecart";
            case 16 -> "Dirt in inventory";
            case 17 -> "Ore replacement";
            case 18 -> "End crystal";
            case 19 -> "Cobweb";
            case 20 -> "Lightning";
            case 21 -> "Fire";
            case 22 -> "Tick speed";
            case 23 -> "Scary sound";
            default -> "Unknown";
        };
    }

    // Broadcast message to all admins
    public static void broadcastToAdmins(class_2561 message) {
        // Defaults to a chat message rather than the action bar.
        broadcastToAdmins(message, false);
    }

    // Broadcast message to all admins with action bar support
    public static void broadcastToAdmins(class_2561 message, boolean actionBar) {
        // Admins who are offline are skipped but stay registered, so they receive broadcasts again
        // when they return.
        for (UUID adminId : adminPanelUsers.keySet()) {
            class_3222 admin = getPlayerById(adminId);
            if (admin != null) {
                if (actionBar) {
                    admin.method_7353(message, true); // true = action bar
                } else {
                    admin.method_43496(message);
                }
            }
        }
    }

    // Get player by ID
    public static class_3222 getPlayerById(UUID playerId) {
        // When no server is available yet, null is returned and broadcasts silently reach nobody.
        if (PvPRandom.getServer() != null) {
            return PvPRandom.getServer().method_3760().method_14602(playerId);
        }
        return null;
    }

    // Variables for storing timer info
    private static long nextJokeTime = 0;
    private static int nextJokeType = -1;

    // Reset timer info
    public static void clearNextJokeTimer() {
        // cancel(false) lets a refresh that is already running finish, and it stops further ticks.
        if (nextEventTimer != null) {
            nextEventTimer.cancel(false);
            nextEventTimer = null;
        }
        // Resetting to the sentinels makes showNextJokeTime report an inactive timer and
        // forceUpdateTimerDisplay clear the action bar.
        nextJokeTime = 0;
        nextJokeType = -1;
        // НЕ очищаем action bar автоматически
    }

    /**
     * The field is not nulled and the scheduler is shut down. A later setNextJokeTimer call would
     * make scheduleAtFixedRate reject the new task, so this belongs at the very end.
     */
    public static void shutdown() {
        if (nextEventTimer != null) {
            nextEventTimer.cancel(false);
        }
        scheduler.shutdown();
    }

    // Set timer info
    public static void setNextJokeTimer(long delayMillis, int jokeType) {
        // The deadline is fixed at call time. A delay of 90000 ms sets it 90 s ahead of now, and
        // calling again simply moves the deadline and the type.
        nextJokeTime = System.currentTimeMillis() + delayMillis;
        nextJokeType = jokeType;

        // Cancel old timer
        if (nextEventTimer != null) {
            // Cancelling first keeps a single refresh task alive, so admins get one update per
            // second rather than one per call.
            nextEventTimer.cancel(false);
        }

        // Log information
        System.out.println("AdminPanel: Timer set for " + (delayMillis/1000) + " seconds, joke type: " + jokeType + " (" + getJokeEventName(jokeType) + ")");

        // Create new timer for updating info every second
        nextEventTimer = scheduler.scheduleAtFixedRate(() -> PvPRandom.getServer().execute(() -> {
            // The task above starts with no initial delay and then repeats every second. It runs
            // on the server's thread through execute, and this catch only prints the message, so
            // one failed refresh does not escape into the server's task loop.
            try {
                updateAdminTimers();
            } catch (Exception e) {
                System.err.println("Error in AdminPanel timer: " + e.getMessage());
            }
        }), 0, 1, TimeUnit.SECONDS);
    }

    public static void updateAdminTimers() {
        // No deadline is set, so an empty text is sent to the action bar instead of a countdown.
        if (nextJokeTime == 0) {
            // Timer not set - clear action bar (отправляем пустое сообщение вместо null)
            class_2561 clearText = class_2561.method_43470("");
            broadcastToAdmins(clearText, true);
            return;
        }

        // Negative once the deadline has passed. For example, 3 s late gives -3000.
        long timeLeft = nextJokeTime - System.currentTimeMillis();

        // If time is up and joke hasn't happened - clear action bar
        if (timeLeft <= -5000) { // Allow 5 seconds delay
            // Timer expired - clear info
            clearNextJokeTimer();
            class_2561 clearText = class_2561.method_43470("");
            broadcastToAdmins(clearText, true);
            return;
        }

        // If time hasn't come yet or just came
        if (timeLeft <= 0) {
            // Time has come - show waiting message
            String eventName = getJokeEventName(nextJokeType);
            class_2561 timerInfo = class_2561.method_43470("§6Next event: §cNOW §6(§a" + eventName + "§6)")
                    .method_27692(class_124.field_1065);

            broadcastToAdmins(timerInfo, true);
            return;
        }

        // Format and display timer
        String timeStr = formatTime(timeLeft);
        String eventName = getJokeEventName(nextJokeType);

        // Sent to the action bar each tick, so every refresh overwrites the previous countdown.
        class_2561 timerInfo = class_2561.method_43470("§6Next event in: §e" + timeStr + " §6(§a" + eventName + "§6)")
                .method_27692(class_124.field_1065);

        broadcastToAdmins(timerInfo, true);
    }

    // Method to force update
    public static void forceUpdateTimerDisplay() {
        // Lets callers refresh the action bar right away instead of waiting up to a second for the
        // next scheduled tick.
        if (nextJokeTime > 0) {
            updateAdminTimers();
        } else {
            // Очищаем action bar, отправив пустое сообщение
            class_2561 clearText = class_2561.method_43470("");
            broadcastToAdmins(clearText, true);
        }
    }

    // Show to specific player
    public static void showNextJokeTime(class_3222 player) {
        // Unlike the broadcast version, this reply goes to one player's chat rather than the
        // action bar.
        if (nextJokeTime == 0) {
            player.method_43496(class_2561.method_43470("§cNext event timer not active").method_27692(class_124.field_1061));
            return;
        }

        long timeLeft = nextJokeTime - System.currentTimeMillis();
        // The remaining time is clamped so a passed deadline shows "00:00" instead of a negative
        // value.
        String timeStr = formatTime(Math.max(0, timeLeft));
        String eventName = getJokeEventName(nextJokeType);

        // Any time at or past the deadline, including the 5-second grace window, is shown as
        // SHOULD HAPPEN NOW.
        String status = (timeLeft <= 0) ? "§cSHOULD HAPPEN NOW" : "§e" + timeStr;

        class_5250 info = class_2561.method_43470("§6Next Jokes Survival event:\n")
                .method_27692(class_124.field_1065)
                .method_10852(class_2561.method_43470("§fIn: " + status + "\n").method_27692(class_124.field_1068))
                .method_10852(class_2561.method_43470("§fType: §a" + eventName + "\n").method_27692(class_124.field_1068))
                .method_10852(class_2561.method_43470("§fID: §7#" + nextJokeType).method_27692(class_124.field_1068));

        // The raw type number is shown next to the name, so a type outside 0 to 23 still shows as
        // "Unknown" but keeps its number.
        player.method_43496(info);

        // Console logging
        System.out.println("Displayed timer info: type=" + nextJokeType + ", name=" + eventName + ", time=" + timeStr);
    }
}
