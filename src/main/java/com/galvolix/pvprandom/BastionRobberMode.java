/*
 * Runs a timed Nether minigame held entirely in static state. startBastionRobber checks the
 * request and records the players. tick, called every tick for the game's world, then drives a
 * setup sequence of teleport, staged area clearing, base layers, structure, platforms, scoreboard
 * and kits, and afterwards runs a one-second game clock. During play, sellItems starts a sale that
 * handleGradualSelling carries out one slot every two ticks, while onPlayerDeath charges
 * penalties, pays killers and resets the victim. endBastionRobber ranks players by sold minus
 * death points and restores the inventories saved at start.
 */
package com.galvolix.pvprandom;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.class_124;
import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1937;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2561;
import net.minecraft.class_266;
import net.minecraft.class_267;
import net.minecraft.class_2680;
import net.minecraft.class_269;
import net.minecraft.class_274;
import net.minecraft.class_3218;
import net.minecraft.class_3222;

/**
 * There is no instance state: every field is static, so the class models exactly one game and
 * every caller shares it.
 */
public class BastionRobberMode {
    /**
     * Shared generator for the roof teleport offsets and the fallback structure's random blocks.
     */
    private static final Random random = new Random();
    /**
     * Gate read by tick, sellItems, onPlayerDeath and the scoreboard refresh. endBastionRobber
     * clears it first, so a second end call returns early.
     */
    private static boolean bastionRobberActive = false;
    /**
     * Read only for the start announcement; the countdown itself runs on gameTimeRemaining.
     */
    private static int gameDuration; // in minutes
    /**
     * Seeded as minutes × 60 and decremented once per 20 ticks after setup; the game ends on the
     * first decrement that reaches zero or below.
     */
    private static int gameTimeRemaining; // in seconds
    /**
     * Ticks since start. Every setup step, the clock second, the five-second refresh and the
     * two-tick selling pass are keyed to multiples of it, so changing it mid-game shifts all of
     * them.
     */
    private static int tickCounter = 0;
    /**
     * Holds the players given at start. tick swaps in the live object for each UUID, and the
     * contains checks in sellItems and onPlayerDeath depend on that swap.
     */
    private static List<class_3222> currentPlayers = new ArrayList<>();
    private static Map<UUID, class_2338> playerPlatforms = new HashMap<>();
    /**
     * One block above the platform top. Used for the final teleport and for every death respawn; a
     * player with no entry is never moved there.
     */
    private static Map<UUID, class_2338> playerSpawnPoints = new HashMap<>();
    /**
     * Grows from sales and kill rewards. The score is this minus death points; unsold points never
     * enter it.
     */
    private static Map<UUID, Double> playerSoldPoints = new ConcurrentHashMap<>();
    private static Map<UUID, Double> playerDeathPoints = new ConcurrentHashMap<>();
    /**
     * Snapshot of held sellable value, recalculated only by the five-second scoreboard pass, so it
     * can lag behind the inventory.
     */
    private static Map<UUID, Double> playerUnsoldPoints = new ConcurrentHashMap<>();
    /**
     * Slot-by-slot snapshot taken before the kit replaces the inventory; it is put back after each
     * death and at cleanup.
     */
    private static Map<UUID, class_1799[]> playerSavedInventories = new ConcurrentHashMap<>();
    /**
     * Wall-clock milliseconds of the last sale start, read by the one-second cooldown.
     */
    private static Map<UUID, Long> lastSellTime = new ConcurrentHashMap<>();
    private static Map<UUID, Boolean> isSelling = new ConcurrentHashMap<>();
    /**
     * Next inventory slot the selling pass will examine; reset to 0 whenever a sale starts or
     * stops.
     */
    private static Map<UUID, Integer> sellingSlotIndex = new ConcurrentHashMap<>();
    // Last scoreboard entry name shown for each player
    private static Map<UUID, String> scoreboardEntryNames = new ConcurrentHashMap<>();
    /**
     * Count of the eight z-sections already cleared; setup step 3 waits until it reaches 8.
     */
    private static int clearAreaStep = 0;
    private static boolean areaClearingInProgress = false;
    /**
     * tickCounter value when clearing began, so sections fall every 10 ticks measured from that
     * start.
     */
    private static int areaClearTickCounter = 0;
    /**
     * Null until setup step 6; every scoreboard update returns early while it is null.
     */
    private static class_266 scoreboardObjective;
    /**
     * spawnBastion sets it to (0, 26, 0) before running its command. Platforms ring around it and
     * the fallback structure is built from it.
     */
    private static class_2338 bastionCenter = class_2338.field_10980;
    /**
     * World captured at start. tick ignores every other world, and shutdown ends the game through
     * it.
     */
    private static class_3218 currentWorld;
    /**
     * Index 0–6 into handleStartSequence, advanced by one per completed step.
     */
    private static int sequenceStep = 0;
    /**
     * Stays true until the last setup step; while it is true the game clock does not run.
     */
    private static boolean sequenceInProgress = false;
    
    // Items that can be sold with their points
    private static final Map<class_1799, Double> SELLING_ITEMS = new HashMap<>();
    
    static {
        SELLING_ITEMS.put(new class_1799(class_1802.field_23843), 0.1);
        SELLING_ITEMS.put(new class_1799(class_1802.field_8110), 0.1);
        SELLING_ITEMS.put(new class_1799(class_1802.field_8729), 0.1);
        SELLING_ITEMS.put(new class_1799(class_1802.field_8276), 0.3);
        SELLING_ITEMS.put(new class_1799(class_1802.field_8745), 0.3);
        SELLING_ITEMS.put(new class_1799(class_1802.field_8675), 0.3);
        SELLING_ITEMS.put(new class_1799(class_1802.field_8155), 0.5);
        SELLING_ITEMS.put(new class_1799(class_1802.field_8067), 0.5);
        SELLING_ITEMS.put(new class_1799(class_1802.field_8107), 0.5);
        SELLING_ITEMS.put(new class_1799(class_1802.field_8397), 0.5);
        SELLING_ITEMS.put(new class_1799(class_1802.field_22421), 0.5);
        SELLING_ITEMS.put(new class_1799(class_1802.field_8135), 0.75);
        SELLING_ITEMS.put(new class_1799(class_1802.field_8620), 0.75);
        SELLING_ITEMS.put(new class_1799(class_1802.field_8695), 0.75);
        SELLING_ITEMS.put(new class_1799(class_1802.field_23847), 1.0);
        SELLING_ITEMS.put(new class_1799(class_1802.field_8814), 2.0);
        SELLING_ITEMS.put(new class_1799(class_1802.field_8236), 2.0);
        SELLING_ITEMS.put(new class_1799(class_1802.field_23983), 2.0);
        SELLING_ITEMS.put(new class_1799(class_1802.field_8773), 2.0);
        SELLING_ITEMS.put(new class_1799(class_1802.field_8494), 2.0);
        SELLING_ITEMS.put(new class_1799(class_1802.field_8242), 2.0);
        SELLING_ITEMS.put(new class_1799(class_1802.field_8281), 3.0);
        SELLING_ITEMS.put(new class_1799(class_1802.field_8477), 5.0);
        SELLING_ITEMS.put(new class_1799(class_1802.field_8598), 5.0);
        SELLING_ITEMS.put(new class_1799(class_1802.field_8463), 5.0);
        SELLING_ITEMS.put(new class_1799(class_1802.field_8071), 5.0);
        SELLING_ITEMS.put(new class_1799(class_1802.field_8634), 5.0);
        SELLING_ITEMS.put(new class_1799(class_1802.field_22019), 8.0);
        SELLING_ITEMS.put(new class_1799(class_1802.field_22021), 25.0);
        SELLING_ITEMS.put(new class_1799(class_1802.field_22020), 40.0);
        SELLING_ITEMS.put(new class_1799(class_1802.field_22026), 40.0);
    }
    
