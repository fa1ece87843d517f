/*
 * Runs a timed round in which chosen players are moved onto a generated round platform, given a
 * kit, and score points for killing mannequin entities that this class spawns and, outside TEAM
 * mode, for killing each other. startMannequinHunt picks the players, builds teams and per-player
 * stats, builds the platform and scoreboard, then starts repeating tasks that spawn mannequins,
 * apply effects, refresh the scoreboard and prune dead entities. Each scheduled task only hands
 * its body to execute on the object returned by world.method_8503(), so the static lists and maps
 * are changed there and not on the scheduler's threads. Outside code reports kills through
 * onMannequinKilled and onPlayerKilled. endMannequinHunt, reached through the game timer or
 * forceEndHunt, cancels the timers, removes what the round created, announces results and restores
 * players and rules.
 */
package com.galvolix.pvprandom;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import net.minecraft.class_1291;
import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1299;
import net.minecraft.class_1304;
import net.minecraft.class_1324;
import net.minecraft.class_1531;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1937;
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
import net.minecraft.class_5134;
import net.minecraft.class_5321;

/**
 * All state is static, so the class holds a single hunt at a time; huntActive is what stops a
 * second start.
 */
public class MannequinHuntMode {

    /**
     * Shared by arena placement, team names and colours, mannequin placement and held items, and
     * the effect and aggression rolls.
     */
    private static final Random random = new Random();
    /**
     * Never replaced, so once shutdown has stopped it no later hunt can schedule its tasks on it.
     */
    private static final ScheduledExecutorService scheduler = Executors.newScheduledThreadPool(3);

    /**
     * Kept because spawnMannequin runs from scheduled tasks that get no world passed in; it is set
     * before the start-up checks, so it can change even when a start is rejected.
     */
    private static class_3218 currentWorld;

    /**
     * Cleared first by endMannequinHunt and shutdown; every scheduled body and both kill callbacks
     * check it, so work already queued when a hunt ends does nothing.
     */
    private static boolean huntActive = false;
    private static GameMode currentMode;
    /**
     * Platform diameter in blocks; integer halves of it bound the platform radius, the player ring
     * and the mannequin spawn distance.
     */
    private static int arenaSize;
    /**
     * Seconds between spawn attempts; it must be positive, as scheduleAtFixedRate rejects a period
     * of zero or less.
     */
    private static int spawnInterval;
    /**
     * Seconds until the game timer ends the hunt; also the time shown before the game timer
     * exists.
     */
    private static int gameTime;

    /**
     * Read only when the timers start; it decides whether aggressionTimer is created at all.
     */
    private static boolean aggressiveMannequins;
    /**
     * The keep-inventory value seen before the hunt forced it on; written back at the end after
     * resetToDefault.
     */
    private static boolean keepInventoryBefore;
    private static String currentKit;

    /**
     * Participants in selection order; that order decides the DUO and TRIO split and each player's
     * place on the spawn ring.
     */
    private static final List<class_3222> players = new ArrayList<>();
    /**
     * Keyed by team name in DUO and TRIO, by player name in SOLO and by the fixed key "Hunters" in
     * TEAM; the code only ever iterates the values, never looks up a key.
     */
    private static final Map<String, Team> teams = new HashMap<>();
    /**
     * A UUID present here marks a participant, so kills by or on anyone else are ignored by the
     * kill callbacks.
     */
    private static final Map<UUID, PlayerStats> playerStats = new HashMap<>();
    /**
     * Position at selection time, used as the return point when the hunt ends.
     */
    private static final Map<UUID, class_2338> playerStartPositions = new HashMap<>();
    /**
     * Values read through method_26280 and method_26281 before method_26284 is called with the
     * platform centre; returnPlayersToSpawn passes them back to method_26284.
     */
    private static final Map<UUID, class_2338> playerSpawnPoints = new HashMap<>();
    private static final Map<UUID, class_5321<class_1937>> playerSpawnDimensions = new HashMap<>();
    /**
     * Only mannequins this class spawned and has not yet pruned; dead ones still count toward
     * MAX_MANNEQUINS until cleanup or the kill callback removes them.
     */
    private static final List<class_1531> mannequins = new ArrayList<>();

    private static int totalMannequinsSpawned = 0;
    /**
     * Hunt-wide count, raised only when onMannequinKilled is called with a participant as killer.
     */
    private static int mannequinsKilled = 0;
    /**
     * Checked both by the spawn timer and again inside spawnMannequin.
     */
    private static final int MAX_MANNEQUINS = 50;

    /**
     * Only its x and z are used; the platform height is fixed separately.
     */
    private static class_2338 arenaCenter;
    /**
     * Fixed at y 120; players and mannequins are placed one block above it.
     */
    private static class_2338 platformCenter;

    /**
     * Also serves as the clock: updateScoreboard shows this future's remaining delay.
     */
    private static ScheduledFuture<?> gameTimer;
    private static ScheduledFuture<?> mannequinSpawnTimer;
    private static ScheduledFuture<?> levitationTimer;
    private static ScheduledFuture<?> scoreboardTimer;
    private static ScheduledFuture<?> aggressionTimer;
    private static ScheduledFuture<?> cleanupTimer;

