/*
 * Runs one server-wide duel at a time between two participants, each a real player or a bot, on a
 * platform built high above a point offset from the world spawn. A start method checks that no
 * duel is running and passes the participants to startDuelSequence. That method saves start
 * positions, builds the arena, teleports and freezes the players, then starts a countdown. When
 * the countdown ends, endCountdown hands out kits, schedules the platform warning and destruction,
 * and starts the winner check, which calls endDuel. All steps share the static flags, timers and
 * maps below.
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
import net.minecraft.class_1531;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2398;
import net.minecraft.class_2561;
import net.minecraft.class_2680;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3414;
import net.minecraft.class_3417;

public class DuelMode {
    /**
     * Shared by the ice and leaves randomisation, the particle chance in destroyPlatformOnWin and
     * the opponent pick in startDuelWithRandom.
     */
    private static final Random random = new Random();
    /**
     * One thread keeps time for every timer in this class. Each scheduled body only passes its
     * work to world.method_8503().execute, so the game changes run through that executor and not
     * directly on the scheduler thread.
     */
    private static final ScheduledExecutorService scheduler = Executors.newScheduledThreadPool(1);
    /**
     * Handles are kept so that endDuel and shutdown can cancel pending work. The next duel's
     * scheduling overwrites each one.
     */
    private static ScheduledFuture<?> countdownTimer;
    private static ScheduledFuture<?> platformTimer;
    private static ScheduledFuture<?> winnerCheckTimer;
    private static ScheduledFuture<?> warningTimer;
    
    /**
     * UUIDs of real players held in place from teleportToArena until endCountdown. Outside code
     * reads them through isPlayerFrozen, and endDuel empties the set.
     */
    private static final Set<UUID> frozenPlayers = new HashSet<>();
    /**
     * Where each participant stood when the duel began, keyed by UUID for players and bots alike,
     * so that endDuel can send them back. It is cleared at the start and at the end of each duel.
     */
    private static final Map<UUID, class_2338> playerStartPositions = new HashMap<>();
    /**
     * Stops duels from overlapping. startDuelSequence sets it to true, and only endDuel sets it
     * back to false. Ticking timer bodies check it before they act.
     */
    private static boolean duelActive = false;
    private static DuelArena currentArena;
    
    /**
     * Keys are the material names that createDuelArena accepts. The "ice" and "leaves" entries are
     * bypassed by that method's own random branches, and the "lava" entry is used only outside the
     * corners and islands.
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
     * Snapshot of the running duel. destroyPlatform and destroyPlatformOnWin read center and size,
     * the winner check reads players and bots, and startCountdown reads material.
     */
    public static class DuelArena {
        public class_2338 center;
        public int size;
        public String material;
        public int duration;
        /**
         * This is the fixed-size list built by a start method with Arrays.asList, so elements can
         * be replaced but not added or removed.
         */
        public List<class_3222> players;
        public List<PvPBot> bots;
        public boolean sameKit;

        public DuelArena(class_2338 center, int size, String material, int duration, List<class_3222> players, List<PvPBot> bots, boolean sameKit) {
            this.center = center;
            this.size = size;
            this.material = material;
            this.duration = duration;
            this.players = players;
            this.bots = bots;
            this.sameKit = sameKit;
        }
    }

    /**
     * While a duel runs, only player1 is told about the refusal. Otherwise both players go to
     * startDuelSequence with an empty bot list.
     */
    public static void startDuel(class_3218 world, class_3222 player1, class_3222 player2, 
                               String kit, String material, int size, int minutes, boolean sameKit) {
        if (duelActive) {
            player1.method_43496(class_2561.method_43470("§cDuel is already active! Wait for the current duel to end.").method_27692(class_124.field_1061));
            return;
        }

        List<class_3222> players = Arrays.asList(player1, player2);
        startDuelSequence(world, players, new ArrayList<>(), kit, material, size, minutes, sameKit);
    }

    public static void startDuelWithRandom(class_3218 world, class_3222 initiator, String kit, 
                                         String material, int size, int minutes, boolean sameKit) {
        if (duelActive) {
            initiator.method_43496(class_2561.method_43470("§cDuel is already active! Wait for the current duel to end.").method_27692(class_124.field_1061));
            return;
        }

        // The code works on a copy of the online player list, so removing the initiator leaves the
        // server's own list untouched.
        List<class_3222> allPlayers = new ArrayList<>(world.method_8503().method_3760().method_14571());
        allPlayers.remove(initiator);
        
        if (allPlayers.isEmpty()) {
            initiator.method_43496(class_2561.method_43470("§cNo other players for duel!").method_27692(class_124.field_1061));
            return;
        }

        // The pick is uniform. With three other players online, for example, each has a
        // one-in-three chance.
        class_3222 opponent = allPlayers.get(random.nextInt(allPlayers.size()));
        List<class_3222> duelPlayers = Arrays.asList(initiator, opponent);
        startDuelSequence(world, duelPlayers, new ArrayList<>(), kit, material, size, minutes, sameKit);
    }

    public static void startDuelWithBot(class_3218 world, class_3222 player, String kit, 
                                      String material, int size, int minutes, boolean sameKit) {
        if (duelActive) {
            player.method_43496(class_2561.method_43470("§cDuel is already active! Wait for the current duel to end.").method_27692(class_124.field_1061));
            return;
        }

        List<String> availableBotNames = PvPBot.getActiveBotNames();
        if (availableBotNames.isEmpty()) {
            player.method_43496(class_2561.method_43470("§cNo bots available! Spawn a bot first.").method_27692(class_124.field_1061));
            return;
        }

        // The code always takes the first name that getActiveBotNames returns, so with several
        // bots the same bot is chosen each time. That bot must also still exist and report itself
        // alive.
        String botName = availableBotNames.get(0);
        PvPBot bot = PvPBot.getBot(botName);
        if (bot != null && bot.isAlive()) {
            List<class_3222> players = Arrays.asList(player);
            List<PvPBot> bots = Arrays.asList(bot);
            startDuelSequence(world, players, bots, kit, material, size, minutes, sameKit);
        } else {
            player.method_43496(class_2561.method_43470("§cBot is not available!").method_27692(class_124.field_1061));
        }
    }

    /**
     * The order of steps matters. The flag is set first, so a second request is refused at once.
     * Positions are saved before teleportToArena moves anyone. currentArena is assigned before
     * startCountdown, because startCountdown reads currentArena.material.
     */
    private static void startDuelSequence(class_3218 world, List<class_3222> players, List<PvPBot> bots,
                                        String kit, String material, int size, int minutes, boolean sameKit) {
        duelActive = true;
        // This drops positions left over from an earlier duel, so endDuel only sees this duel's
        // participants.
        playerStartPositions.clear();

        // Log duel start
        StringBuilder participants = new StringBuilder();
        for (class_3222 player : players) {
            participants.append(player.method_5477().getString()).append(" ");
        }
        for (PvPBot bot : bots) {
            participants.append("🤖 ").append(bot.getBotName()).append(" ");
        }
        logDuelEvent("DUEL_START", "Started with participants: " + participants.toString().trim() + 
            ", kit: " + kit + ", material: " + material + ", size: " + size + ", minutes: " + minutes);

        // Save starting positions for all participants
        for (class_3222 player : players) {
            playerStartPositions.put(player.method_5667(), player.method_24515());
            logDuelEvent("PLAYER_ADDED", "Player " + player.method_5477().getString() + " added to duel");
        }
        for (PvPBot bot : bots) {
            // A bot with no entity gets no saved position, and endDuel then leaves it where it is.
            if (bot.getBotEntity() != null) {
                playerStartPositions.put(bot.getBotUUID(), bot.getBotEntity().method_24515());
                logDuelEvent("BOT_ADDED", "Bot " + bot.getBotName() + " added to duel");
            }
        }

        // Apply game rules for duel
        PvPGameRules rules = PvPGameRules.getInstance();
        rules.applyToWorld(world);
        logDuelEvent("GAME_RULES_APPLIED", "Applied duel game rules to world");

        // Clear inventories for PLAYERS ONLY
        if (rules.isClearItems()) {
            // Inventories are wiped here, before endCountdown hands out kits, so players enter the
            // duel with only the kit.
            for (class_3222 player : players) {
                player.method_31548().method_5448();
                logDuelEvent("INVENTORY_CLEARED", "Cleared inventory for " + player.method_5477().getString());
            }
        }

        // Create arena at sky height
        class_2338 arenaCenter = findArenaCenter(world);
        createDuelArena(world, arenaCenter, size, material);

        currentArena = new DuelArena(arenaCenter, size, material, minutes, players, bots, sameKit);

        // Teleport participants
        teleportToArena(world, players, bots, arenaCenter, size);

        // Start countdown
        startCountdown(world, players, bots, kit, sameKit, minutes);
    }

    private static class_2338 findArenaCenter(class_3218 world) {
        // The arena always sits at height 200, at the spawn's x and 1000 blocks further along z.
        // For a spawn at (0, 64, 0) the center is (0, 200, 1000). Every duel uses the same spot,
        // so a new platform overwrites the old one.
        class_2338 spawnPos = world.method_43126();
        int y = 200;
        class_2338 arenaCenter = new class_2338(spawnPos.method_10263(), y, spawnPos.method_10260() + 1000);
        logDuelEvent("ARENA_CREATED", "Created arena at " + arenaCenter);
        return arenaCenter;
    }

    private static void createDuelArena(class_3218 world, class_2338 center, int size, String material) {
        // The side of the square is 2*(size/2)+1, so sizes 20 and 21 both give 21 by 21 = 441
        // platform blocks at the center height.
        int halfSize = size / 2;
        class_2680 blockState = getMaterialState(material);

        // Pre-building platform
        logDuelEvent("PLATFORM_BUILDING", "Building platform with material: " + material + ", size: " + size);

        for (int x = center.method_10263() - halfSize; x <= center.method_10263() + halfSize; x++) {
            for (int z = center.method_10260() - halfSize; z <= center.method_10260() + halfSize; z++) {
                // For lava, the corner squares and the island grid get field_23869. Every other
                // block gets the "lava" state from MATERIALS.
                if (material.equals("lava")) {
                    boolean isCorner = isInCorner(x, z, center, halfSize, 3);
                    boolean isIsland = isOnIsland(x, z, center, halfSize, size);

                    if (!isCorner && !isIsland) {
                        world.method_8501(new class_2338(x, center.method_10264(), z), blockState);
                    } else {
                        world.method_8501(new class_2338(x, center.method_10264(), z),
                                class_2246.field_23869.method_9564());
                    }
                } else if (material.equals("ice")) {
                    // Each ice block is drawn on its own: below 0.5 gives field_10295 (the same
                    // state as the "ice" key), from 0.5 to 0.75 gives field_10225, and above that
                    // gives field_10384. That is roughly a 50/25/25 split.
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
                    // About three quarters of the blocks get field_10503 (the "leaves" key's
                    // state) and the rest get field_28674.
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

        // Clear the space below the platform
        for (int x = center.method_10263() - halfSize; x <= center.method_10263() + halfSize; x++) {
            for (int z = center.method_10260() - halfSize; z <= center.method_10260() + halfSize; z++) {
                // This writes ten layers under every platform column. For a center at y 200 that
                // is y 199 down to 190, or 4410 writes for a 21 by 21 square.
                for (int y = center.method_10264() - 1; y >= center.method_10264() - 10; y--) {
                    world.method_8501(new class_2338(x, y, z), class_2246.field_10124.method_9564());
                }
            }
        }

        logDuelEvent("PLATFORM_COMPLETED", "Platform completed with " + material);
    }

    private static class_2680 getMaterialState(String material) {
        // An unknown or misspelled name falls back to field_10161, the same state stored under
        // "wood".
        return MATERIALS.getOrDefault(material, class_2246.field_10161.method_9564());
    }

    /**
     * The bounds are inclusive, so cornerSize 3 marks a 4 by 4 square at each corner. With
     * halfSize 10, x runs from minX to minX+3 on the low side and from maxX-3 to maxX on the high
     * side.
     */
    private static boolean isInCorner(int x, int z, class_2338 center, int halfSize, int cornerSize) {
        int minX = center.method_10263() - halfSize;
        int maxX = center.method_10263() + halfSize;
        int minZ = center.method_10260() - halfSize;
        int maxZ = center.method_10260() + halfSize;

        if (x >= minX && x <= minX + cornerSize && z >= minZ && z <= minZ + cornerSize) return true;
        if (x >= maxX - cornerSize && x <= maxX && z >= minZ && z <= minZ + cornerSize) return true;
        if (x >= minX && x <= minX + cornerSize && z >= maxZ - cornerSize && z <= maxZ) return true;
        if (x >= maxX - cornerSize && x <= maxX && z >= maxZ - cornerSize && z <= maxZ) return true;

        return false;
    }

    /**
     * Island centers step inward from each edge by size/5, and each island reaches islandSize/2
     * blocks either side of its center. For size 20, the spacing is 4 and islandSize is 2, giving
     * centers at offsets -6, -2, +2 and +6 on each axis: 16 islands of 3 by 3. For size 10,
     * islandSize/2 is 0, so each island is a single block.
     */
    private static boolean isOnIsland(int x, int z, class_2338 center, int halfSize, int arenaSize) {
        int islandSize = arenaSize / 10;
        int islandSpacing = arenaSize / 5;
        
        for (int ix = center.method_10263() - halfSize + islandSpacing; 
             ix <= center.method_10263() + halfSize - islandSpacing; 
             ix += islandSpacing) {
            for (int iz = center.method_10260() - halfSize + islandSpacing; 
                 iz <= center.method_10260() + halfSize - islandSpacing; 
                 iz += islandSpacing) {
                
                if (x >= ix - islandSize/2 && x <= ix + islandSize/2 &&
                    z >= iz - islandSize/2 && z <= iz + islandSize/2) {
                    return true;
                }
            }
        }
        
        return false;
    }

    private static void teleportToArena(class_3218 world, List<class_3222> players, List<PvPBot> bots, class_2338 center, int size) {
        int halfSize = size / 2;
        int y = center.method_10264() + 1;

        // Participants are taken in players-then-bots order. Only the first two get positions,
        // which is why a player always takes position 1 against a bot.
        List<Object> allParticipants = new ArrayList<>();
        allParticipants.addAll(players);
        allParticipants.addAll(bots);

        // With fewer than two participants, this logs and returns without teleporting or freezing
        // anyone.
        if (allParticipants.size() < 2) {
            logDuelEvent("ERROR", "Not enough participants for duel: " + allParticipants.size());
            return;
        }

        // The two spots are two blocks in from opposite corners and one block above the platform.
        // For size 20 and center (0, 200, 1000) they are (-8, 201, 992) and (8, 201, 1008). The
        // angle arguments 45 and 225 differ by 180.
        class_2338 pos1 = new class_2338(center.method_10263() - halfSize + 2, y, center.method_10260() - halfSize + 2);
        class_2338 pos2 = new class_2338(center.method_10263() + halfSize - 2, y, center.method_10260() + halfSize - 2);

        // Teleport first participant
        Object participant1 = allParticipants.get(0);
        if (participant1 instanceof class_3222) {
            class_3222 player = (class_3222) participant1;
            player.method_14251(world, pos1.method_10263(), pos1.method_10264(), pos1.method_10260(), 45, 0);
            logDuelEvent("PLAYER_TELEPORTED", player.method_5477().getString() + " teleported to position 1");
        } else if (participant1 instanceof PvPBot) {
            PvPBot bot = (PvPBot) participant1;
            if (bot.getBotEntity() != null) {
                class_1531 botEntity = bot.getBotEntity();
                // A bot entity that sits in another world is moved into the arena world with
                // method_5731 before it is positioned.
                if (botEntity.method_37908() != world) {
                    botEntity.method_5731(world);
                }
                botEntity.method_5808(pos1.method_10263(), pos1.method_10264(), pos1.method_10260(), 45, 0);
                // method_5847 gets the same angle that was passed to method_5808.
                botEntity.method_5847(45);
                logDuelEvent("BOT_TELEPORTED", "Bot " + bot.getBotName() + " teleported to position 1");
            }
        }

        // Teleport second participant
        Object participant2 = allParticipants.get(1);
        if (participant2 instanceof class_3222) {
            class_3222 player = (class_3222) participant2;
            player.method_14251(world, pos2.method_10263(), pos2.method_10264(), pos2.method_10260(), 225, 0);
            logDuelEvent("PLAYER_TELEPORTED", player.method_5477().getString() + " teleported to position 2");
        } else if (participant2 instanceof PvPBot) {
            PvPBot bot = (PvPBot) participant2;
            if (bot.getBotEntity() != null) {
                class_1531 botEntity = bot.getBotEntity();
                if (botEntity.method_37908() != world) {
                    botEntity.method_5731(world);
                }
                botEntity.method_5808(pos2.method_10263(), pos2.method_10264(), pos2.method_10260(), 225, 0);
                botEntity.method_5847(225);
                logDuelEvent("BOT_TELEPORTED", "Bot " + bot.getBotName() + " teleported to position 2");
            }
        }

        // Apply freeze for players only
        for (class_3222 player : players) {
            frozenPlayers.add(player.method_5667());
            applyFreezeEffects(player);
            player.method_43496(class_2561.method_43470("§6Preparing for duel! Wait for start...").method_27692(class_124.field_1065));
            logDuelEvent("PLAYER_FROZEN", "Applied freeze effects to " + player.method_5477().getString());
        }
    }

    /**
     * Four effects share a duration of 600, with amplifiers 255 or 128 and both boolean flags
     * false. They stay until method_6012 clears all effects in endCountdown or endDuel.
     */
    private static void applyFreezeEffects(class_3222 player) {
        player.method_6092(new class_1293(class_1294.field_5909, 600, 255, false, false));
        player.method_6092(new class_1293(class_1294.field_5913, 600, 128, false, false));
        player.method_6092(new class_1293(class_1294.field_5907, 600, 255, false, false));
        player.method_6092(new class_1293(class_1294.field_5902, 600, 255, false, false));
    }

    private static void startCountdown(class_3218 world, List<class_3222> players, List<PvPBot> bots,
                                     String kit, boolean sameKit, int minutes) {
        // A one-element array lets the timer lambda change the counter, because a lambda can only
        // capture effectively final locals.
        final int[] countdown = {10};

        // Create participant display names
        StringBuilder participant1Name = new StringBuilder();
        StringBuilder participant2Name = new StringBuilder();

        // This uses the same players-then-bots order as teleportToArena, so "Player 1" and "Player
        // 2" match teleport positions 1 and 2.
        List<Object> allParticipants = new ArrayList<>();
        allParticipants.addAll(players);
        allParticipants.addAll(bots);

        if (allParticipants.size() >= 1) {
            Object p1 = allParticipants.get(0);
            if (p1 instanceof class_3222) {
                participant1Name.append(((class_3222) p1).method_5477().getString());
            } else if (p1 instanceof PvPBot) {
                participant1Name.append("🤖 ").append(((PvPBot) p1).getBotName());
            }
        }

        if (allParticipants.size() >= 2) {
            Object p2 = allParticipants.get(1);
            if (p2 instanceof class_3222) {
                participant2Name.append(((class_3222) p2).method_5477().getString());
            } else if (p2 instanceof PvPBot) {
                participant2Name.append("🤖 ").append(((PvPBot) p2).getBotName());
            }
        }

        // Announcements go to real players only. Against a bot, only the single player sees them.
        broadcastToPlayers(players, "§6=== DUEL STARTING ===");
        broadcastToPlayers(players, "§fPlayer 1: §e" + participant1Name);
        broadcastToPlayers(players, "§fPlayer 2: §e" + participant2Name);
        broadcastToPlayers(players, "§fKit: §e" + kit.toUpperCase());
        broadcastToPlayers(players, "§fKit Mode: §e" + (sameKit ? "SAME" : "DIFFERENT"));
        broadcastToPlayers(players, "§fDuration: §e" + minutes + " minutes");
        broadcastToPlayers(players, "§fArena Material: §e" + currentArena.material);

        logDuelEvent("COUNTDOWN_STARTED", "Countdown started: " + countdown[0] + " seconds, " + 
            participant1Name + " vs " + participant2Name + ", kit: " + kit);

        // The timer ticks every second, starting at once. From 10, the ticks at 10, 5, 4, 3, 2 and
        // 1 announce and play a sound, and 9 to 6 pass silently. After ten ticks the counter is 0,
        // so the eleventh tick, about ten seconds in, calls endCountdown.
        countdownTimer = scheduler.scheduleAtFixedRate(() -> world.method_8503().execute(() -> {
            if (countdown[0] > 0) {
                if (countdown[0] <= 5 || countdown[0] == 10) {
                    broadcastToPlayers(players, "§eDuel starting in: §c" + countdown[0] + "§e seconds");
                    logDuelEvent("COUNTDOWN_UPDATE", "Countdown: " + countdown[0] + " seconds remaining");
                    for (class_3222 player : players) {
                        player.method_5783(class_3417.field_14622.comp_349(), 1.0f, 1.0f);
                    }
                }
                countdown[0]--;
            } else {
                logDuelEvent("COUNTDOWN_FINISHED", "Countdown finished, starting duel");
                endCountdown(world, players, kit, sameKit, minutes);
                // Cancelling after the zero branch stops further ticks. Without it, endCountdown
                // would run again every second.
                countdownTimer.cancel(false);
            }
        }), 0, 1, TimeUnit.SECONDS);
    }

    private static void endCountdown(class_3218 world, List<class_3222> players, String kit, boolean sameKit, int minutes) {
        // With sameKit, each player gets the requested kit. Otherwise, with two players, the first
        // gets the requested kit and the second gets whatever getRandomDifferentKit returns for
        // it.
        if (sameKit) {
            for (class_3222 player : players) {
                PvPKits.giveKit(player, kit);
                logDuelEvent("KIT_GIVEN", player.method_5477().getString() + " received kit: " + kit);
            }
            broadcastToPlayers(players, "§aBoth players received kit: §e" + kit.toUpperCase());
            logDuelEvent("KITS_DISTRIBUTED", "Both players received same kit: " + kit);
        } else {
            if (players.size() >= 2) {
                String kit1 = kit;
                String kit2 = PvPKits.getRandomDifferentKit(kit);
                PvPKits.giveKit(players.get(0), kit1);
                PvPKits.giveKit(players.get(1), kit2);
                players.get(0).method_43496(class_2561.method_43470("§aYou received kit: §e" + kit1.toUpperCase()));
                players.get(1).method_43496(class_2561.method_43470("§aYou received kit: §e" + kit2.toUpperCase()));
                broadcastToPlayers(players, "§aPlayers received different kits!");
                logDuelEvent("KITS_DISTRIBUTED", "Players received different kits: " + kit1 + " and " + kit2);
            } else {
                // Against a bot the only player gets the chosen kit
                PvPKits.giveKit(players.get(0), kit);
                players.get(0).method_43496(class_2561.method_43470("§aYou received kit: §e" + kit.toUpperCase()));
                logDuelEvent("KIT_GIVEN", players.get(0).method_5477().getString() + " received kit: " + kit);
            }
        }

        // Each player is unfrozen by leaving the set and having all effects cleared. Then the two
        // start effects are applied, with durations 100 and 200.
        for (class_3222 player : players) {
            frozenPlayers.remove(player.method_5667());
            player.method_6012();
            player.method_6092(new class_1293(class_1294.field_5912, 100, 0, false, false));
            player.method_6092(new class_1293(class_1294.field_5904, 200, 0, false, false));
            player.method_43496(class_2561.method_43470("§a§lDUEL STARTED! Good luck!").method_27692(class_124.field_1060));
            logDuelEvent("PLAYER_UNFROZEN", player.method_5477().getString() + " unfrozen and ready for duel");
        }

        broadcastToPlayers(players, "§a§lDUEL STARTED! Fight!");
        logDuelEvent("DUEL_STARTED", "Duel combat has begun");

        // With minutes at 0 or less, no platform timers exist, and only the winner check ends the
        // duel. Both delays count from the end of the countdown. With minutes 3, for example, the
        // warning comes at 2 minutes and destruction at 3.
        if (minutes > 0) {
            platformTimer = scheduler.schedule(() -> world.method_8503().execute(() -> {
                logDuelEvent("PLATFORM_DESTRUCTION_TIMER", "Platform destruction timer triggered");
                destroyPlatform(world);
            }), minutes, TimeUnit.MINUTES);

            warningTimer = scheduler.schedule(() -> world.method_8503().execute(() -> {
                if (duelActive) {
                    broadcastToPlayers(players, "§c§lWARNING! Platform will be destroyed in 1 minute!");
                    logDuelEvent("PLATFORM_WARNING", "Platform destruction warning sent");
                    for (class_3222 player : players) {
                        player.method_5783(class_3417.field_14624.comp_349(), 1.0f, 0.5f);
                    }
                }
            }), minutes - 1, TimeUnit.MINUTES);
        }

        // Winner polling starts only once combat begins. The first check comes 5 seconds after
        // this point.
        startWinnerCheck(world);
    }

    /**
     * The whole platform layer is removed at once, so participants fall, but the duel is not ended
     * here; the winner check decides the result. The guard covers a body that was already queued
     * on the server executor when endDuel cancelled the timer.
     */
    private static void destroyPlatform(class_3218 world) {
        if (!duelActive || currentArena == null) return;

        class_2338 center = currentArena.center;
        int halfSize = currentArena.size / 2;

        broadcastToPlayers(currentArena.players, "§c§lPLATFORM BEING DESTROYED!");
        logDuelEvent("PLATFORM_DESTRUCTION", "Platform destruction started");

        for (int x = center.method_10263() - halfSize; x <= center.method_10263() + halfSize; x++) {
            for (int z = center.method_10260() - halfSize; z <= center.method_10260() + halfSize; z++) {
                world.method_8501(new class_2338(x, center.method_10264(), z), class_2246.field_10124.method_9564());
            }
        }

        logDuelEvent("PLATFORM_DESTROYED", "Platform completely destroyed");
    }

    /**
     * The check runs every 5 seconds after a 5-second delay. A player counts as alive when
     * method_5805 is true and method_29504 is false, and a bot counts through isAlive. One
     * survivor ends the duel with a winner, none ends it as a draw, and two lets it continue. For
     * example, a dead player and a living bot give 0+1 = 1, so the bot wins.
     */
    private static void startWinnerCheck(class_3218 world) {
        winnerCheckTimer = scheduler.scheduleAtFixedRate(() -> world.method_8503().execute(() -> {
            // This is the same late-run guard as in destroyPlatform, for a tick already queued
            // when the duel ended.
            if (!duelActive || currentArena == null) return;

            List<class_3222> alivePlayers = new ArrayList<>();
            List<PvPBot> aliveBots = new ArrayList<>();
            Object winner = null;

            // Count alive players (real players only)
            for (class_3222 player : currentArena.players) {
                if (player.method_5805() && !player.method_29504()) {
                    alivePlayers.add(player);
                }
            }

            // Count alive bots
            for (PvPBot bot : currentArena.bots) {
                if (bot.isAlive()) {
                    aliveBots.add(bot);
                }
            }

            // Log alive participants
            if (!alivePlayers.isEmpty() || !aliveBots.isEmpty()) {
                logDuelEvent("BATTLE_STATUS", "Alive: " + alivePlayers.size() + " real players, " + aliveBots.size() + " bots");
            }

            int totalAlive = alivePlayers.size() + aliveBots.size();

            // A total of 1 means exactly one list holds one entry, so the winner is taken from
            // whichever list is non-empty.
            if (totalAlive == 1) {
                // One participant remains - we have a winner
                if (!alivePlayers.isEmpty()) {
                    winner = alivePlayers.get(0);
                } else if (!aliveBots.isEmpty()) {
                    winner = aliveBots.get(0);
                }
                
                if (winner != null) {
                    String winnerName = winner instanceof class_3222 ? 
                        ((class_3222) winner).method_5477().getString() : 
                        "🤖 " + ((PvPBot) winner).getBotName();
                    logDuelEvent("WINNER_DETECTED", "Winner detected: " + winnerName + 
                        " (alive players: " + alivePlayers.size() + ", bots: " + aliveBots.size() + ")");
                    endDuel(world, winner);
                }
            } else if (totalAlive == 0) {
                // Everyone died - draw
                logDuelEvent("DRAW_DETECTED", "Draw detected - all players and bots died");
                endDuel(world, null);
            }
        }), 5, 5, TimeUnit.SECONDS);
    }

    private static void endDuel(class_3218 world, Object winner) {
        // This makes repeat calls harmless. Whether the call comes from the winner check or from
        // forceEndDuel, only the first one does the cleanup.
        if (!duelActive) return;

        // The flag is cleared and the timers cancelled before anything else, so no timer body that
        // runs later acts on this duel.
        duelActive = false;
        frozenPlayers.clear();

        if (countdownTimer != null) countdownTimer.cancel(false);
        if (platformTimer != null) platformTimer.cancel(false);
        if (winnerCheckTimer != null) winnerCheckTimer.cancel(false);
        if (warningTimer != null) warningTimer.cancel(false);

        // Destroy platform on win if explosions enabled
        if (winner != null && PvPGameRules.getInstance().isExplosions()) {
            String winnerName = winner instanceof class_3222 ? 
                ((class_3222) winner).method_5477().getString() : 
                ((PvPBot) winner).getBotName();
            logDuelEvent("PLATFORM_DESTRUCTION_ON_WIN", "Destroying platform for winner: " + winnerName);
            destroyPlatformOnWin(world);
        }

        if (winner != null) {
            String winnerName = winner instanceof class_3222 ? 
                ((class_3222) winner).method_5477().getString() : 
                "🤖 " + ((PvPBot) winner).getBotName();
                
            broadcastMessage(world, "§6§lDUEL ENDED! Winner: §e" + winnerName);
            logDuelEvent("DUEL_FINISHED", "Duel finished with winner: " + winnerName);
            
            if (winner instanceof class_3222) {
                class_3222 winnerPlayer = (class_3222) winner;
                winnerPlayer.method_43496(class_2561.method_43470("§6§lVICTORY! You won the duel!").method_27692(class_124.field_1065));
            }
        } else {
            broadcastMessage(world, "§6§lDUEL ENDED! §cDraw!");
            logDuelEvent("DUEL_FINISHED", "Duel finished with draw");
        }

        // Return players to their starting positions - BOTH PLAYERS AND BOTS
        logDuelEvent("PLAYERS_RETURN", "Returning participants to starting positions");
        
        // The loop covers every player in the duel, dead or not. Each one goes back to the saved
        // spot, or to the world spawn offset by 0.5 on x and z, and keeps their current angles.
        for (class_3222 player : currentArena.players) {
            class_3222 online = world.method_8503().method_3760().method_14602(player.method_5667());
            if (online != null) player = online; // A respawned player is a new entity
            class_2338 startPos = playerStartPositions.get(player.method_5667());
            if (startPos != null) {
                player.method_14251(world, startPos.method_10263(), startPos.method_10264(), startPos.method_10260(), player.method_36454(), player.method_36455());
                logDuelEvent("PLAYER_RETURNED", player.method_5477().getString() + " returned to starting position");
            } else {
                // If position not saved, teleport to spawn
                player.method_14251(world, world.method_43126().method_10263() + 0.5, world.method_43126().method_10264(), world.method_43126().method_10260() + 0.5, 
                              player.method_36454(), player.method_36455());
                logDuelEvent("PLAYER_RETURNED_SPAWN", player.method_5477().getString() + " returned to world spawn");
            }

            // Clear effects and, if enabled, inventories
            player.method_6012();
            if (PvPGameRules.getInstance().isClearItems()) {
                player.method_31548().method_5448();
                logDuelEvent("PLAYER_INVENTORY_CLEARED", "Cleared inventory for " + player.method_5477().getString());
            }
            player.method_43496(class_2561.method_43470("§aYou have been returned to your starting position.").method_27692(class_124.field_1060));
        }

        // Return bots to their starting positions
        for (PvPBot bot : currentArena.bots) {
            // A bot is moved only when it has an entity and a saved position. The 0.5 offsets on x
            // and z center it in the block.
            class_2338 startPos = playerStartPositions.get(bot.getBotUUID());
            if (bot.getBotEntity() != null && startPos != null) {
                class_1531 botEntity = bot.getBotEntity();
                if (botEntity.method_37908() != world) {
                    botEntity.method_5731(world);
                }
                botEntity.method_5808(
                    startPos.method_10263() + 0.5, startPos.method_10264(), startPos.method_10260() + 0.5, 
                    botEntity.method_36454(), botEntity.method_36455()
                );
                logDuelEvent("BOT_RETURNED", "Bot " + bot.getBotName() + " returned to starting position");
            }
        }

        // Reward the winner once effects have been cleared
        if (winner instanceof class_3222) {
            class_3222 winnerPlayer = (class_3222) winner;
            // The winner gets two effects of duration 400, with amplifiers 0 and 1. A bot winner
            // gets no reward.
            winnerPlayer.method_6092(new class_1293(class_1294.field_5912, 400, 0, false, false));
            winnerPlayer.method_6092(new class_1293(class_1294.field_5924, 400, 1, false, false));
            logDuelEvent("WINNER_REWARDED", "Rewards given to winner: " + winnerPlayer.method_5477().getString());
        }

        // State is cleared last because the loops above read currentArena and the saved positions.
        // After this, isPlayerInDuel returns false and getCurrentArena returns null.
        playerStartPositions.clear();
        currentArena = null;
        logDuelEvent("DUEL_CLEANUP", "Duel cleanup completed");
    }

    /**
     * Only every second block on both axes is cleared. For size 20 that is 11 by 11 = 121 of 441
     * blocks, so the rest of the platform stays. Each cleared block has a 30% chance of one
     * particle one block above it.
     */
    private static void destroyPlatformOnWin(class_3218 world) {
        if (currentArena == null) return;

        class_2338 center = currentArena.center;
        int halfSize = currentArena.size / 2;

        logDuelEvent("PLATFORM_DESTRUCTION_EFFECTS", "Starting spectacular platform destruction");

        // Spectacular platform destruction effect
        for (int x = center.method_10263() - halfSize; x <= center.method_10263() + halfSize; x += 2) {
            for (int z = center.method_10260() - halfSize; z <= center.method_10260() + halfSize; z += 2) {
                world.method_8501(new class_2338(x, center.method_10264(), z), class_2246.field_10124.method_9564());
                // Chance for particles
                if (random.nextDouble() < 0.3) {
                    world.method_14199(class_2398.field_11236, 
                        x + 0.5, center.method_10264() + 1, z + 0.5, 1, 0, 0, 0, 0.1);
                }
            }
        }

        logDuelEvent("PLATFORM_DESTRUCTION_COMPLETED", "Spectacular platform destruction completed");
    }

    /**
     * Events are dropped when no admin panel users exist. The type gets a prefix, so "ERROR"
     * becomes "DUEL_ERROR" and "DUEL_START" becomes "DUEL_DUEL_START".
     */
    private static void logDuelEvent(String eventType, String details) {
        // Log duel events to admin panel
        if (!AdminPanel.getAdminPanelUsers().isEmpty()) {
            AdminPanel.logEvent("DUEL_" + eventType, details);
        }
    }

    /**
     * Sends only to the given list. broadcastMessage reaches every online player instead.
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

    public static boolean isDuelActive() {
        return duelActive;
    }

    /**
     * Matches by UUID against real players only, so bots never match. It returns false after
     * endDuel and while startDuelSequence is still building the arena.
     */
    public static boolean isPlayerInDuel(UUID playerUUID) {
        if (currentArena == null) return false;
        return currentArena.players.stream().anyMatch(p -> p.method_5667().equals(playerUUID));
    }

    /**
     * True only for players frozen by teleportToArena, until endCountdown removes them or endDuel
     * clears the set.
     */
    public static boolean isPlayerFrozen(UUID playerUUID) {
        return frozenPlayers.contains(playerUUID);
    }

    /**
     * Does nothing when no duel is running. Otherwise the null winner makes endDuel announce a
     * draw after the administrator notice and skip the win-time platform destruction.
     */
    public static void forceEndDuel(class_3218 world) {
        if (duelActive) {
            logDuelEvent("FORCE_END", "Duel force ended by administrator");
            broadcastMessage(world, "§cDuel forcibly ended by administrator.");
            endDuel(world, null);
        }
    }

    /**
     * Returns the live object, not a copy, so changes to its fields affect the platform
     * destruction and the winner check.
     */
    public static DuelArena getCurrentArena() {
        return currentArena;
    }

    /**
     * cancel(false) lets a body that is already running finish. The scheduler is static and final,
     * and a ScheduledExecutorService rejects any task submitted after shutdown, so this step is
     * one-way. It does not reset duelActive or move anyone.
     */
    public static void shutdown() {
        if (countdownTimer != null) countdownTimer.cancel(false);
        if (platformTimer != null) platformTimer.cancel(false);
        if (winnerCheckTimer != null) winnerCheckTimer.cancel(false);
        if (warningTimer != null) warningTimer.cancel(false);
        scheduler.shutdown();
    }
}