    /**
     * Rejects the start if a game is running, the list is empty, or the world's method_27983 is
     * not field_25180; otherwise it resets all state and records the players. Nothing is built
     * here, because setup happens over the following ticks. A duration of 0 gives
     * gameTimeRemaining 0, so the game ends on the first clock second after setup.
     */
    public static void startBastionRobber(class_3218 world, List<class_3222> players, int durationMinutes) {
        if (bastionRobberActive) {
            broadcastMessage(world, "§cBastion Robber is already active!");
            return;
        }
        
        if (players.size() < 1) {
            broadcastMessage(world, "§cNot enough players for Bastion Robber!");
            return;
        }
        
        if (world.method_27983() != class_1937.field_25180) {
            broadcastMessage(world, "§cBastion Robber must be started in the Nether!");
            return;
        }
        
        bastionRobberActive = true;
        // Copies the list, so later changes to the caller's list do not change membership.
        currentPlayers = new ArrayList<>(players);
        gameDuration = durationMinutes;
        gameTimeRemaining = durationMinutes * 60;
        currentWorld = world;
        sequenceStep = 0;
        // Starts the setup sequence; the next tick call runs step 0.
        sequenceInProgress = true;
        tickCounter = 0;
        clearAreaStep = 0;
        areaClearingInProgress = false;
        areaClearTickCounter = 0;
        
        // Initialize player data
        playerSoldPoints.clear();
        playerDeathPoints.clear();
        playerUnsoldPoints.clear();
        playerPlatforms.clear();
        playerSpawnPoints.clear();
        playerSavedInventories.clear();
        lastSellTime.clear();
        isSelling.clear();
        sellingSlotIndex.clear();
        scoreboardEntryNames.clear();
        
        for (class_3222 player : players) {
            // Seeded for every player because handleGradualSelling unboxes sellingSlotIndex.get
            // directly and needs a value present.
            playerSoldPoints.put(player.method_5667(), 0.0);
            playerDeathPoints.put(player.method_5667(), 0.0);
            playerUnsoldPoints.put(player.method_5667(), 0.0);
            lastSellTime.put(player.method_5667(), 0L);
            isSelling.put(player.method_5667(), false);
            sellingSlotIndex.put(player.method_5667(), 0);
            
            // Save player's inventory
            savePlayerInventory(player);
        }
        
        logBastionEvent("GAME_START", "Starting Bastion Robber with " + players.size() + " players for " + durationMinutes + " minutes");
        broadcastMessage(world, "§6§lBASTION ROBBER STARTING NOW!");
        broadcastMessage(world, "§eGame sequence initiated...");
    }
    
    
    /**
     * Returns at once when no game is active or when called for another world. Within one tick the
     * order is: refresh players, advance the counter, run a setup step, clear a section, then
     * (after setup) the clock, then the selling pass.
     */
    public static void tick(class_3218 world) {
        if (!bastionRobberActive || currentWorld != world) return;
        
        // A respawned player is a new object: keep the list on the players online
        currentPlayers.replaceAll(player -> Objects.requireNonNullElse(world.method_8503().method_3760().method_14602(player.method_5667()), player));

        // Incremented before any work, so setup step 0 runs with tickCounter at 1.
        tickCounter++;
        
        // Handle start sequence
        if (sequenceInProgress) {
            handleStartSequence(world);
        }
        
        // Handle area clearing with progress
        if (areaClearingInProgress) {
            // Runs after handleStartSequence, so the tick that starts clearing also clears its
            // first section.
            handleAreaClearing(world);
        }
        
        // Regular game ticks (every 1 second)
        if (tickCounter % 20 == 0 && !sequenceInProgress) {
            // One game second per 20 ticks, frozen during setup. Example: 10 minutes gives 600,
            // and the 5-minute warning fires 300 clock seconds after setup ends.
            gameTimeRemaining--;
            
            // Update scoreboard every 5 seconds
            if (tickCounter % 100 == 0) {
                // Nested inside the 20-tick check, so it runs on multiples of 100 ticks, which is
                // every fifth clock second.
                updateScoreboard(world);
            }
            
            // Game time warnings
            if (gameTimeRemaining == 300) { // 5 minutes
                broadcastMessage(world, "§c§l5 MINUTES REMAINING!");
            } else if (gameTimeRemaining == 60) { // 1 minute
                broadcastMessage(world, "§c§l1 MINUTE REMAINING!");
            } else if (gameTimeRemaining == 30) { // 30 seconds
                broadcastMessage(world, "§c§l30 SECONDS REMAINING!");
            } else if (gameTimeRemaining == 10) { // 10 seconds
                broadcastMessage(world, "§c§l10 SECONDS REMAINING!");
            } else if (gameTimeRemaining <= 0) {
                endBastionRobber(world);
            }
        }
        
        // Handle gradual item selling
        if (tickCounter % 2 == 0) { // Every 2 ticks
            // Also runs during setup and on the tick the game ends; after cleanup currentPlayers
            // is empty, so it then does nothing.
            handleGradualSelling();
        }
    }
    