    /**
     * Null before setup and after the hunt ends; updateScoreboard does nothing while it is null.
     */
    private static class_266 scoreboardObjective;

    /**
     * DUO and TRIO take one name from each colour's own array, and the arrays share no strings, so
     * two teams never get the same key in teams.
     */
    private static final String[] RED_TEAM_NAMES = {
            "Crimson Blades", "Scarlet Warriors", "Ruby Guardians",
            "Blood Hunters", "Fire Drakes"
    };

    private static final String[] BLUE_TEAM_NAMES = {
            "Azure Strikers", "Sapphire Sentinels", "Cobalt Rangers",
            "Ocean Guardians", "Ice Wolves"
    };

    private static final String[] YELLOW_TEAM_NAMES = {
            "Golden Strikers", "Amber Sentinels", "Sunfire Rangers",
            "Solar Guardians", "Lightning Wolves"
    };

    private static final String[] GREEN_TEAM_NAMES = {
            "Emerald Strikers", "Forest Sentinels", "Jade Rangers",
            "Nature Guardians", "Earth Wolves"
    };

    /**
     * startMannequinHunt matches these constants against the upper-cased mode string, so "trio"
     * selects TRIO.
     */
    public enum GameMode {
        TEAM("Team"),
        SOLO("Solo"),
        DUO("Duo"),
        TRIO("Trio");

        private final String name;
        GameMode(String name) { this.name = name; }
        public String getName() { return name; }
    }

    /**
     * score collects mannequin points plus player kill points and death penalties; kills and
     * mannequinKills are raised only by mannequin kills. color is a formatting-code prefix put
     * before the name.
     */
    static class Team {
        String name;
        String color;
        List<class_3222> players = new ArrayList<>();
        int score = 0;
        int kills = 0;
        int mannequinKills = 0;

        Team(String name, String color) {
            this.name = name;
            this.color = color;
        }
    }

    /**
     * teamName is the name of the first team found holding the player; getPlayerTeam compares
     * these strings to spot team-mates.
     */
    static class PlayerStats {
        int mannequinsKilled = 0;
        int playersKilled = 0;
        int deaths = 0;
        int score = 0;
        String teamName = "";
        boolean isAlive = true;
    }

    /**
     * With a non-empty name list, playerCount is ignored and names not found online are skipped;
     * otherwise playerCount players are drawn at random from those online. It returns with a
     * broadcast when a hunt is running, the mode is unknown or no player was found, and huntActive
     * is set only after those checks pass.
     */
    public static void startMannequinHunt(class_3218 world, String kit, String modeStr, int playerCount,
                                          List<String> playerNames, int size, int spawnTime, int duration,
                                          boolean aggression) {
        if (huntActive) {
            broadcastMessage(world, "§cMannequin Hunt is already active!");
            return;
        }

        currentWorld = world;

        GameMode mode;
        try {
            mode = GameMode.valueOf(modeStr.toUpperCase());
        } catch (IllegalArgumentException e) {
            broadcastMessage(world, "§cInvalid game mode: " + modeStr);
            return;
        }

        // Only the player list is reset here; the other maps are reset after selection succeeds.
        players.clear();

        if (playerNames != null && !playerNames.isEmpty()) {
            for (String playerName : playerNames) {
                class_3222 player = world.method_8503().method_3760().method_14566(playerName);
                if (player != null) {
                    players.add(player);
                    playerStartPositions.put(player.method_5667(), player.method_24515());
                }
            }
        } else {
            // The list is copied so the shuffle does not reorder the one method_14571 returns;
            // with playerCount 4 and ten players online, four random players are taken, and with
            // more requested than online, everyone is taken.
            List<class_3222> allPlayers = new ArrayList<>(world.method_8503().method_3760().method_14571());
            Collections.shuffle(allPlayers);
            for (int i = 0; i < Math.min(playerCount, allPlayers.size()); i++) {
                class_3222 player = allPlayers.get(i);
                players.add(player);
                playerStartPositions.put(player.method_5667(), player.method_24515());
            }
        }

        if (players.isEmpty()) {
            broadcastMessage(world, "§cNo players found for Mannequin Hunt!");
            return;
        }

        huntActive = true;
        currentMode = mode;
        currentKit = kit;
        arenaSize = size;
        spawnInterval = spawnTime;
        gameTime = duration;
        aggressiveMannequins = aggression;

        playerStats.clear();
        teams.clear();
        mannequins.clear();
        totalMannequinsSpawned = 0;
        mannequinsKilled = 0;

        // Needs players filled and playerStats cleared, since it creates one stats entry per
        // player.
        createTeams(mode);

        arenaCenter = findArenaLocation(world);
        // The platform keeps the random x and z but sits at y 120 whatever height
        // findArenaLocation gave.
        platformCenter = new class_2338(arenaCenter.method_10263(), 120, arenaCenter.method_10260());

        createLeafPlatform(world, platformCenter, arenaSize);

        // The previous values are recorded before method_26284 replaces them with the platform
        // centre in this world.
        for (class_3222 player : players) {
            playerSpawnPoints.put(player.method_5667(), player.method_26280());
            playerSpawnDimensions.put(player.method_5667(), player.method_26281());
            player.method_26284(world.method_27983(), platformCenter, 0.0f, true, false);
        }

        // The old value has to be saved before it is forced on, or endMannequinHunt would restore
        // true.
        keepInventoryBefore = PvPGameRules.getInstance().isKeepInventory();
        PvPGameRules.getInstance().setKeepInventory(true);
        setupScoreboard(world);

        PvPGameRules rules = PvPGameRules.getInstance();
        rules.applyToWorld(world);

        // Runs before giveKitsToPlayers, so it acts only on what players brought with them.
        if (rules.isClearItems()) {
            for (class_3222 player : players) {
                player.method_31548().method_5448();
            }
        }

        // Teleporting needs the platform built; the timers start before the initial mannequins, so
        // the game clock counts from this point.
        teleportPlayers(world);
        giveKitsToPlayers(kit);
        startGameTimers(world);
        spawnInitialMannequins(world);

        broadcastMessage(world, "§6§lMANNEQUIN HUNT STARTED!");
        broadcastMessage(world, "§fMode: §e" + mode.getName());
        broadcastMessage(world, "§fPlayers: §e" + players.size());
        broadcastMessage(world, "§fDuration: §e" + formatTime(duration));
        broadcastMessage(world, "§fPlatform Size: §e" + arenaSize);
        broadcastMessage(world, "§fAggressive Mannequins: §e" + aggression);
        broadcastMessage(world, "§aKill as many mannequins as possible!");
    }