    /**
     * Performs at most one step per tick, and every step after the first waits for a tickCounter
     * multiple or for clearing to finish. Undelayed trace: step 0 at tick 1, clearing starts at
     * tick 40 and its eighth section falls at tick 110, layers at 111, structure at 120, platforms
     * at 160, scoreboard at 200, kits and final teleport at 240.
     */
    private static void handleStartSequence(class_3218 world) {
        switch (sequenceStep) {
            case 0: // Step 1: Teleport players to nether roof
                broadcastMessage(world, "§eStep 1/7: Teleporting players to Nether roof...");
                teleportPlayersToNetherRoof(world);
                sequenceStep++;
                break;
                
            case 1: // Step 2: Clear area with 8-step progression
                // The first multiple of 40 after tick 1 is tick 40.
                if (tickCounter % 40 == 0) { // 2 seconds after teleport
                    broadcastMessage(world, "§eStep 2/7: Clearing area...");
                    startAreaClearing(world);
                    sequenceStep++;
                }
                break;
                
            case 2: // Step 3: Build layers after clearing
                // Checked before handleAreaClearing runs in the same tick, so it passes one tick
                // after the last section clears.
                if (!areaClearingInProgress && clearAreaStep >= 8) {
                    broadcastMessage(world, "§eStep 3/7: Building base layers...");
                    buildBaseLayers(world);
                    sequenceStep++;
                }
                break;
                
            case 3: // Step 4: Spawn bastion after layers
                // These are fixed multiples, not delays. A step that becomes ready just after its
                // multiple waits a full cycle: reaching this step at tick 121 would push the
                // structure to tick 240.
                if (tickCounter % 120 == 0) {
                    broadcastMessage(world, "§eStep 4/7: Spawning bastion...");
                    spawnBastion(world);
                    sequenceStep++;
                }
                break;
                
            case 4: // Step 5: Create platforms after bastion
                if (tickCounter % 160 == 0) {
                    broadcastMessage(world, "§eStep 5/7: Creating platforms...");
                    createPlayerPlatforms(world);
                    sequenceStep++;
                }
                break;
                
            case 5: // Step 6: Create scoreboard
                if (tickCounter % 200 == 0) {
                    broadcastMessage(world, "§eStep 6/7: Creating scoreboard...");
                    createScoreboard(world);
                    sequenceStep++;
                }
                break;
                
            case 6: // Step 7: Teleport to platforms
                if (tickCounter % 240 == 0) {
                    broadcastMessage(world, "§eStep 7/7: Final setup...");
                    teleportToPlatformsAndStart(world);
                    // Clearing the flag starts the game clock at the next multiple of 20.
                    sequenceInProgress = false;
                    broadcastMessage(world, "§6§lBASTION ROBBER HAS STARTED!");
                    broadcastMessage(world, "§eCollect treasure from the bastion and sell it with §6/br sell");
                    broadcastMessage(world, "§eGame duration: §6" + gameDuration + " minutes");
                    broadcastMessage(world, "§cNote: Selling takes time and freezes you! Use carefully!");
                }
                break;
        }
    }
    
    /**
     * Sets only flags; the block work happens in handleAreaClearing.
     */
    private static void startAreaClearing(class_3218 world) {
        areaClearingInProgress = true;
        clearAreaStep = 0;
        areaClearTickCounter = tickCounter;
        broadcastMessage(world, "§eClearing area in 8 steps...");
        logBastionEvent("AREA_CLEAR_START", "Starting gradual area clearing");
    }
    
    private static void handleAreaClearing(class_3218 world) {
        if (!areaClearingInProgress) return;

        // Fires at offsets 0, 10, 20 … from the start tick, so the eighth section falls 70 ticks
        // after the first.
        if ((tickCounter - areaClearTickCounter) % 10 == 0) {
            int blocksCleared = clearAreaStep(world);

            // clearAreaStep(world) has already incremented the counter, so this is true right
            // after the eighth section.
            if (clearAreaStep >= 8) {
                areaClearingInProgress = false;
                broadcastMessage(world, "§a✓ Area clearing completed! " + blocksCleared + " blocks removed.");
                logBastionEvent("AREA_CLEAR_COMPLETE", "Area cleared in 8 steps, total blocks: " + blocksCleared);
            } else {
                broadcastMessage(world, "§eClearing progress: " + clearAreaStep + "/8 sections");
            }
        }
    }

    /**
     * Clears one 50-block z-slice across x -200..200 at heights 0–150 and returns how many blocks
     * it replaced. Section k spans z = -200+50k to -151+50k (k=0 gives -200..-151, k=7 gives
     * 150..199), so the eight slices cover z -200..199. Each call visits 401 × 50 × 151 =
     * 3,027,550 positions within one tick.
     */
    private static int clearAreaStep(class_3218 world) {
        int blocksCleared = 0;
        int sectionSize = 50; // 400/8 = 50 blocks per section

        // Calculate current section
        int startZ = -200 + (clearAreaStep * sectionSize);
        int endZ = startZ + sectionSize - 1;

        logBastionEvent("AREA_CLEAR_STEP", "Step " + (clearAreaStep + 1) + " clearing Z from " + startZ + " to " + endZ);

        for (int x = -200; x <= 200; x++) {
            for (int z = startZ; z <= endZ; z++) {
                for (int y = 0; y <= 150; y++) {
                    class_2338 pos = new class_2338(x, y, z);
                    class_2680 currentState = world.method_8320(pos);
                    // Skips positions where method_26215 is true and any field_9987 block, the
                    // same block buildBaseLayers lays at y 0–5.
                    if (!currentState.method_26215() && currentState.method_26204() != class_2246.field_9987) {
                        world.method_8501(pos, class_2246.field_10124.method_9564());
                        blocksCleared++;
                    }
                }
            }
        }

        logBastionEvent("AREA_CLEAR_STEP", "Step " + (clearAreaStep + 1) + " cleared " + blocksCleared + " blocks from Z=" + startZ + " to " + endZ);
        // Incremented only after the scan; the caller's completion check reads this value.
        clearAreaStep++;
        return blocksCleared;
    }
    
    /**
     * Puts each player at a random spot near the origin at y 128 and applies effect field_5906 at
     * amplifier 0 for 600 ticks (30 s).
     */
    private static void teleportPlayersToNetherRoof(class_3218 world) {
        logBastionEvent("TELEPORT_START", "Teleporting players to Nether roof");
        broadcastMessage(world, "§eStep 1/7: Teleporting players to Nether roof...");
        
        for (class_3222 player : currentPlayers) {
            // Random position on nether roof
            int x = random.nextInt(100) - 50;
            int z = random.nextInt(100) - 50;
            class_2338 teleportPos = new class_2338(x, 128, z);
            
            // Teleport player
            if (world.method_27983() == class_1937.field_25180) {
                player.method_14251(world, teleportPos.method_10263(), teleportPos.method_10264(), teleportPos.method_10260(),
                    player.method_36454(), player.method_36455());
            } else {
                // If not in nether, teleport to nether first
                class_3218 netherWorld = player.method_5682().method_3847(class_1937.field_25180);
                if (netherWorld != null) {
                    player.method_14251(netherWorld, teleportPos.method_10263(), teleportPos.method_10264(), teleportPos.method_10260(),
                        player.method_36454(), player.method_36455());
                }
            }
            
            // Status effect during teleport
            player.method_6092(new class_1293(class_1294.field_5906, 600, 0, false, false));
            
            player.method_43496(class_2561.method_43470("§6You are being teleported to the Nether roof!").method_27692(class_124.field_1065));
            logBastionEvent("PLAYER_TELEPORTED", player.method_5477().getString() + " teleported to " + teleportPos);
        }
        
        broadcastMessage(world, "§a✓ All players teleported to Nether roof!");
    }
    
    /**
     * Fills the whole 401 × 401 square with field_9987 at y 0–5 (964,806 placements), then
     * field_10164 at y 6–25 (3,216,020 placements), all within one tick. The top layer, y 25, lies
     * directly under the structure origin at y 26.
     */
    private static void buildBaseLayers(class_3218 world) {
        logBastionEvent("BASE_LAYERS_START", "Building bedrock and lava layers");
        
        // Build bedrock bottom layers (0-5 levels)
        for (int x = -200; x <= 200; x++) {
            for (int z = -200; z <= 200; z++) {
                for (int y = 0; y <= 5; y++) {
                    world.method_8501(new class_2338(x, y, z), class_2246.field_9987.method_9564());
                }
            }
        }
        
        // Build lava layers (6-25)
        for (int x = -200; x <= 200; x++) {
            for (int z = -200; z <= 200; z++) {
                for (int y = 6; y <= 25; y++) {
                    world.method_8501(new class_2338(x, y, z), class_2246.field_10164.method_9564());
                }
            }
        }
        
        logBastionEvent("BASE_LAYERS_COMPLETE", "Bedrock and lava layers built");
        broadcastMessage(world, "§a✓ Base layers built!");
    }
    