    /**
     * x and z fall in -500 to 499; the y of 100 is not used by the caller.
     */
    private static class_2338 findArenaLocation(class_3218 world) {
        return new class_2338(
                random.nextInt(1000) - 500,
                100,
                random.nextInt(1000) - 500
        );
    }

    /**
     * radius is size / 2 in integer division, so sizes 30 and 31 both give 15. A column at offset
     * (9, 12) is included, as 81 + 144 = 225 <= 225, while (10, 12) gives 244 and is left out.
     * Each included column gets field_10503 at the centre height and field_10124 on the ten layers
     * below it, 119 down to 110 for a centre at 120.
     */
    private static void createLeafPlatform(class_3218 world, class_2338 center, int size) {
        int radius = size / 2;

        for (int x = -radius; x <= radius; x++) {
            for (int z = -radius; z <= radius; z++) {
                if (x * x + z * z <= radius * radius) {
                    class_2338 pos = new class_2338(
                            center.method_10263() + x,
                            center.method_10264(),
                            center.method_10260() + z
                    );

                    world.method_8501(pos, class_2246.field_10503.method_9564());

                    for (int y = center.method_10264() - 1; y >= center.method_10264() - 10; y--) {
                        class_2338 belowPos = new class_2338(
                                center.method_10263() + x,
                                y,
                                center.method_10260() + z
                        );
                        world.method_8501(belowPos, class_2246.field_10124.method_9564());
                    }
                }
            }
        }
    }

    /**
     * TEAM puts everyone in one team, SOLO gives each player a team of their own, and DUO and TRIO
     * deal players out round-robin by list index. With five players in TRIO, red gets indices 0
     * and 3, blue 1 and 4, yellow 2; a one-player DUO still lists an empty blue team.
     */
    private static void createTeams(GameMode mode) {
        teams.clear();

        switch (mode) {
            case TEAM:
                Team team = new Team("Mannequin Hunters", "§a");
                team.players.addAll(players);
                teams.put("Hunters", team);
                break;

            case SOLO:
                for (class_3222 player : players) {
                    // The team is named after the player; colours are drawn independently, so two
                    // solo teams can share one.
                    Team soloTeam = new Team(player.method_5477().getString(), getRandomColor());
                    soloTeam.players.add(player);
                    teams.put(player.method_5477().getString(), soloTeam);
                }
                break;

            case DUO:
                Team redTeam = new Team(getRandomTeamName(RED_TEAM_NAMES), "§c");
                Team blueTeam = new Team(getRandomTeamName(BLUE_TEAM_NAMES), "§9");

                for (int i = 0; i < players.size(); i++) {
                    if (i % 2 == 0) {
                        redTeam.players.add(players.get(i));
                    } else {
                        blueTeam.players.add(players.get(i));
                    }
                }

                teams.put(redTeam.name, redTeam);
                teams.put(blueTeam.name, blueTeam);
                break;

            case TRIO:
                Team trioRed = new Team(getRandomTeamName(RED_TEAM_NAMES), "§c");
                Team trioBlue = new Team(getRandomTeamName(BLUE_TEAM_NAMES), "§9");
                Team trioYellow = new Team(getRandomTeamName(YELLOW_TEAM_NAMES), "§e");

                for (int i = 0; i < players.size(); i++) {
                    if (i % 3 == 0) {
                        trioRed.players.add(players.get(i));
                    } else if (i % 3 == 1) {
                        trioBlue.players.add(players.get(i));
                    } else {
                        trioYellow.players.add(players.get(i));
                    }
                }

                teams.put(trioRed.name, trioRed);
                teams.put(trioBlue.name, trioBlue);
                teams.put(trioYellow.name, trioYellow);
                break;
        }

        // Every selected player lands in exactly one team in each mode, so teamName is always
        // filled in here.
        for (class_3222 player : players) {
            PlayerStats stats = new PlayerStats();
            for (Team team : teams.values()) {
                if (team.players.contains(player)) {
                    stats.teamName = team.name;
                    break;
                }
            }
            playerStats.put(player.method_5667(), stats);
        }
    }

    /**
     * Any objective already named "mannequin_hunt" is removed first, so one left from an earlier
     * run is replaced instead of being reused.
     */
    private static void setupScoreboard(class_3218 world) {
        class_269 scoreboard = world.method_14170();

        class_266 existingObj = scoreboard.method_1165("mannequin_hunt");
        if (existingObj != null) {
            scoreboard.method_1194(existingObj);
        }

        scoreboardObjective = scoreboard.method_1168(
                "mannequin_hunt",
                class_274.field_1468,
                class_2561.method_43470("§6§lMannequin Hunt"),
                class_274.class_275.field_1472
        );

        scoreboard.method_1158(1, scoreboardObjective);
    }

    /**
     * Rebuilds the whole display on every call instead of editing single lines.
     */
    private static void updateScoreboard(class_3218 world) {
        if (!huntActive || scoreboardObjective == null) return;

        class_269 scoreboard = world.method_14170();

        // Resets every entry name the scoreboard tracks against this objective, so lines holding
        // stale text, such as an old time, disappear before the new ones are written.
        for (String entry : scoreboard.method_1178()) {
            scoreboard.method_1155(entry, scoreboardObjective);
        }

        // With a 300-second hunt and 75 seconds gone, the delay is 225 and the line reads "03:45".
        long timeLeft = gameTimer != null ? gameTimer.getDelay(TimeUnit.SECONDS) : gameTime;

        addScoreboardLine(scoreboard, "§6§lMANNEQUIN HUNT", -10);
        addScoreboardLine(scoreboard, "§fTime: §e" + formatTime(timeLeft), -9);
        addScoreboardLine(scoreboard, "§fMode: §e" + currentMode.getName(), -8);
        addScoreboardLine(scoreboard, "§fKilled: §a" + mannequinsKilled, -7);
        addScoreboardLine(scoreboard, "§fActive: §e" + mannequins.size(), -6);
        addScoreboardLine(scoreboard, " ", -5);

        // Indices keep rising from -4, and addScoreboardLine negates them, so the scores go 4, 3,
        // 2 and on down into negatives beneath the header lines scored 10 to 5.
        int lineIndex = -4;
        if (currentMode != GameMode.SOLO) {
            addScoreboardLine(scoreboard, "§6§lTEAMS:", lineIndex++);
            List<Team> sortedTeams = new ArrayList<>(teams.values());
            sortedTeams.sort((a, b) -> Integer.compare(b.score, a.score));

            for (Team team : sortedTeams) {
                addScoreboardLine(scoreboard, team.color + team.name + ": §e" + team.score, lineIndex++);
            }
            // The blank separators use one and two spaces because each line's text is its entry
            // name, and identical texts would merge into one entry.
            addScoreboardLine(scoreboard, "  ", lineIndex++);
        }

        addScoreboardLine(scoreboard, "§6§lPLAYERS:", lineIndex++);

        List<Map.Entry<UUID, PlayerStats>> sortedPlayers = new ArrayList<>(playerStats.entrySet());
        sortedPlayers.sort((a, b) -> Integer.compare(b.getValue().score, a.getValue().score));

        // Takes the five best scores; a player offline right now gets no line but still uses up a
        // place number.
        for (int i = 0; i < Math.min(5, sortedPlayers.size()); i++) {
            Map.Entry<UUID, PlayerStats> entry = sortedPlayers.get(i);
            class_3222 player = world.method_8503().method_3760().method_14602(entry.getKey());
            if (player != null) {
                PlayerStats stats = entry.getValue();
                String place = getPlaceEmoji(i + 1);
                addScoreboardLine(scoreboard,
                        place + " " + player.method_5477().getString() +
                                " §7- §e" + stats.score, lineIndex++);
            }
        }
    }

    /**
     * The text itself is the scoreboard entry, and its score sets its position.
     */
    private static void addScoreboardLine(class_269 scoreboard, String text, int score) {
        class_267 playerScore = scoreboard.method_1180(text, scoreboardObjective);
        playerScore.method_1128(-score); // the sidebar shows the highest score on top
    }