    /**
     * Places a structure by running a command string through the server's command manager, using a
     * source built by method_3739().method_9227(world). A result of 0 or less, or any exception,
     * leads to createFallbackBastion. With no players in the world (method_18456) it goes straight
     * to the fallback and leaves bastionCenter unchanged.
     */
    private static void spawnBastion(class_3218 world) {
        logBastionEvent("BASTION_SPAWN_START", "Spawning bastion");
        
        try {
            // Получаем первого игрока
            List<class_3222> players = world.method_18456();
            if (players.isEmpty()) {
                broadcastMessage(world, "§cНет игроков для выполнения команды!");
                createFallbackBastion(world);
                return;
            }
            
            // Fixed origin one block above the top layer; createPlayerPlatforms builds its ring
            // around this point.
            bastionCenter = new class_2338(0, 26, 0);
            String command = "place structure minecraft:bastion_remnant " +
                bastionCenter.method_10263() + " " + bastionCenter.method_10264() + " " + bastionCenter.method_10260();

            // Логируем выполнение команды
            logBastionEvent("BASTION_COMMAND", "Executing: " + command);
            
            // Выполняем команду через CommandManager сервера, в мире игры
            int result = world.method_8503().method_3734().method_44252(
                world.method_8503().method_3739().method_9227(world), 
                command
            );
            
            if (result > 0) {
                logBastionEvent("BASTION_SPAWN_SUCCESS", "Command successful");
                broadcastMessage(world, "§a✓ Бастион создан в центре!");
            } else {
                // Thrown only to reach the catch below, so a failed result and an exception share
                // one fallback path.
                throw new RuntimeException("Command failed with code: " + result);
            }
            
        } catch (Exception e) {
            logBastionEvent("BASTION_SPAWN_ERROR", "Error: " + e.getMessage());
            createFallbackBastion(world);
        }
    }
    
    /**
     * Builds a 31 × 31 box from bastionCenter (radius 15): a field_23869 floor at offset y 0 and
     * field_23869 walls on the edge ring for y 1–7. Inside |x|,|z| < 13 at y 1–4 it places random
     * blocks. The second roll happens only when the first fails, so field_10034 appears 10% of the
     * time and field_10205 0.9 × 0.05 = 4.5%. Offsets y 8–9 are visited, but nothing is placed
     * there.
     */
    private static void createFallbackBastion(class_3218 world) {
        // Создаем упрощенную версию бастиона если команда не работает
        logBastionEvent("FALLBACK_BASTION", "Creating fallback bastion structure");
        
        // Создаем простую структуру бастиона
        int radius = 15;
        for (int x = -radius; x <= radius; x++) {
            for (int z = -radius; z <= radius; z++) {
                for (int y = 0; y < 10; y++) {
                    class_2338 pos = bastionCenter.method_10069(x, y, z);
                    
                    // Основание
                    if (y == 0) {
                        world.method_8501(pos, class_2246.field_23869.method_9564());
                    }
                    // Стены
                    else if (y < 8 && (x == -radius || x == radius || z == -radius || z == radius)) {
                        world.method_8501(pos, class_2246.field_23869.method_9564());
                    }
                    // Случайные сокровища
                    else if (y < 5 && Math.abs(x) < radius - 2 && Math.abs(z) < radius - 2) {
                        if (random.nextDouble() < 0.1) { // 10% шанс
                            world.method_8501(pos, class_2246.field_10034.method_9564());
                        } else if (random.nextDouble() < 0.05) { // 5% шанс
                            world.method_8501(pos, class_2246.field_10205.method_9564());
                        }
                    }
                }
            }
        }
        
        broadcastMessage(world, "§a✓ Fallback bastion created!");
    }
    
    /**
     * Spaces one pillar per player evenly on a circle of radius 40 around bastionCenter and sets
     * each spawn on its top. With 4 players and centre (0, 26, 0), the angles 0, π/2, π and 3π/2
     * give columns at (40, 0), (0, 40), (-40, 0) and (0, -40); tiny remainders such as 40·cos(π/2)
     * truncate to 0. Each gets a 3 × 3 pillar at y 26–50, a 5 × 5 top at y 51 and a spawn at y 52.
     */
    private static void createPlayerPlatforms(class_3218 world) {
        logBastionEvent("PLATFORMS_START", "Creating player platforms");
        
        int platformCount = currentPlayers.size(); // One platform per player
        double angleStep = 2 * Math.PI / platformCount;
        int platformDistance = 40;
        
        for (int i = 0; i < platformCount; i++) {
            double angle = i * angleStep;
            double x = bastionCenter.method_10263() + platformDistance * Math.cos(angle);
            double z = bastionCenter.method_10260() + platformDistance * Math.sin(angle);
            // The (int) casts truncate toward zero, so -19.9 becomes -19; every block of this
            // platform uses the truncated centre.
            class_2338 platformBase = new class_2338((int)x, 26, (int)z);
            
            // Create platform structure with a pillar
            // Основание (столб 3x3)
            for (int px = (int)x - 1; px <= (int)x + 1; px++) {
                for (int pz = (int)z - 1; pz <= (int)z + 1; pz++) {
                    for (int py = 26; py <= 50; py++) {
                        class_2338 platformPos = new class_2338(px, py, pz);
                        world.method_8501(platformPos, class_2246.field_23869.method_9564());
                    }
                }
            }
            
            // Платформа наверху (5x5)
            for (int px = (int)x - 2; px <= (int)x + 2; px++) {
                for (int pz = (int)z - 2; pz <= (int)z + 2; pz++) {
                    class_2338 platformPos = new class_2338(px, 51, pz);
                    world.method_8501(platformPos, class_2246.field_23869.method_9564());
                }
            }
            
            // Спавн точка на платформе
            class_2338 spawnPos = new class_2338((int)x, 52, (int)z);
            
            // Always true, since platformCount equals the list size: platform i belongs to the
            // i-th player in currentPlayers.
            if (i < currentPlayers.size()) {
                class_3222 player = currentPlayers.get(i);
                playerPlatforms.put(player.method_5667(), platformBase);
                playerSpawnPoints.put(player.method_5667(), spawnPos);
                
                // Set spawn point for player
                player.method_26284(world.method_27983(), spawnPos, 0.0f, true, false);
                
                logBastionEvent("PLATFORM_CREATED", "Platform " + i + " at " + platformBase +
                    " with spawn at " + spawnPos + " for " + player.method_5477().getString());
            }
        }
        
        logBastionEvent("PLATFORMS_COMPLETE", "Created " + platformCount + " platforms with spawn points");
        broadcastMessage(world, "§a✓ Player platforms with spawn points created!");
    }
    
    /**
     * Registers an objective named "bastion_robber" with criterion field_1468 and render type
     * field_1472, shows it in display slot 1, and writes a first line for each player. Before this
     * runs, every score update returns early.
     */
    private static void createScoreboard(class_3218 world) {
        logBastionEvent("SCOREBOARD_CREATE", "Creating scoreboard");
        
        class_269 scoreboard = world.method_14170();
        
        // Create scoreboard objective
        scoreboardObjective = scoreboard.method_1168(
            "bastion_robber",
            class_274.field_1468,
            class_2561.method_43470("§6§lBastion Robber").method_27692(class_124.field_1065),
            class_274.class_275.field_1472
        );
        
        // Display on sidebar
        scoreboard.method_1158(1, scoreboardObjective); // SIDEBAR display slot
        
        // Initialize scores for all players
        for (class_3222 player : currentPlayers) {
            updatePlayerScoreboard(player);
        }
        
        logBastionEvent("SCOREBOARD_READY", "Scoreboard created and displayed");
        broadcastMessage(world, "§a✓ Scoreboard created!");
    }
    
    /**
     * Gives kits first, then moves each player that has a spawn entry onto it, sets the spawn
     * again, and logs whether method_26280 reports exactly that position.
     */
    private static void teleportToPlatformsAndStart(class_3218 world) {
        logBastionEvent("FINAL_TELEPORT", "Teleporting players to platforms and starting game");

        // Give kits to players
        giveNetherKits(world);

        for (class_3222 player : currentPlayers) {
            class_2338 spawnPos = playerSpawnPoints.get(player.method_5667());
            if (spawnPos != null) {
                // Teleport player to spawn point
                player.method_14251(world, spawnPos.method_10263(), spawnPos.method_10264(), spawnPos.method_10260(),
                    player.method_36454(), player.method_36455());

                // Force set spawn point (this is crucial for death respawn)
                player.method_26284(world.method_27983(), spawnPos, 0.0f, true, false);

                player.method_43496(class_2561.method_43470("§aYou have been teleported to your platform! Spawn point set.").method_27692(class_124.field_1060));
                logBastionEvent("PLAYER_ON_PLATFORM", player.method_5477().getString() + " teleported to platform with spawn set at " + spawnPos);

                // Verify spawn point is set
                class_2338 checkSpawn = player.method_26280();
                if (checkSpawn != null && checkSpawn.equals(spawnPos)) {
                    logBastionEvent("SPAWN_VERIFIED", "Spawn point verified for " + player.method_5477().getString());
                } else {
                    logBastionEvent("SPAWN_WARNING", "Spawn point might not be set correctly for " + player.method_5477().getString());
                }
            }
        }

        broadcastMessage(world, "§a✓ All players teleported to platforms with spawn points set!");
    }
    
    private static void giveNetherKits(class_3218 world) {
        logBastionEvent("KITS_DISTRIBUTION", "Giving Nether kits to players");
        
        // Empties each inventory with method_5448 before adding stacks; the snapshot taken at
        // start is left as it was.
        for (class_3222 player : currentPlayers) {
            // Clear inventory
            player.method_31548().method_5448();
            
            // Nether Robber Kit
            player.method_31548().method_7394(new class_1799(class_1802.field_8371));
            player.method_31548().method_7394(new class_1799(class_1802.field_8475));
            player.method_31548().method_7394(new class_1799(class_1802.field_8187));
            player.method_31548().method_7394(new class_1799(class_1802.field_8403));
            player.method_31548().method_7394(new class_1799(class_1802.field_8743));
            player.method_31548().method_7394(new class_1799(class_1802.field_8523));
            player.method_31548().method_7394(new class_1799(class_1802.field_8396));
            player.method_31548().method_7394(new class_1799(class_1802.field_8660));
            player.method_31548().method_7394(new class_1799(class_1802.field_8102));
            player.method_31548().method_7394(new class_1799(class_1802.field_8378));
            player.method_31548().method_7394(new class_1799(class_1802.field_8229, 16));
            player.method_31548().method_7394(new class_1799(class_1802.field_8626, 8));
            player.method_31548().method_7394(new class_1799(class_1802.field_8828, 16));
            player.method_31548().method_7394(new class_1799(class_1802.field_8583, 32));
            player.method_31548().method_7394(new class_1799(class_1802.field_8121, 16));
            player.method_31548().method_7394(new class_1799(class_1802.field_8255));
            player.method_31548().method_7394(new class_1799(class_1802.field_8786, 16));
            // field_8107 here and field_8463 below are also in SELLING_ITEMS, so these kit stacks
            // count toward unsold value, can be sold and are stripped on death.
            player.method_31548().method_7394(new class_1799(class_1802.field_8107, 32));
            player.method_31548().method_7394(new class_1799(class_1802.field_17503, 32));
            player.method_31548().method_7394(new class_1799(class_1802.field_20412, 32));
            player.method_31548().method_7394(new class_1799(class_1802.field_8884));
            player.method_31548().method_7394(new class_1799(class_1802.field_8463, 4));
            player.method_31548().method_7394(new class_1799(class_1802.field_16482, 32));

            player.method_43496(class_2561.method_43470("§aYou received the Nether Robber Kit!").method_27692(class_124.field_1060));
            logBastionEvent("KIT_GIVEN", "Nether kit given to " + player.method_5477().getString());
        }
        
        broadcastMessage(world, "§a✓ All players received Nether Robber Kits!");
    }
    
    /**
     * Stores method_7972 of every slot in an array sized by method_5439, keyed by UUID; a second
     * call for the same player replaces the earlier snapshot.
     */
    private static void savePlayerInventory(class_3222 player) {
        class_1799[] inventory = new class_1799[player.method_31548().method_5439()];
        for (int i = 0; i < player.method_31548().method_5439(); i++) {
            class_1799 stack = player.method_31548().method_5438(i);
            inventory[i] = stack.method_7972();
        }
        playerSavedInventories.put(player.method_5667(), inventory);
        logBastionEvent("INVENTORY_SAVED", "Inventory saved for " + player.method_5477().getString());
    }
    
    /**
     * Clears the inventory, then writes each non-empty saved slot back at its own index, bounded
     * by both sizes. With no snapshot for the player, the inventory is left untouched.
     */
    private static void restorePlayerInventory(class_3222 player) {
        class_1799[] savedInventory = playerSavedInventories.get(player.method_5667());
        if (savedInventory != null) {
            player.method_31548().method_5448();
            for (int i = 0; i < savedInventory.length && i < player.method_31548().method_5439(); i++) {
                if (savedInventory[i] != null && !savedInventory[i].method_7960()) {
                    player.method_31548().method_5447(i, savedInventory[i].method_7972());
                }
            }
            logBastionEvent("INVENTORY_RESTORED", "Inventory restored for " + player.method_5477().getString());
        }
    }
    