    /**
     * Spreads players evenly around a circle centred on the platform and facing direction derived
     * from each player's angle.
     */
    private static void teleportPlayers(class_3218 world) {
        // With four players on a size-30 platform, max(12, 10) = 12 and min(12, 13) = 12; with two
        // players the floor of 10 applies, and a size-20 platform caps the radius at 8.
        double radius = Math.min(Math.max(players.size() * 3, 10), arenaSize / 2 - 2);
        double angleStep = 2 * Math.PI / players.size();

        for (int i = 0; i < players.size(); i++) {
            class_3222 player = players.get(i);
            double angle = i * angleStep;

            double x = platformCenter.method_10263() + radius * Math.cos(angle);
            double z = platformCenter.method_10260() + radius * Math.sin(angle);

            // One block above the platform; yaw is the angle plus pi in degrees, so player 1 of 4
            // (angle 90) gets 270.
            player.method_14251(world, x, platformCenter.method_10264() + 1, z,
                    (float)Math.toDegrees(angle + Math.PI), 0f);

            // Two start-up effects, lasting 600 and 200 ticks, the second at amplifier 255.
            player.method_6092(new class_1293(class_1294.field_5906, 600, 0, false, false));
            player.method_6092(new class_1293(class_1294.field_5907, 200, 255, false, false));
        }
    }

    private static void giveKitsToPlayers(String kit) {
        for (class_3222 player : players) {
            PvPKits.giveKit(player, kit);
        }
    }

    /**
     * Spawns three mannequins per player, at most 15, one per second; three players give nine
     * spawns at 0 to 8 seconds.
     */
    private static void spawnInitialMannequins(class_3218 world) {
        int initialSpawn = Math.min(players.size() * 3, 15);
        for (int i = 0; i < initialSpawn; i++) {
            scheduler.schedule(() -> world.method_8503().execute(() -> {
                if (huntActive) {
                    spawnMannequin();
                }
            }), i * 1000L, TimeUnit.MILLISECONDS);
        }
    }

    /**
     * Starts six futures: the one-shot game end, the spawn loop, the effect loop, the two-second
     * scoreboard loop, the optional five-second aggression loop after ten seconds, and the
     * five-second cleanup loop.
     */
    private static void startGameTimers(class_3218 world) {
        gameTimer = scheduler.schedule(() -> world.method_8503().execute(() -> {
            endMannequinHunt(world);
        }), gameTime, TimeUnit.SECONDS);

        mannequinSpawnTimer = scheduler.scheduleAtFixedRate(() -> world.method_8503().execute(() -> {
            if (huntActive && mannequins.size() < MAX_MANNEQUINS) {
                spawnMannequin();
            }
        }), spawnInterval, spawnInterval, TimeUnit.SECONDS);

        levitationTimer = scheduler.scheduleAtFixedRate(() -> world.method_8503().execute(() -> {
            // The period, 30 to 60 seconds, is drawn once per hunt, not per run.
            giveRandomLevitation();
        }), 30, 30 + random.nextInt(31), TimeUnit.SECONDS);

        scoreboardTimer = scheduler.scheduleAtFixedRate(() -> world.method_8503().execute(() -> {
            if (huntActive && world != null) {
                updateScoreboard(world);
                checkPlayerStates();
            }
        }), 0, 2, TimeUnit.SECONDS);

        if (aggressiveMannequins) {
            aggressionTimer = scheduler.scheduleAtFixedRate(() -> world.method_8503().execute(() -> {
                checkAggression(world);
            }), 10, 5, TimeUnit.SECONDS);
        }

        cleanupTimer = scheduler.scheduleAtFixedRate(() -> world.method_8503().execute(() -> {
            cleanupDeadMannequins();
        }), 5, 5, TimeUnit.SECONDS);
    }

    /**
     * Places a mannequin at a random angle up to arenaSize / 2 - 3 blocks from the centre, so
     * within 12 blocks of a 15-radius platform of size 30.
     */
    private static void spawnMannequin() {
        if (!huntActive || mannequins.size() >= MAX_MANNEQUINS || currentWorld == null) return;

        try {
            double angle = random.nextDouble() * 2 * Math.PI;
            double distance = random.nextDouble() * (arenaSize / 2 - 3);

            double x = platformCenter.method_10263() + distance * Math.cos(angle);
            double z = platformCenter.method_10260() + distance * Math.sin(angle);

            class_1531 mannequin = new class_1531(class_1299.field_6131, currentWorld);

            mannequin.method_5808(x, platformCenter.method_10264() + 1, z,
                    random.nextFloat() * 360, 0);

            mannequin.method_5665(class_2561.method_43470("§6Mannequin"));
            mannequin.method_5880(true);
            mannequin.method_5648(false);
            mannequin.method_5684(false);
            mannequin.method_5875(false);

            // Four slots get fixed items and the fifth a random one from getRandomUsefulItem.
            mannequin.method_5673(class_1304.field_6169,
                    new class_1799(class_1802.field_8743));
            mannequin.method_5673(class_1304.field_6174,
                    new class_1799(class_1802.field_8523));
            mannequin.method_5673(class_1304.field_6172,
                    new class_1799(class_1802.field_8396));
            mannequin.method_5673(class_1304.field_6166,
                    new class_1799(class_1802.field_8660));

            class_1799 usefulItem = getRandomUsefulItem();
            mannequin.method_5673(class_1304.field_6173, usefulItem);

            // The attribute base and the method_6033 value are both 20 so they agree; if
            // method_5996 returns null, requireNonNull throws and the catch below logs it.
            Objects.requireNonNull(mannequin.method_5996(class_5134.field_23716)).method_6192(20);
            mannequin.method_6033(20);

            // Integer.MAX_VALUE duration keeps this effect for the entity's lifetime.
            mannequin.method_6092(new class_1293(class_1294.field_5912, Integer.MAX_VALUE, 0, false, false));

            // Added to the world before it is tracked, so a failure above leaves mannequins and
            // the counter untouched.
            currentWorld.method_8649(mannequin);

            mannequins.add(mannequin);
            totalMannequinsSpawned++;

        } catch (Exception e) {
            System.err.println("Error spawning mannequin: " + e.getMessage());
        }
    }