    /**
     * Starts a sale rather than selling. It checks membership, a one-second cooldown from the last
     * started sale, and that no sale is running, then marks the player and applies three effects
     * at amplifier 255 for 100 ticks (5 s). handleGradualSelling empties the slots later.
     */
    public static void sellItems(class_3222 player) {
        // contains compares against the list entries, which tick keeps pointing at the live player
        // objects.
        if (!bastionRobberActive || !currentPlayers.contains(player)) {
            player.method_43496(class_2561.method_43470("§cYou are not in an active Bastion Robber game!").method_27692(class_124.field_1061));
            return;
        }
        
        UUID playerId = player.method_5667();
        long currentTime = System.currentTimeMillis();
        
        // Cooldown check (1 second)
        if (currentTime - lastSellTime.getOrDefault(playerId, 0L) < 1000) {
            player.method_43496(class_2561.method_43470("§cYou can only sell items once per second!").method_27692(class_124.field_1061));
            return;
        }
        
        // Check if already selling
        if (isSelling.getOrDefault(playerId, false)) {
            player.method_43496(class_2561.method_43470("§cYou are already selling items!").method_27692(class_124.field_1061));
            return;
        }
        
        // Start gradual selling
        isSelling.put(playerId, true);
        sellingSlotIndex.put(playerId, 0);
        lastSellTime.put(playerId, currentTime);
        
        // Apply effects to prevent movement and inventory changes
        player.method_6092(new class_1293(class_1294.field_5906, 100, 255, false, false)); // 5 seconds
        player.method_6092(new class_1293(class_1294.field_5909, 100, 255, false, false)); // 5 seconds
        player.method_6092(new class_1293(class_1294.field_5901, 100, 255, false, false)); // 5 seconds
        
        player.method_43496(class_2561.method_43470("§eStarting gradual item sale... Don't move!").method_27692(class_124.field_1054));
        logBastionEvent("SELL_START", player.method_5477().getString() + " started gradual selling");
    }
    
    /**
     * On each call, every selling player advances one slot: a priced stack adds price × count to
     * sold points and its slot becomes field_8037. One more call after the last slot ends the
     * sale, so N slots take N + 1 calls, or 2(N + 1) ticks. At the end only field_5909 and
     * field_5901 are removed; field_5906 runs out on its 100-tick timer.
     */
    private static void handleGradualSelling() {
        for (class_3222 player : currentPlayers) {
            UUID playerId = player.method_5667();
            if (!isSelling.getOrDefault(playerId, false)) continue;
            
            int slotIndex = sellingSlotIndex.get(playerId);
            if (slotIndex >= player.method_31548().method_5439()) {
                // Finished selling all items
                isSelling.put(playerId, false);
                sellingSlotIndex.put(playerId, 0);
                player.method_6016(class_1294.field_5909);
                player.method_6016(class_1294.field_5901);
                player.method_43496(class_2561.method_43470("§aItem sale completed!").method_27692(class_124.field_1060));
                logBastionEvent("SELL_COMPLETE", player.method_5477().getString() + " completed selling");
                updatePlayerScoreboard(player);
                continue;
            }
            
            class_1799 stack = player.method_31548().method_5438(slotIndex);
            if (!stack.method_7960()) {
                Double points = getSellPoints(stack);
                if (points != null) {
                    int count = stack.method_7947();
                    // Example: a stack of 3 priced at 2.0 adds 6.0 points.
                    double stackValue = points * count;
                    
                    // Add to player's sold points
                    double currentSold = playerSoldPoints.getOrDefault(playerId, 0.0);
                    playerSoldPoints.put(playerId, currentSold + stackValue);
                    
                    // Remove item from inventory
                    player.method_31548().method_5447(slotIndex, class_1799.field_8037);
                    
                    player.method_43496(class_2561.method_43470("§aSold §e" + count + "x " + stack.method_7909().method_7848().getString() + 
                        "§a for §6" + String.format("%.1f", stackValue) + "§a points!").method_27692(class_124.field_1060));
                    logBastionEvent("ITEM_SOLD", player.method_5477().getString() + " sold " + count + "x " + 
                        stack.method_7909().method_7848().getString() + " for " + stackValue + " points");
                }
            }
            
            sellingSlotIndex.put(playerId, slotIndex + 1);
        }
    }
    
    /**
     * Tries the listed price first by method_7973 against each key, then by item alone, then fixed
     * prices of 25.0 or 15.0 for a few unlisted items (some only when method_7942 is true). Null
     * means unsellable, and empty stacks always return null. Because the second loop matches on
     * item alone, any listed item gets its price whatever its count.
     */
    private static Double getSellPoints(class_1799 stack) {
        if (stack.method_7960()) return null;
        
        // Check specific items first
        for (Map.Entry<class_1799, Double> entry : SELLING_ITEMS.entrySet()) {
            if (class_1799.method_7973(stack, entry.getKey())) {
                return entry.getValue();
            }
        }
        
        // Check by item type only
        for (Map.Entry<class_1799, Double> entry : SELLING_ITEMS.entrySet()) {
            if (stack.method_7909() == entry.getKey().method_7909()) {
                return entry.getValue();
            }
        }
        
        // Items carrying NBT data
        if (stack.method_7942()) {
            if (stack.method_7909() == class_1802.field_8399) return 25.0;
            if (stack.method_7909() == class_1802.field_8802 || 
                stack.method_7909() == class_1802.field_8058 ||
                stack.method_7909() == class_1802.field_8348 ||
                stack.method_7909() == class_1802.field_8805 ||
                stack.method_7909() == class_1802.field_8285) return 15.0;
        }
        
        if (stack.method_7909() == class_1802.field_41946 || stack.method_7909() == class_1802.field_41947) {
            return 15.0;
        }
        
        if (stack.method_7909() == class_1802.field_23984) {
            return 15.0;
        }
        
        return null;
    }
    
    /**
     * Must be called while the victim still holds their items. It values and strips every
     * sellable, charges 30 points if method_6065 is a player and 20 otherwise, and pays a member
     * killer 10% of the stripped value. It then restores the start inventory and teleports the
     * victim to their spawn point.
     */
    public static void onPlayerDeath(class_3222 player) {
        if (!bastionRobberActive || !currentPlayers.contains(player)) return;
        
        UUID playerId = player.method_5667();
        class_3222 killer = null;
        
        // Stop selling if in progress
        if (isSelling.getOrDefault(playerId, false)) {
            // Stops a running sale so the selling pass does not continue on the restored
            // inventory.
            isSelling.put(playerId, false);
            sellingSlotIndex.put(playerId, 0);
            player.method_6016(class_1294.field_5909);
            player.method_6016(class_1294.field_5901);
        }
        
        // Check if player was killed by another player
        boolean killedByPlayer = player.method_6065() instanceof class_3222;
        if (killedByPlayer) {
            killer = (class_3222) player.method_6065();
        }
        
        // Calculate death penalty
        double deathPenalty = killedByPlayer ? 30.0 : 20.0;
        double currentDeaths = playerDeathPoints.getOrDefault(playerId, 0.0);
        playerDeathPoints.put(playerId, currentDeaths + deathPenalty);
        
        // Broadcast death message
        String deathMessage = killedByPlayer ? 
            player.method_5477().getString() + " was killed by " + killer.method_5477().getString() + " (-30 points)" :
            player.method_5477().getString() + " died (-20 points)";
        
        for (class_3222 p : player.method_5682().method_3760().method_14571()) {
            p.method_43496(class_2561.method_43470("§c" + deathMessage));
        }
        
        logBastionEvent("PLAYER_DEATH", deathMessage);
        
        // Value of the victim's sellable items, taken before they are removed
        double victimUnsoldPoints = calculateUnsoldPoints(player);
        
        // Remove all sellable items from inventory
        removeSellableItems(player);

        // If killed by another player, give them 10% of unsold points
        if (killedByPlayer && killer != null && currentPlayers.contains(killer)) {
            double rewardPoints = victimUnsoldPoints * 0.1;

            if (rewardPoints > 0) {
                double killerCurrentSold = playerSoldPoints.getOrDefault(killer.method_5667(), 0.0);
                playerSoldPoints.put(killer.method_5667(), killerCurrentSold + rewardPoints);

                killer.method_43496(class_2561.method_43470("§6You received §e" + String.format("%.1f", rewardPoints) +
                        "§6 points (10% of " + player.method_5477().getString() + "'s unsold items)!").method_27692(class_124.field_1065));

                logBastionEvent("KILLER_REWARD", killer.method_5477().getString() + " received " +
                        rewardPoints + " points for killing " + player.method_5477().getString());

                // Update killer's scoreboard
                updatePlayerScoreboard(killer);
            }
        }
        
        // Respawn at platform with original inventory
        if (bastionRobberActive) {
            class_2338 spawnPos = playerSpawnPoints.get(playerId);
            if (spawnPos != null) {
                // Restore original inventory
                restorePlayerInventory(player);
                
                // Teleport to platform
                player.method_14251(player.method_51469(), spawnPos.method_10263(), spawnPos.method_10264(), spawnPos.method_10260(),
                    player.method_36454(), player.method_36455());
                
                player.method_43496(class_2561.method_43470("§aYou have been respawned at your platform with your original inventory!").method_27692(class_124.field_1060));
                
                // Update scoreboard
                updatePlayerScoreboard(player);
            }
        }
    }
    
    /**
     * Empties every slot that getSellPoints prices and tells the player the count and value; the
     * value is recomputed here, not taken from calculateUnsoldPoints.
     */
    private static void removeSellableItems(class_3222 player) {
        int itemsRemoved = 0;
        double totalValue = 0.0;
        
        for (int i = 0; i < player.method_31548().method_5439(); i++) {
            class_1799 stack = player.method_31548().method_5438(i);
            if (!stack.method_7960()) {
                Double points = getSellPoints(stack);
                if (points != null) {
                    itemsRemoved += stack.method_7947();
                    totalValue += points * stack.method_7947();
                    player.method_31548().method_5447(i, class_1799.field_8037);
                }
            }
        }
        
        if (itemsRemoved > 0) {
            player.method_43496(class_2561.method_43470("§cAll sellable items (" + itemsRemoved + " items worth " + 
                String.format("%.1f", totalValue) + " points) have been removed from your inventory due to death!")
                .method_27692(class_124.field_1061));
            logBastionEvent("ITEMS_REMOVED", itemsRemoved + " sellable items worth " + 
                totalValue + " points removed from " + player.method_5477().getString() + "'s inventory");
        }
    }
    
    /**
     * Sums price × count over priced slots without changing the inventory; with nothing priced it
     * returns 0.0.
     */
    private static double calculateUnsoldPoints(class_3222 player) {
        double unsoldValue = 0.0;

        for (int i = 0; i < player.method_31548().method_5439(); i++) {
            class_1799 stack = player.method_31548().method_5438(i);
            if (!stack.method_7960()) {
                Double points = getSellPoints(stack);
                if (points != null) {
                    unsoldValue += points * stack.method_7947();
                }
            }
        }

        return unsoldValue;
    }
    
    /**
     * The only place unsold points are recalculated: each player's snapshot is refreshed before
     * their line is redrawn.
     */
    private static void updateScoreboard(class_3218 world) {
        if (!bastionRobberActive || scoreboardObjective == null) return;
        
        for (class_3222 player : currentPlayers) {
            // Update unsold points for this player
            updateUnsoldPoints(player);
            updatePlayerScoreboard(player);
        }
        
        logBastionEvent("SCOREBOARD_UPDATE", "Scoreboard updated every 5 seconds");
    }
    
    private static void updateUnsoldPoints(class_3222 player) {
        UUID playerId = player.method_5667();
        double unsoldValue = calculateUnsoldPoints(player);
        playerUnsoldPoints.put(playerId, unsoldValue);
    }

    /**
     * The sidebar entry is the formatted text itself, so it changes whenever any number does. The
     * plain name and the last stored text are both removed before adding, otherwise old lines
     * would pile up. Example: sold 12.5 and deaths 30.0 give total -17.5, a line ending
     * 12.5/30.0/…/-17.5, and a sort score of -17, because the int cast truncates toward zero.
     */
    private static void updatePlayerScoreboard(class_3222 player) {
        if (scoreboardObjective == null) return;
        
        UUID playerId = player.method_5667();
        double sold = playerSoldPoints.getOrDefault(playerId, 0.0);
        double deaths = playerDeathPoints.getOrDefault(playerId, 0.0);
        double unsold = playerUnsoldPoints.getOrDefault(playerId, 0.0);
        double total = sold - deaths;
        
        // Uses the player's own scoreboard accessor (method_7327), while creation and removal go
        // through world.method_14170().
        class_269 scoreboard = player.method_7327();
        
        // Remove existing score
        scoreboard.method_1155(player.method_5477().getString(), scoreboardObjective);
        String previousEntry = scoreboardEntryNames.get(playerId);
        if (previousEntry != null) {
            scoreboard.method_1155(previousEntry, scoreboardObjective);
        }
        
        // Create new score entry with format: SOLD/DEATHS/UNSOLD/TOTAL
        String displayName = String.format("§f%s§r: §a%.1f§r/§c%.1f§r/§e%.1f§r/§6%.1f",
            player.method_5477().getString(), sold, deaths, unsold, total);
        
        class_267 newScore = scoreboard.method_1180(displayName, scoreboardObjective);
        newScore.method_1128((int) total); // Use total as the sorting value
        scoreboardEntryNames.put(playerId, displayName);
    }
    