    /**
     * One roll splits into 20%, 15%, 10%, 5%, 20% and 30% for the six items; the second item comes
     * in a stack of 1 or 2.
     */
    private static class_1799 getRandomUsefulItem() {
        double chance = random.nextDouble();

        if (chance < 0.2) {
            return new class_1799(class_1802.field_8463);
        } else if (chance < 0.35) {
            return new class_1799(class_1802.field_8634, 1 + random.nextInt(2));
        } else if (chance < 0.45) {
            return new class_1799(class_1802.field_8705);
        } else if (chance < 0.5) {
            return new class_1799(class_1802.field_8187);
        } else if (chance < 0.7) {
            return new class_1799(class_1802.field_8102);
        } else {
            return new class_1799(class_1802.field_8371);
        }
    }

    /**
     * Picks one or two entries at random, possibly the same one twice; entries already dead but
     * not yet pruned are skipped.
     */
    private static void giveRandomLevitation() {
        if (!huntActive || mannequins.isEmpty()) return;

        int count = 1 + random.nextInt(2);
        for (int i = 0; i < count; i++) {
            if (mannequins.isEmpty()) break;

            class_1531 randomMannequin = mannequins.get(random.nextInt(mannequins.size()));
            if (randomMannequin.method_5805()) {
                randomMannequin.method_6092(new class_1293(
                        class_1294.field_5902,
                        200,
                        0,
                        false, false
                ));
            }
        }
    }

    /**
     * Each living participant gets at most one roll per run, against the first living mannequin in
     * list order within 4 blocks (squared distance 16 or less): below 0.1 costs 2.0 damage plus a
     * sound, 0.1 to 0.15 gives one of three effects for 160 ticks, anything else does nothing.
     */
    private static void checkAggression(class_3218 world) {
        if (!huntActive || !aggressiveMannequins || mannequins.isEmpty()) return;

        for (class_3222 player : players) {
            if (!player.method_5805()) continue;

            for (class_1531 mannequin : mannequins) {
                if (!mannequin.method_5805()) continue;

                double distanceSq = player.method_5858(mannequin);
                if (distanceSq <= 4 * 4) {
                    double chance = random.nextDouble();

                    if (chance < 0.1) {
                        player.method_5643(world.method_48963().method_48830(), 2.0f);
                        player.method_5783(class_3417.field_15115, 1.0f, 1.0f);
                    } else if (chance < 0.15) {
                        class_1291[] badEffects = {
                                class_1294.field_5899,
                                class_1294.field_5909,
                                class_1294.field_5911
                        };
                        class_1291 effect = badEffects[random.nextInt(badEffects.length)];
                        player.method_6092(new class_1293(effect, 8 * 20, 0, false, true));
                    }
                    // Stops after the first mannequin in range, so standing near several does not
                    // raise the odds.
                    break;
                }
            }
        }
    }

    /**
     * Pruning keeps the count used against MAX_MANNEQUINS and the Active line close to the living
     * count.
     */
    private static void cleanupDeadMannequins() {
        if (!huntActive) return;

        mannequins.removeIf(mannequin -> !mannequin.method_5805());
    }

    private static void checkPlayerStates() {
        for (class_3222 player : players) {
            PlayerStats stats = playerStats.get(player.method_5667());
            if (stats != null) {
                stats.isAlive = player.method_5805() && !player.method_29504();
            }
        }
    }

    /**
     * Counts only when the killer is a participant; the mannequin is not checked against the list,
     * and remove does nothing if it is absent. Each kill gives 5 points to the player and their
     * team, raises both team counters and refreshes the scoreboard at once.
     */
    public static void onMannequinKilled(class_3222 killer, class_1531 mannequin) {
        if (!huntActive) return;

        UUID killerId = killer.method_5667();
        PlayerStats stats = playerStats.get(killerId);

        if (stats != null) {
            stats.mannequinsKilled++;

            int points = getMannequinKillPoints();
            stats.score += points;
            mannequinsKilled++;

            for (Team team : teams.values()) {
                if (team.players.contains(killer)) {
                    team.kills++;
                    team.mannequinKills++;
                    team.score += points;
                    break;
                }
            }

            mannequins.remove(mannequin);

            killer.method_43496(class_2561.method_43470(
                    "§a+" + points + " §7(Манекен убит! Всего: " + stats.mannequinsKilled + ")"
            ));

            if (currentWorld != null) {
                updateScoreboard(currentWorld);
            }
        }
    }

    /**
     * TEAM mode gives no points for player kills, DUO and TRIO skip kills between team-mates, and
     * SOLO always scores.
     */
    public static void onPlayerKilled(class_3222 killer, class_3222 victim) {
        if (!huntActive) return;

        if (currentMode == GameMode.TEAM) {
            return;
        }

        if (currentMode == GameMode.DUO || currentMode == GameMode.TRIO) {
            String killerTeam = getPlayerTeam(killer);
            String victimTeam = getPlayerTeam(victim);

            // Non-participants get an empty string, so a kill between two of them counts as
            // between team-mates and returns here.
            if (killerTeam.equals(victimTeam)) {
                return;
            }
        }

        UUID killerId = killer.method_5667();
        UUID victimId = victim.method_5667();

        PlayerStats killerStats = playerStats.get(killerId);
        PlayerStats victimStats = playerStats.get(victimId);

        // Both must be participants: the killer gains 10 and the victim loses 2, and their teams
        // take the same amounts.
        if (killerStats != null && victimStats != null) {
            int killPoints = getPlayerKillPoints();
            int deathPenalty = getPlayerDeathPenalty();

            killerStats.playersKilled++;
            killerStats.score += killPoints;

            victimStats.deaths++;
            victimStats.score += deathPenalty;

            // No break, because the killer's and victim's teams are separate matches that both
            // need applying.
            for (Team team : teams.values()) {
                if (team.players.contains(killer)) {
                    team.score += killPoints;
                }
                if (team.players.contains(victim)) {
                    team.score += deathPenalty;
                }
            }

            killer.method_43496(class_2561.method_43470(
                    "§c+" + killPoints + " §7(Игрок убит: " + victim.method_5477().getString() + ")"
            ));

            victim.method_43496(class_2561.method_43470(
                    "§4" + deathPenalty + " §7(Убит игроком: " + killer.method_5477().getString() + ")"
            ));
        }
    }

    /**
     * While a hunt runs, also accepts any entity whose method_5797 text contains "Mannequin", even
     * one not in the list.
     */
    public static boolean isMannequinFromHunt(class_1531 entity) {
        if (!huntActive) return false;
        return mannequins.contains(entity) ||
                (entity.method_5797() != null && entity.method_5797().getString().contains("Mannequin"));
    }

    public static boolean isHuntActive() {
        return huntActive;
    }

    public static int getMannequinCount() {
        return mannequins.size();
    }

    public static int getTotalMannequinsKilled() {
        return mannequinsKilled;
    }

    private static int getMannequinKillPoints() {
        return 5;
    }

    private static int getPlayerKillPoints() {
        return 10;
    }

    private static int getPlayerDeathPenalty() {
        return -2;
    }

    private static String getPlayerTeam(class_3222 player) {
        PlayerStats stats = playerStats.get(player.method_5667());
        return stats != null ? stats.teamName : "";
    }

    private static String getRandomTeamName(String[] names) {
        return names[random.nextInt(names.length)];
    }

    private static String getRandomColor() {
        String[] colors = {"§a", "§b", "§c", "§d", "§e", "§f"};
        return colors[random.nextInt(colors.length)];
    }

    /**
     * 125 seconds gives "02:05"; minutes are not wrapped into hours, so 3600 gives "60:00".
     */
    private static String formatTime(long seconds) {
        long minutes = seconds / 60;
        long secs = seconds % 60;
        return String.format("%02d:%02d", minutes, secs);
    }

    private static String getPlaceEmoji(int place) {
        switch (place) {
            case 1: return "§6🥇";
            case 2: return "§7🥈";
            case 3: return "§8🥉";
            case 4: return "§f4.";
            case 5: return "§f5.";
            default: return "§f" + place + ".";
        }
    }

    /**
     * Sends to every player online, not only participants.
     */
    private static void broadcastMessage(class_3218 world, String message) {
        for (class_3222 player : world.method_8503().method_3760().method_14571()) {
            player.method_43496(class_2561.method_43470(message));
        }
    }

    /**
     * Clears huntActive before anything else so tasks already queued do nothing, then cancels
     * timers, removes mannequins and the objective, restores rules, and announces and returns
     * players before the maps they rely on are cleared.
     */
    private static void endMannequinHunt(class_3218 world) {
        if (!huntActive) return;

        huntActive = false;
        // cancel(false) lets a run already in progress finish instead of interrupting it.
        cancelAllTimers();

        for (class_1531 mannequin : mannequins) {
            if (mannequin.method_5805()) {
                mannequin.method_5768();
            }
        }
        mannequins.clear();

        if (scoreboardObjective != null) {
            class_269 scoreboard = world.method_14170();
            scoreboard.method_1194(scoreboardObjective);
            scoreboardObjective = null;
        }

        // resetToDefault alone would lose the saved keep-inventory value, so it is set again
        // afterwards.
        PvPGameRules rules = PvPGameRules.getInstance();
        rules.resetToDefault();
        rules.setKeepInventory(keepInventoryBefore);

        announceResults(world);
        returnPlayersToSpawn(world);

        players.clear();
        teams.clear();
        playerStats.clear();
        playerStartPositions.clear();
        playerSpawnPoints.clear();
        playerSpawnDimensions.clear();

        broadcastMessage(world, "§6§lMANNEQUIN HUNT FINISHED!");
    }