    /**
     * Clears the active flag first, so repeat calls return early. It ends the effects of running
     * sales, ranks by sold minus deaths, announces results, buffs the winner and runs cleanup. The
     * unsold figures shown come from the last five-second refresh.
     */
    private static void endBastionRobber(class_3218 world) {
        if (!bastionRobberActive) return;
        
        bastionRobberActive = false;
        logBastionEvent("GAME_END", "Ending Bastion Robber game");
        
        // Stop all gradual selling operations
        for (class_3222 player : currentPlayers) {
            if (isSelling.getOrDefault(player.method_5667(), false)) {
                player.method_6016(class_1294.field_5909);
                player.method_6016(class_1294.field_5901);
            }
        }
        
        // Find winner
        class_3222 winner = null;
        double highestScore = Double.NEGATIVE_INFINITY;
        
        // Create sorted leaderboard
        List<PlayerResult> results = new ArrayList<>();
        
        for (class_3222 player : currentPlayers) {
            UUID playerId = player.method_5667();
            double sold = playerSoldPoints.getOrDefault(playerId, 0.0);
            double deaths = playerDeathPoints.getOrDefault(playerId, 0.0);
            double unsold = playerUnsoldPoints.getOrDefault(playerId, 0.0);
            double total = sold - deaths;
            
            results.add(new PlayerResult(player, sold, deaths, unsold, total));
            
            // Strictly greater, so on a tie the earlier player in currentPlayers wins; the sort
            // below is stable and keeps tied players in list order too.
            if (total > highestScore) {
                highestScore = total;
                winner = player;
            }
        }
        
        // Sort results by total score
        results.sort((a, b) -> Double.compare(b.total, a.total));
        
        // Announce results
        broadcastMessage(world, "§6§l=== BASTION ROBBER RESULTS ===");
        
        for (int i = 0; i < results.size(); i++) {
            PlayerResult result = results.get(i);
            String place = (i + 1) + getPlaceSuffix(i + 1);
            String resultMsg = String.format("§e%s §6%s§r: §a%.1f§r sold | §c%.1f§r deaths | §e%.1f§r unsold | §6%.1f§r total", 
                place,
                result.player.method_5477().getString(),
                result.sold,
                result.deaths,
                result.unsold,
                result.total
            );
            broadcastMessage(world, resultMsg);
            
            logBastionEvent("PLAYER_RESULT", result.player.method_5477().getString() + 
                " - Sold: " + result.sold + ", Deaths: " + result.deaths + ", Unsold: " + result.unsold + ", Total: " + result.total);
        }
        
        if (winner != null) {
            broadcastMessage(world, "§6§lWINNER: §e" + winner.method_5477().getString() + 
                "§6 with §e" + String.format("%.1f", highestScore) + "§6 points!");
            
            logBastionEvent("WINNER", winner.method_5477().getString() + " won with " + highestScore + " points");
            
            // Give winning buffs
            winner.method_6092(new class_1293(class_1294.field_5912, 400, 0, false, false));
            // Both winner effects last 400 ticks (20 s); this one is at amplifier 1.
            winner.method_6092(new class_1293(class_1294.field_5924, 400, 1, false, false));
            
            winner.method_43496(class_2561.method_43470("§6§lVICTORY! You won the Bastion Robber!").method_27692(class_124.field_1065));
        }
        
        // Clean up
        cleanUpGame(world);
        
        broadcastMessage(world, "§6Bastion Robber has ended!");
    }
    
    /**
     * Only places 1–3 get their own suffix; every other place gets "th".
     */
    private static String getPlaceSuffix(int place) {
        if (place == 1) return "st";
        if (place == 2) return "nd";
        if (place == 3) return "rd";
        return "th";
    }
    
    /**
     * Removes the objective from the given world's scoreboard, restores each still-online player's
     * start inventory, then clears every per-player map. Restoring must come before clearing
     * playerSavedInventories, which restorePlayerInventory reads. Players who are offline get no
     * restore, and their snapshot is discarded.
     */
    private static void cleanUpGame(class_3218 world) {
        logBastionEvent("CLEANUP_START", "Starting game cleanup");
        
        // Remove scoreboard
        if (scoreboardObjective != null) {
            class_269 scoreboard = world.method_14170();
            scoreboard.method_1194(scoreboardObjective);
            scoreboardObjective = null;
        }
        
        // Give back the inventories saved at the start (a respawned player is a new object, found by UUID)
        for (class_3222 player : currentPlayers) {
            class_3222 online = world.method_8503().method_3760().method_14602(player.method_5667());
            if (online != null) restorePlayerInventory(online);
        }

        // Clear player data
        currentPlayers.clear();
        playerPlatforms.clear();
        playerSpawnPoints.clear();
        playerSoldPoints.clear();
        playerDeathPoints.clear();
        playerUnsoldPoints.clear();
        playerSavedInventories.clear();
        lastSellTime.clear();
        isSelling.clear();
        sellingSlotIndex.clear();
        scoreboardEntryNames.clear();
        
        logBastionEvent("CLEANUP_COMPLETE", "Game cleanup finished");
    }
    
    /**
     * Reaches only players in the given world (method_18456), unlike the death message in
     * onPlayerDeath, which goes to the whole player list.
     */
    private static void broadcastMessage(class_3218 world, String message) {
        for (class_3222 player : world.method_18456()) {
            player.method_43496(class_2561.method_43470(message));
        }
    }
    
    /**
     * Writes to standard output, tagged with the event type.
     */
    private static void logBastionEvent(String eventType, String message) {
        System.out.println("[BASTION_ROBBER][" + eventType + "] " + message);
    }
    
    // Helper class for leaderboard
    private static class PlayerResult {
        class_3222 player;
        double sold;
        double deaths;
        double unsold;
        double total;
        
        PlayerResult(class_3222 player, double sold, double deaths, double unsold, double total) {
            this.player = player;
            this.sold = sold;
            this.deaths = deaths;
            this.unsold = unsold;
            this.total = total;
        }
    }
    
    // Emergency controls
    public static void forceEndGame(class_3218 world) {
        if (bastionRobberActive) {
            logBastionEvent("ADMIN_FORCE_END", "Game force ended by admin");
            endBastionRobber(world);
        }
    }
    
    public static boolean isGameActive() {
        return bastionRobberActive;
    }

    /**
     * Does nothing without an active game. With a known world it ends through endBastionRobber; it
     * then resets every field itself, which also covers a missing world, where results and
     * restores are skipped.
     */
    public static void shutdown() {
        if (bastionRobberActive) {
            logBastionEvent("SHUTDOWN", "Shutting down active Bastion Robber game");

            // Завершаем игру
            if (currentWorld != null) {
                endBastionRobber(currentWorld);
            }

            // Сбрасываем все переменные
            bastionRobberActive = false;
            currentPlayers.clear();
            playerPlatforms.clear();
            playerSpawnPoints.clear();
            playerSoldPoints.clear();
            playerDeathPoints.clear();
            playerUnsoldPoints.clear();
            playerSavedInventories.clear();
            lastSellTime.clear();
            isSelling.clear();
            sellingSlotIndex.clear();
            scoreboardEntryNames.clear();
            if (scoreboardObjective != null && currentWorld != null) {
                class_269 scoreboard = currentWorld.method_14170();
                scoreboard.method_1194(scoreboardObjective);
                scoreboardObjective = null;
            }
            currentWorld = null;
            sequenceStep = 0;
            sequenceInProgress = false;
            tickCounter = 0;
            gameTimeRemaining = 0;

            // Очищаем переменные для пошаговой очистки
            clearAreaStep = 0;
            areaClearingInProgress = false;

            logBastionEvent("SHUTDOWN_COMPLETE", "Bastion Robber fully shut down");
        }
    }

    /**
     * The two messages go to the passed world, while the end itself runs through currentWorld.
     */
    public static void safeShutdown(class_3218 world) {
        if (bastionRobberActive) {
            broadcastMessage(world, "§cBastion Robber is being shut down...");
            shutdown();
            broadcastMessage(world, "§cBastion Robber has been stopped.");
        }
    }

    /**
     * shutdown does nothing when no game is active, so the only effect that always happens is
     * resetting bastionCenter to field_10980.
     */
    public static void reload() {
        logBastionEvent("RELOAD", "Reloading Bastion Robber");

        // Полный сброс для перезагрузки
        shutdown();

        // Переинициализируем необходимые компоненты
        bastionCenter = class_2338.field_10980;

        logBastionEvent("RELOAD_COMPLETE", "Bastion Robber reloaded");
    }
}