    /**
     * Teams and players are ranked by score, highest first; sort is stable, so ties keep the map's
     * iteration order.
     */
    private static void announceResults(class_3218 world) {
        List<Team> sortedTeams = new ArrayList<>(teams.values());
        sortedTeams.sort((a, b) -> Integer.compare(b.score, a.score));

        List<Map.Entry<UUID, PlayerStats>> sortedPlayers = new ArrayList<>(playerStats.entrySet());
        sortedPlayers.sort((a, b) -> Integer.compare(b.getValue().score, a.getValue().score));

        broadcastMessage(world, "§6§l=== MANNEQUIN HUNT RESULTS ===");

        if (currentMode != GameMode.SOLO) {
            broadcastMessage(world, "§e§lTEAM STANDINGS:");
            for (int i = 0; i < sortedTeams.size(); i++) {
                Team team = sortedTeams.get(i);
                String place = getPlaceString(i + 1);
                broadcastMessage(world, place + " " + team.color + team.name + " §f- §e" + team.score + " points");
            }
            broadcastMessage(world, " ");
        }

        broadcastMessage(world, "§e§lTOP PLAYERS:");
        for (int i = 0; i < Math.min(3, sortedPlayers.size()); i++) {
            Map.Entry<UUID, PlayerStats> entry = sortedPlayers.get(i);
            class_3222 player = world.method_8503().method_3760().method_14602(entry.getKey());
            if (player != null) {
                PlayerStats stats = entry.getValue();
                String place = getPlaceString(i + 1);
                broadcastMessage(world, place + " §f" + player.method_5477().getString() +
                        " §7- §e" + stats.score + " points §7(M:" + stats.mannequinsKilled + ")");
            }
        }

        // The winner is the top player by personal score, announced only when that player is
        // online.
        if (!sortedPlayers.isEmpty()) {
            Map.Entry<UUID, PlayerStats> winner = sortedPlayers.get(0);
            class_3222 winnerPlayer = world.method_8503().method_3760().method_14602(winner.getKey());
            if (winnerPlayer != null) {
                broadcastMessage(world, " ");
                broadcastMessage(world, "§6§lVICTORY! " + winnerPlayer.method_5477().getString() +
                        " wins with " + winner.getValue().score + " points!");
                winnerPlayer.method_5783(class_3417.field_14709, 1.0f, 1.0f);
            }
        }
    }

    /**
     * Places past third get "th", so 4 gives "§f4th".
     */
    private static String getPlaceString(int place) {
        switch (place) {
            case 1: return "§6🥇 1st";
            case 2: return "§7🥈 2nd";
            case 3: return "§8🥉 3rd";
            default: return "§f" + place + "th";
        }
    }

    /**
     * Sends each participant to their recorded start position, or to the world spawn offset by
     * half a block when none is recorded, then restores their recorded spawn values.
     */
    private static void returnPlayersToSpawn(class_3218 world) {
        class_2338 spawn = world.method_43126();

        for (class_3222 hunter : players) {
            // a hunter who respawned is a new player object, found by UUID
            class_3222 player = world.method_8503().method_3760().method_14602(hunter.method_5667());
            if (player == null) continue;
            class_2338 startPos = playerStartPositions.get(player.method_5667());
            if (startPos != null) {
                player.method_14251(world,
                        startPos.method_10263(),
                        startPos.method_10264(),
                        startPos.method_10260(),
                        player.method_36454(),
                        player.method_36455()
                );
            } else {
                player.method_14251(world,
                        spawn.method_10263() + 0.5,
                        spawn.method_10264(),
                        spawn.method_10260() + 0.5,
                        player.method_36454(),
                        player.method_36455()
                );
            }

            player.method_6012();
            player.method_26284(playerSpawnDimensions.get(player.method_5667()), playerSpawnPoints.get(player.method_5667()), 0.0f, false, false);
        }
    }

    /**
     * Each future is null-checked because aggressionTimer may never be created and none exist
     * before the first hunt.
     */
    private static void cancelAllTimers() {
        if (gameTimer != null) gameTimer.cancel(false);
        if (mannequinSpawnTimer != null) mannequinSpawnTimer.cancel(false);
        if (levitationTimer != null) levitationTimer.cancel(false);
        if (scoreboardTimer != null) scoreboardTimer.cancel(false);
        if (aggressionTimer != null) aggressionTimer.cancel(false);
        if (cleanupTimer != null) cleanupTimer.cancel(false);
    }

    /**
     * Same path as the game timer; does nothing when no hunt is running.
     */
    public static void forceEndHunt(class_3218 world) {
        endMannequinHunt(world);
    }

    /**
     * Stops the scheduler without clearing state or removing mannequins; initial-spawn tasks still
     * waiting may run afterwards, but they check huntActive, already false here.
     */
    public static void shutdown() {
        huntActive = false;
        cancelAllTimers();
        scheduler.shutdown();
    }
}
