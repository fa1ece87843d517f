/*
 * Wires a server-side mod together: during initialization it registers command trees for many game
 * modes under the pvprandom and br roots. It also adds hooks for server ticks, for entity load,
 * unload and death, and for server stopping, which shuts each mode down. The commands only parse
 * their arguments and hand them to static mode classes such as PvPMode, DuelMode and
 * BastionRobberMode, which hold the game state. The tick hooks pass each online player to
 * checkPlayerState, drive BastionRobberMode in every world and watch for Random Rush deaths. A
 * shared static scheduler and the last seen MinecraftServer are kept here for other classes, and
 * getServer returns null until the first server tick has started.
 */
package com.galvolix.pvprandom;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.DoubleArgumentType;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.stream.Collectors;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerEntityEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.class_124;
import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1531;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2172;
import net.minecraft.class_2186;
import net.minecraft.class_2338;
import net.minecraft.class_2561;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

/**
 * Entry point run as a ModInitializer. All of its state is static, so the scheduler and the server
 * reference are shared by every caller, whichever instance ran onInitialize.
 */
public class PvPRandom implements ModInitializer {
    /**
     * One shared scheduled pool with a single thread, created when the class loads and handed out
     * through getScheduler. Tasks submitted to it run one at a time on that pool thread, not on
     * the server's tick thread.
     */
    private static final ScheduledExecutorService scheduler = Executors.newScheduledThreadPool(1);
    /**
     * Reassigned at the start of every server tick. It stays null before the first tick, so
     * callers of getServer must handle null during startup.
     */
    private static MinecraftServer serverInstance;

    @Override
    public void onInitialize() {
        // Every command tree is added from inside this callback, which supplies the dispatcher,
        // the registry access and the environment. All trees go onto that one dispatcher in the
        // order listed.
        CommandRegistrationCallback.EVENT.register((dispatcher, registryAccess, environment) -> {
            // Trees are registered only when environment flag field_25423 or field_25422 is set.
            // When both are false, none of the commands below exist on that dispatcher.
            if (environment.field_25423 || environment.field_25422) {
                registerPvPCommands(dispatcher);
                registerDuelCommands(dispatcher);
                registerBattleCommands(dispatcher);
                registerGameRulesCommands(dispatcher);
                registerUtilityCommands(dispatcher);
                registerBotCommands(dispatcher);

                // Arena and Random Rush commands are registered by their own classes onto the same
                // dispatcher, after the local trees.
                CustomArenaCommands.register(dispatcher);
                RandomRushCommands.register(dispatcher);
            }
        });

        // Runs after every server tick and passes each player from method_3760().method_14571() to
        // checkPlayerState, one player at a time.
        ServerTickEvents.END_SERVER_TICK.register(server -> {
            for (class_3222 player : server.method_3760().method_14571()) {
                checkPlayerState(player);
            }
        });

        // Besides calling checkPlayerState, this end-of-tick hook reports Random Rush deaths. A
        // player counts only when method_29504 is true, their UUID is registered in Random Rush,
        // and method_6032 is at or below 0.0f.
        ServerTickEvents.END_SERVER_TICK.register(server -> {
            for (class_3222 player : server.method_3760().method_14571()) {
                checkPlayerState(player);

                // Death detection for Random Rush participants
                if (player.method_29504() && RandomRushMode.isPlayerInRandomRush(player.method_5667())) {
                    // The outer condition and this health test are re-evaluated on every tick.
                    // onPlayerDeath is therefore reached on each tick for as long as all three
                    // conditions keep holding, not once per death event.
                    if (player.method_6032() <= 0.0f) {
                        // The player object itself is passed, so RandomRushMode can read anything
                        // it needs from the dying player.
                        RandomRushMode.onPlayerDeath(player);
                    }
                }
            }
        });

        // Captures the server at the start of each tick, so getServer has a value for code that
        // does not receive the server through a callback. Until the first tick the field is null.
        ServerTickEvents.START_SERVER_TICK.register(server -> {
            serverInstance = server;
        });

        ServerTickEvents.END_SERVER_TICK.register(server -> {
            // BastionRobberMode.tick runs once per world on every tick, for each world returned by
            // method_3738. This hook was registered after the player hooks above, so it runs after
            // them.
            for (class_3218 world : server.method_3738()) {
                BastionRobberMode.tick(world);
            }
        });

        // When the server stops, every mode class is shut down in this order, ending with
        // CustomArenaCommands. A new mode gets no shutdown call unless a line is added here.
        ServerLifecycleEvents.SERVER_STOPPING.register(server -> {
            PvPMode.shutdown();
            DuelMode.shutdown();
            BattleMode.shutdown();
            TreasureHuntMode.shutdown();
            MannequinHuntMode.shutdown();
            RandomRushMode.shutdown();
            CreeperWarMode.shutdown();
            JokesSurvivalMode.shutdown();
            BastionRobberMode.shutdown();
            PvPBot.shutdown();
            AirdropsMode.onShutdown();
            GrandBattleMod.onShutdown();
            CustomArenaCommands.shutdown();
        });

        // The entity listeners are registered last in onInitialize, after the tick and lifecycle
        // hooks.
        registerEntityEvents();
    }


    /**
     * Routes entity load, unload and death events to the mode classes. Apart from the isHuntActive
     * check on unload, the handlers do not ask which mode is running, so each callee receives
     * events whether or not its mode is active.
     */
    private void registerEntityEvents() {
        // Fires for each entity that loads into a world. The player branch and the armorStand
        // branch are separate if statements, not else-if.
        ServerEntityEvents.ENTITY_LOAD.register((entity, world) -> {
            if (entity instanceof class_3222 player) {
                // restoreInventory is called for every class_3222 that loads, whether or not a
                // Creeper War is running, so any filtering has to happen inside restoreInventory.
                CreeperWarMode.restoreInventory(player);
            }
            if (entity instanceof class_1531 armorStand) {
                // method_5797 is checked for null before getString is called, because calling
                // getString on null would throw. The match is a case-sensitive contains on
                // Mannequin, and a match only prints a debug line.
                if (armorStand.method_5797() != null &&
                        armorStand.method_5797().getString().contains("Mannequin")) {
                    System.out.println("DEBUG: Mannequin loaded: " + armorStand.method_5667());
                }
            }
        });

        ServerEntityEvents.ENTITY_UNLOAD.register((entity, world) -> {
            // Unload is examined only while a hunt is active. Otherwise the cast and the
            // isMannequinFromHunt lookup are skipped entirely.
            if (entity instanceof class_1531 && MannequinHuntMode.isHuntActive()) {
                class_1531 armorStand = (class_1531) entity;
                if (MannequinHuntMode.isMannequinFromHunt(armorStand)) {
                    // This only logs. A hunt mannequin that unloads while method_29504 is false
                    // prints nothing and triggers no callback.
                    if (armorStand.method_29504()) {
                        System.out.println("DEBUG: Mannequin unloaded (dead): " + armorStand.method_5667());
                    }
                }
            }
        });

        // Runs after any living entity dies. The attacker from method_5529 can be null or a
        // non-player, and the instanceof checks below treat both cases as "no player killer",
        // since instanceof is false for null.
        ServerLivingEntityEvents.AFTER_DEATH.register((entity, damageSource) -> {
            class_1297 attacker = damageSource.method_5529();
            if (entity instanceof class_1531 armorStand) {
                // Points go to the killer only when the killer is a class_3222 and the armorStand
                // belongs to the current hunt. Any other kill of the armorStand is ignored here.
                if (attacker instanceof class_3222 killer && MannequinHuntMode.isMannequinFromHunt(armorStand)) {
                    MannequinHuntMode.onMannequinKilled(killer, armorStand);
                }
                // onBotDeath receives the UUID of every armorStand that dies, whether or not it is
                // a hunt mannequin and whether or not a player killed it. PvPBot therefore also
                // sees UUIDs that are not its bots.
                PvPBot.onBotDeath(armorStand.method_5667());
            } else if (entity instanceof class_3222 victim) {
                // Kill credit for a player victim needs a player attacker. A null or non-player
                // attacker skips both the MannequinHuntMode and the Random Rush credit.
                if (attacker instanceof class_3222 killer) {
                    // onPlayerKilled is called for every kill of one player by another, without
                    // first checking isHuntActive.
                    MannequinHuntMode.onPlayerKilled(killer, victim);
                    // Random Rush credit depends on the killer's UUID being in Random Rush. The
                    // victim's membership is not checked.
                    if (RandomRushMode.isPlayerInRandomRush(killer.method_5667())) {
                        RandomRushMode.onPlayerKill(killer);
                    }
                }
                // Every player death reaches BastionRobberMode, whether or not there was a killer.
                BastionRobberMode.onPlayerDeath(victim);
            }
        });
    }

    // Restricted commands are only available to a single named player
    public static boolean isServerAdmin(class_2168 source) {
        // When method_43737 is false, the method returns false without looking up a name, so only
        // sources that pass that test can ever qualify.
        if (source.method_43737()) {
            String playerName = source.method_44023().method_5477().getString();
            // An exact, case-sensitive match on the name string. A player named server_admin, for
            // example, does not qualify.
            return "Server_Admin".equals(playerName);
        }
        return false;
    }

    /**
     * Returns the server captured at the most recent tick start, or null if called before the
     * first tick.
     */
    public static MinecraftServer getServer() {
        return serverInstance;
    }


    /**
     * Builds the pvp, jokessurvival, creeperwar, bastionrobber and mannequinhunt branches, the end
     * and debugmannequin parts of adminpanel, and the bare br command.
     */
    private void registerPvPCommands(CommandDispatcher<class_2168> dispatcher) {
        // Path shape: pvprandom pvp <kit> [<player>] (start|allstart) [<time>]. The optional
        // player and the optional time are separate branches, so each of the eight leaf
        // combinations has its own executor.
        dispatcher.register(class_2170.method_9247("pvprandom")
                .then(class_2170.method_9247("pvp")
                        .then(class_2170.method_9244("kit", StringArgumentType.string())
                                .suggests((context, builder) -> class_2172.method_9265(getAvailableKits(), builder))
                                .then(class_2170.method_9244("player", StringArgumentType.string())
                                        .suggests((context, builder) -> {
                                            // Suggestions list the names of players online at the
                                            // moment of typing. The argument itself is a plain
                                            // string, so any name parses and is passed on to
                                            // startPvP, online or not.
                                            List<String> playerNames = context.getSource().method_9211().method_3760()
                                                    .method_14571().stream()
                                                    .map(player -> player.method_5477().getString())
                                                    .collect(Collectors.toList());
                                            return class_2172.method_9265(playerNames, builder);
                                        })
                                        .then(class_2170.method_9247("start")
                                                .executes(context -> {
                                                    // The player from method_9207 is the initiator. Kit
                                                    // and target are passed as raw strings, and this
                                                    // variant passes null for the time parameter.
                                                    class_3222 player = context.getSource().method_9207();
                                                    String kit = StringArgumentType.getString(context, "kit");
                                                    String targetPlayerName = StringArgumentType.getString(context, "player");
                                                    // The arguments are: world, initiator, kit, target
                                                    // name, false for start (allstart passes true), and
                                                    // null because no time was given.
                                                    PvPMode.startPvP(context.getSource().method_9225(), player, kit, targetPlayerName, false, null);
                                                    return 1;
                                                })
                                                .then(class_2170.method_9244("time", IntegerArgumentType.integer(5, 300))
                                                        .executes(context -> {
                                                            class_3222 player = context.getSource().method_9207();
                                                            String kit = StringArgumentType.getString(context, "kit");
                                                            String targetPlayerName = StringArgumentType.getString(context, "player");
                                                            // IntegerArgumentType limits time to 5 through 300,
                                                            // so 4 or 301 fails parsing and never reaches
                                                            // startPvP. The int is autoboxed into the same
                                                            // parameter that receives null in the variant
                                                            // without time.
                                                            int time = IntegerArgumentType.getInteger(context, "time");
                                                            PvPMode.startPvP(context.getSource().method_9225(), player, kit, targetPlayerName, false, time);
                                                            return 1;
                                                        })
                                                )
                                        )
                                        .then(class_2170.method_9247("allstart")
                                                .executes(context -> {
                                                    class_3222 player = context.getSource().method_9207();
                                                    String kit = StringArgumentType.getString(context, "kit");
                                                    String targetPlayerName = StringArgumentType.getString(context, "player");
                                                    // With a named player, allstart still goes through
                                                    // startPvP and only flips the boolean to true. The
                                                    // allstart below, without a player, calls
                                                    // startPvPAll instead.
                                                    PvPMode.startPvP(context.getSource().method_9225(), player, kit, targetPlayerName, true, null);
                                                    return 1;
                                                })
                                                .then(class_2170.method_9244("time", IntegerArgumentType.integer(5, 300))
                                                        .executes(context -> {
                                                            class_3222 player = context.getSource().method_9207();
                                                            String kit = StringArgumentType.getString(context, "kit");
                                                            String targetPlayerName = StringArgumentType.getString(context, "player");
                                                            int time = IntegerArgumentType.getInteger(context, "time");
                                                            PvPMode.startPvP(context.getSource().method_9225(), player, kit, targetPlayerName, true, time);
                                                            return 1;
                                                        })
                                                )
                                        )
                                )
                                .then(class_2170.method_9247("start")
                                        .executes(context -> {
                                            class_3222 player = context.getSource().method_9207();
                                            String kit = StringArgumentType.getString(context, "kit");
                                            // There is no target here, so startPvP receives null
                                            // as targetPlayerName, along with the false flag and a
                                            // null time.
                                            PvPMode.startPvP(context.getSource().method_9225(), player, kit, null, false, null);
                                            return 1;
                                        })
                                        .then(class_2170.method_9244("time", IntegerArgumentType.integer(5, 300))
                                                .executes(context -> {
                                                    class_3222 player = context.getSource().method_9207();
                                                    String kit = StringArgumentType.getString(context, "kit");
                                                    int time = IntegerArgumentType.getInteger(context, "time");
                                                    PvPMode.startPvP(context.getSource().method_9225(), player, kit, null, false, time);
                                                    return 1;
                                                })
                                        )
                                )
                                .then(class_2170.method_9247("allstart")
                                        .executes(context -> {
                                            class_3222 player = context.getSource().method_9207();
                                            String kit = StringArgumentType.getString(context, "kit");
                                            // Without a player, allstart switches to startPvPAll.
                                            // Its time argument is null here and the parsed int in
                                            // the branch below.
                                            PvPMode.startPvPAll(context.getSource().method_9225(), player, kit, null);
                                            return 1;
                                        })
                                        .then(class_2170.method_9244("time", IntegerArgumentType.integer(5, 300))
                                                .executes(context -> {
                                                    class_3222 player = context.getSource().method_9207();
                                                    String kit = StringArgumentType.getString(context, "kit");
                                                    int time = IntegerArgumentType.getInteger(context, "time");
                                                    PvPMode.startPvPAll(context.getSource().method_9225(), player, kit, time);
                                                    return 1;
                                                })
                                        )
                                )
                        )
                )
        );

        // Registering pvprandom again is merged by Brigadier's CommandDispatcher into the existing
        // node, so these branches sit beside pvp rather than replacing it. The same holds for
        // every later pvprandom registration.
        dispatcher.register(class_2170.method_9247("pvprandom")
                .then(class_2170.method_9247("jokessurvival")
                        .then(class_2170.method_9247("start")
                                .executes(context -> {
                                    class_3222 player = context.getSource().method_9207();
                                    // start passes the executing player. end, below, needs no
                                    // player and uses only the source's world.
                                    JokesSurvivalMode.startJokesSurvival(context.getSource().method_9225(), player);
                                    return 1;
                                })
                        )
                        .then(class_2170.method_9247("end")
                                .executes(context -> {
                                    // forceEndSurvival runs before the feedback is sent. The
                                    // success message goes out whatever state the mode was in,
                                    // because no result is checked.
                                    JokesSurvivalMode.forceEndSurvival(context.getSource().method_9225());
                                    context.getSource().method_9226(() ->
                                            class_2561.method_43470("Jokes Survival forcefully ended")
                                                    .method_27692(class_124.field_1060), false);
                                    return 1;
                                })
                        )
                )
                .then(class_2170.method_9247("creeperwar")
                        .then(class_2170.method_9244("opponent", class_2186.method_9305())
                                .then(class_2170.method_9244("size", IntegerArgumentType.integer(10, 200))
                                        .then(class_2170.method_9244("minutes", IntegerArgumentType.integer(1, 30))
                                                .then(class_2170.method_9244("eggInterval", IntegerArgumentType.integer(1, 300))
                                                        .then(class_2170.method_9244("mobGriefing", StringArgumentType.string())
                                                                .suggests((context, builder) -> class_2172.method_9265(List.of("true", "false"), builder))
                                                                .executes(context -> {
                                                                    class_3222 player = context.getSource().method_9207();
                                                                    // opponent is read through class_2186.method_9315
                                                                    // from its own argument type, unlike the pvp target,
                                                                    // which is a plain string name.
                                                                    class_3222 opponent = class_2186.method_9315(context, "opponent");
                                                                    int size = IntegerArgumentType.getInteger(context, "size");
                                                                    int minutes = IntegerArgumentType.getInteger(context, "minutes");
                                                                    int eggInterval = IntegerArgumentType.getInteger(context, "eggInterval");
                                                                    // parseBoolean returns true only for the text true
                                                                    // in any letter case. The suggested false, a typo
                                                                    // such as ture, or yes all give false.
                                                                    boolean mobGriefing = Boolean.parseBoolean(StringArgumentType.getString(context, "mobGriefing"));
                                                                    // The arguments arrive range-checked: size 10 to
                                                                    // 200, minutes 1 to 30, eggInterval 1 to 300.
                                                                    // startCreeperWar receives them unchanged.
                                                                    CreeperWarMode.startCreeperWar(context.getSource().method_9225(), player, opponent, size, minutes, eggInterval, mobGriefing);
                                                                    return 1;
                                                                })
                                                        )
                                                )
                                        )
                                )
                        )
                )
        );

        // Restricted commands are only available to a single named player
        dispatcher.register(class_2170.method_9247("br")
                .requires(PvPRandom::isServerAdmin)
                .executes(context -> {
                    // The bare br node sells for the player returned by method_9207. A sell
                    // subcommand is added to this same node later, in registerUtilityCommands.
                    class_3222 player = context.getSource().method_9207();
                    BastionRobberMode.sellItems(player);
                    return 1;
                })
        );

        // requires sits on the bastionrobber node, so the predicate applies to everything beneath
        // it: duration 5 to 60, then players read through class_2186.method_9308.
        dispatcher.register(class_2170.method_9247("pvprandom")
                .then(class_2170.method_9247("bastionrobber")
                        .requires(PvPRandom::isServerAdmin)
                        .then(class_2170.method_9244("duration", IntegerArgumentType.integer(5, 60))
                                .then(class_2170.method_9244("players", class_2186.method_9308())
                                        .executes(context -> {
                                            int duration = IntegerArgumentType.getInteger(context, "duration");
                                            // The parsed Collection is copied into a new
                                            // ArrayList, because startBastionRobber takes a List.
                                            Collection<class_3222> players = class_2186.method_9312(context, "players");
                                            class_3218 world = context.getSource().method_9225();
                                            BastionRobberMode.startBastionRobber(world,
                                                    new ArrayList<>(players), duration);
                                            return 1;
                                        })
                                )
                        )
                )
        );

        // The argument chain is kit, mode, size 30 to 200, duration 60 to 1800, aggression, then
        // playerNames as a greedy string. Because the greedy string takes the rest of the input,
        // spaces included, it has to be the last argument.
        dispatcher.register(class_2170.method_9247("pvprandom")
                .then(class_2170.method_9247("mannequinhunt")
                        .requires(PvPRandom::isServerAdmin)
                        .then(class_2170.method_9244("kit", StringArgumentType.string())
                                .suggests((context, builder) -> class_2172.method_9265(getAvailableKits(), builder))
                                .then(class_2170.method_9244("mode", StringArgumentType.string())
                                        .suggests((context, builder) -> class_2172.method_9265(List.of(
                                                "team", "solo", "duo", "trio"), builder))
                                        .then(class_2170.method_9244("size", IntegerArgumentType.integer(30, 200))
                                                .then(class_2170.method_9244("duration", IntegerArgumentType.integer(60, 1800))
                                                        .then(class_2170.method_9244("aggression", StringArgumentType.string())
                                                                .suggests((context, builder) -> class_2172.method_9265(List.of(
                                                                        "true", "false"), builder))
                                                                .then(class_2170.method_9244("playerNames", StringArgumentType.greedyString())
                                                                        .executes(context -> {
                                                                            class_3222 player = context.getSource().method_9207();
                                                                            class_3218 world = context.getSource().method_9225();

                                                                            String kit = StringArgumentType.getString(context, "kit");
                                                                            String mode = StringArgumentType.getString(context, "mode");
                                                                            int size = IntegerArgumentType.getInteger(context, "size");
                                                                            int duration = IntegerArgumentType.getInteger(context, "duration");
                                                                            // aggression follows the same parseBoolean rule:
                                                                            // anything other than true, in any letter case,
                                                                            // turns it off.
                                                                            boolean aggression = Boolean.parseBoolean(
                                                                                    StringArgumentType.getString(context, "aggression"));
                                                                            // Holds everything typed after aggression. For a
                                                                            // command ending in true p1 p2, it holds p1 p2.
                                                                            String playerNamesStr = StringArgumentType.getString(context, "playerNames");

                                                                            List<String> playerNames = new ArrayList<>();
                                                                            // A value that is exactly one space is treated as no
                                                                            // names. Any other value is split on single spaces.
                                                                            if (!playerNamesStr.isEmpty() && !playerNamesStr.equals(" ")) {
                                                                                // Splitting on one space keeps the empty strings
                                                                                // between doubled spaces. p1, two spaces, then p2
                                                                                // yields p1, an empty string and p2, and all three
                                                                                // are added, so the count passed below becomes 3.
                                                                                String[] names = playerNamesStr.split(" ");
                                                                                for (String name : names) {
                                                                                    playerNames.add(name);
                                                                                }
                                                                            }

                                                                            // The team count passed is the size of the list, so
                                                                            // with p1 p2 it is 2. The fixed 10 sits between size
                                                                            // and duration in the call.
                                                                            MannequinHuntMode.startMannequinHunt(world, kit, mode,
                                                                                    playerNames.size(), playerNames,
                                                                                    size, 10, duration, aggression);
                                                                            return 1;
                                                                        })
                                                                )
                                                        )
                                                )
                                        )
                                )
                        )
                )
        );

        // adminpanel itself has no requires here. The end and debugmannequin children each check
        // isServerAdmin, and endmannequinhunt checks it again under end.
        dispatcher.register(class_2170.method_9247("pvprandom")
                .then(class_2170.method_9247("adminpanel")
                        .then(class_2170.method_9247("end")
                                .requires(PvPRandom::isServerAdmin)
                                .then(class_2170.method_9247("endmannequinhunt")
                                        .requires(PvPRandom::isServerAdmin)
                                        .executes(context -> {
                                            // Ends the hunt unconditionally and always reports
                                            // success, whether or not a hunt was running.
                                            MannequinHuntMode.forceEndHunt(context.getSource().method_9225());
                                            context.getSource().method_9226(() ->
                                                    class_2561.method_43470("Mannequin Hunt forcefully ended")
                                                            .method_27692(class_124.field_1060), false);
                                            return 1;
                                        })
                                )
                        )
                        .then(class_2170.method_9247("debugmannequin")
                                .requires(PvPRandom::isServerAdmin)
                                .executes(context -> {
                                    // Acts only while isHuntActive is true. Otherwise it sends an
                                    // error through method_9213 and still returns 1.
                                    class_3222 player = context.getSource().method_9207();
                                    if (MannequinHuntMode.isHuntActive()) {
                                        // A new class_1531 is built in the source's world and
                                        // handed straight to onMannequinKilled. That awards the
                                        // executing player without the isMannequinFromHunt check
                                        // the death hook applies, and nothing else is done with
                                        // the object.
                                        class_1531 testMannequin = new class_1531(class_1299.field_6131, context.getSource().method_9225());
                                        MannequinHuntMode.onMannequinKilled(player, testMannequin);
                                        context.getSource().method_9226(() ->
                                                class_2561.method_43470("§aDebug: forced mannequin kill points")
                                                        .method_27692(class_124.field_1060), false);
                                    } else {
                                        context.getSource().method_9213(class_2561.method_43470("Mannequin hunt not active"));
                                    }
                                    return 1;
                                })
                        )
                )
        );
    }

    /**
     * Duel tree: kit, material, size 10 to 500 and time 1 to 30, then one of start, bot,
     * <opponent> start, differentkits, or differentkits <opponent>.
     */
    private void registerDuelCommands(CommandDispatcher<class_2168> dispatcher) {
        dispatcher.register(class_2170.method_9247("pvprandom")
                .then(class_2170.method_9247("duel")
                        .then(class_2170.method_9244("kit", StringArgumentType.string())
                                .suggests((context, builder) -> class_2172.method_9265(getAvailableKits(), builder))
                                .then(class_2170.method_9244("material", StringArgumentType.string())
                                        .suggests((context, builder) -> class_2172.method_9265(getAvailableMaterials(), builder))
                                        .then(class_2170.method_9244("size", IntegerArgumentType.integer(10, 500))
                                                .then(class_2170.method_9244("time", IntegerArgumentType.integer(1, 30))
                                                        .then(class_2170.method_9247("start")
                                                                .executes(context -> {
                                                                    class_3222 player = context.getSource().method_9207();
                                                                    String kit = StringArgumentType.getString(context, "kit");
                                                                    String material = StringArgumentType.getString(context, "material");
                                                                    int size = IntegerArgumentType.getInteger(context, "size");
                                                                    int minutes = IntegerArgumentType.getInteger(context, "time");
                                                                    // start goes through startDuelWithRandom with the
                                                                    // executing player. Its final true is the value the
                                                                    // differentkits branches replace with false.
                                                                    DuelMode.startDuelWithRandom(context.getSource().method_9225(), player, kit, material, size, minutes, true);
                                                                    return 1;
                                                                })
                                                        )
                                                        .then(class_2170.method_9247("bot")
                                                                .executes(context -> {
                                                                    class_3222 player = context.getSource().method_9207();
                                                                    String kit = StringArgumentType.getString(context, "kit");
                                                                    String material = StringArgumentType.getString(context, "material");
                                                                    int size = IntegerArgumentType.getInteger(context, "size");
                                                                    int minutes = IntegerArgumentType.getInteger(context, "time");
                                                                    // bot parses exactly the same arguments as start but
                                                                    // calls startDuelWithBot.
                                                                    DuelMode.startDuelWithBot(context.getSource().method_9225(), player, kit, material, size, minutes, true);
                                                                    return 1;
                                                                })
                                                        )
                                                        .then(class_2170.method_9244("opponent", class_2186.method_9305())
                                                                .then(class_2170.method_9247("start")
                                                                        .executes(context -> {
                                                                            class_3222 player = context.getSource().method_9207();
                                                                            class_3222 opponent = class_2186.method_9315(context, "opponent");
                                                                            String kit = StringArgumentType.getString(context, "kit");
                                                                            String material = StringArgumentType.getString(context, "material");
                                                                            int size = IntegerArgumentType.getInteger(context, "size");
                                                                            int minutes = IntegerArgumentType.getInteger(context, "time");
                                                                            // A duel with a named opponent goes through
                                                                            // startDuel, with the opponent placed before the
                                                                            // kit. The final argument is true, as in start.
                                                                            DuelMode.startDuel(context.getSource().method_9225(), player, opponent, kit, material, size, minutes, true);
                                                                            return 1;
                                                                        })
                                                                )
                                                        )
                                                        .then(class_2170.method_9247("differentkits")
                                                                .executes(context -> {
                                                                    class_3222 player = context.getSource().method_9207();
                                                                    String kit = StringArgumentType.getString(context, "kit");
                                                                    String material = StringArgumentType.getString(context, "material");
                                                                    int size = IntegerArgumentType.getInteger(context, "size");
                                                                    int minutes = IntegerArgumentType.getInteger(context, "time");
                                                                    // differentkits without an opponent mirrors start,
                                                                    // except that the last argument is false.
                                                                    DuelMode.startDuelWithRandom(context.getSource().method_9225(), player, kit, material, size, minutes, false);
                                                                    return 1;
                                                                })
                                                                .then(class_2170.method_9244("opponent", class_2186.method_9305())
                                                                        .executes(context -> {
                                                                            class_3222 player = context.getSource().method_9207();
                                                                            class_3222 opponent = class_2186.method_9315(context, "opponent");
                                                                            String kit = StringArgumentType.getString(context, "kit");
                                                                            String material = StringArgumentType.getString(context, "material");
                                                                            int size = IntegerArgumentType.getInteger(context, "size");
                                                                            int minutes = IntegerArgumentType.getInteger(context, "time");
                                                                            // differentkits with an opponent mirrors <opponent>
                                                                            // start with false as the last argument. This
                                                                            // opponent node executes directly, with no trailing
                                                                            // start literal.
                                                                            DuelMode.startDuel(context.getSource().method_9225(), player, opponent, kit, material, size, minutes, false);
                                                                            return 1;
                                                                        })
                                                                )
                                                        )
                                                )
                                        )
                                )
                        )
                )
        );
    }

    /**
     * There are two battle forms. One takes the kit first plus a numeric player count; the other
     * takes the players first, through class_2186.method_9308.
     */
    private void registerBattleCommands(CommandDispatcher<class_2168> dispatcher) {
        dispatcher.register(class_2170.method_9247("pvprandom")
                .then(class_2170.method_9247("battle")
                        .then(class_2170.method_9244("kit", StringArgumentType.string())
                                .suggests((context, builder) -> class_2172.method_9265(getAvailableKits(), builder))
                                .then(class_2170.method_9244("material", StringArgumentType.string())
                                        .suggests((context, builder) -> class_2172.method_9265(getAvailableMaterials(), builder))
                                        .then(class_2170.method_9244("size", IntegerArgumentType.integer(50, 500))
                                                .then(class_2170.method_9244("time", IntegerArgumentType.integer(5, 30))
                                                        .then(class_2170.method_9244("players", IntegerArgumentType.integer(3, 16))
                                                                .then(class_2170.method_9244("shrinkSpeed", DoubleArgumentType.doubleArg(0.0, 10.0))
                                                                        .then(class_2170.method_9247("samekits")
                                                                                .executes(context -> {
                                                                                    class_3222 player = context.getSource().method_9207();
                                                                                    String kit = StringArgumentType.getString(context, "kit");
                                                                                    String material = StringArgumentType.getString(context, "material");
                                                                                    int size = IntegerArgumentType.getInteger(context, "size");
                                                                                    int minutes = IntegerArgumentType.getInteger(context, "time");
                                                                                    int playerCount = IntegerArgumentType.getInteger(context, "players");
                                                                                    // shrinkSpeed is a double from 0.0 to 10.0
                                                                                    // inclusive, so 0 is accepted, and so is a
                                                                                    // fractional value such as 2.5.
                                                                                    double shrinkSpeed = DoubleArgumentType.getDouble(context, "shrinkSpeed");
                                                                                    // samekits passes true and differentkits passes
                                                                                    // false, in the slot after minutes. playerCount,
                                                                                    // limited to 3 through 16, goes last, after
                                                                                    // shrinkSpeed.
                                                                                    BattleMode.startBattleWithRandom(context.getSource().method_9225(), player,
                                                                                            kit, material, size, minutes, true, shrinkSpeed, playerCount);
                                                                                    return 1;
                                                                                })
                                                                        )
                                                                        .then(class_2170.method_9247("differentkits")
                                                                                .executes(context -> {
                                                                                    class_3222 player = context.getSource().method_9207();
                                                                                    String kit = StringArgumentType.getString(context, "kit");
                                                                                    String material = StringArgumentType.getString(context, "material");
                                                                                    int size = IntegerArgumentType.getInteger(context, "size");
                                                                                    int minutes = IntegerArgumentType.getInteger(context, "time");
                                                                                    int playerCount = IntegerArgumentType.getInteger(context, "players");
                                                                                    double shrinkSpeed = DoubleArgumentType.getDouble(context, "shrinkSpeed");
                                                                                    BattleMode.startBattleWithRandom(context.getSource().method_9225(), player,
                                                                                            kit, material, size, minutes, false, shrinkSpeed, playerCount);
                                                                                    return 1;
                                                                                })
                                                                        )
                                                                )
                                                        )
                                                )
                                        )
                                )
                        )
                        .then(class_2170.method_9244("players", class_2186.method_9308())
                                .then(class_2170.method_9244("kit", StringArgumentType.string())
                                        .suggests((context, builder) -> class_2172.method_9265(getAvailableKits(), builder))
                                        .then(class_2170.method_9244("material", StringArgumentType.string())
                                                .suggests((context, builder) -> class_2172.method_9265(getAvailableMaterials(), builder))
                                                .then(class_2170.method_9244("size", IntegerArgumentType.integer(50, 500))
                                                        .then(class_2170.method_9244("time", IntegerArgumentType.integer(5, 30))
                                                                .then(class_2170.method_9244("shrinkSpeed", DoubleArgumentType.doubleArg(0.0, 10.0))
                                                                        .executes(context -> {
                                                                            // The selector result is copied into an ArrayList
                                                                            // before the size check and the call.
                                                                            List<class_3222> players = new ArrayList<>(class_2186.method_9312(context, "players"));
                                                                            String kit = StringArgumentType.getString(context, "kit");
                                                                            String material = StringArgumentType.getString(context, "material");
                                                                            int size = IntegerArgumentType.getInteger(context, "size");
                                                                            int minutes = IntegerArgumentType.getInteger(context, "time");
                                                                            double shrinkSpeed = DoubleArgumentType.getDouble(context, "shrinkSpeed");

                                                                            // The minimum is checked after the selector is
                                                                            // resolved. Selecting two players sends the error
                                                                            // and returns 0, and startBattle is not called.
                                                                            if (players.size() < 3) {
                                                                                context.getSource().method_9213(class_2561.method_43470("Battle requires at least 3 players!"));
                                                                                return 0;
                                                                            }

                                                                            // This form offers no samekits or differentkits
                                                                            // choice and always passes true.
                                                                            BattleMode.startBattle(context.getSource().method_9225(), players, kit, material, size, minutes, true, shrinkSpeed);
                                                                            return 1;
                                                                        })
                                                                )
                                                        )
                                                )
                                        )
                                )
                        )
                )
        );
    }

    /**
     * Every gamerules node sits under the isServerAdmin requirement on gamerules. Running
     * gamerules alone prints getRulesInfo, and each child sets one field on the PvPGameRules
     * singleton.
     */
    private void registerGameRulesCommands(CommandDispatcher<class_2168> dispatcher) {
        dispatcher.register(class_2170.method_9247("pvprandom")
                .then(class_2170.method_9247("adminpanel")
                        .then(class_2170.method_9247("gamerules")
                                .requires(PvPRandom::isServerAdmin)
                                .executes(context -> {
                                    // The rules text comes from the PvPGameRules singleton as it
                                    // stands when the command runs.
                                    context.getSource().method_9226(() ->
                                            PvPGameRules.getInstance().getRulesInfo(), false);
                                    return 1;
                                })
                                .then(class_2170.method_9247("clearitems")
                                        .then(class_2170.method_9244("value", StringArgumentType.string())
                                                .suggests((context, builder) -> class_2172.method_9265(List.of("true", "false"), builder))
                                                .executes(context -> {
                                                    // Only true, in any letter case, sets the rule.
                                                    // false, yes or 1 all clear it, and the echo shows
                                                    // the parsed value, so a typo shows up as false.
                                                    boolean value = Boolean.parseBoolean(StringArgumentType.getString(context, "value"));
                                                    PvPGameRules.getInstance().setClearItems(value);
                                                    context.getSource().method_9226(() ->
                                                            class_2561.method_43470("Clear Items set to: " + value)
                                                                    .method_27692(class_124.field_1060), false);
                                                    return 1;
                                                })
                                        )
                                )
                                .then(class_2170.method_9247("preparationtime")
                                        .then(class_2170.method_9244("value", StringArgumentType.string())
                                                .suggests((context, builder) -> class_2172.method_9265(List.of("true", "false"), builder))
                                                .executes(context -> {
                                                    // preparationtime is a boolean switch, not a
                                                    // duration. It follows the same parse, set and echo
                                                    // steps as the other rules.
                                                    boolean value = Boolean.parseBoolean(StringArgumentType.getString(context, "value"));
                                                    PvPGameRules.getInstance().setPreparationTime(value);
                                                    context.getSource().method_9226(() ->
                                                            class_2561.method_43470("Preparation Time set to: " + value)
                                                                    .method_27692(class_124.field_1060), false);
                                                    return 1;
                                                })
                                        )
                                )
                                .then(class_2170.method_9247("timeofday")
                                        .then(class_2170.method_9244("ticks", IntegerArgumentType.integer(0, 24000))
                                                .executes(context -> {
                                                    // ticks accepts 0 to 24000 inclusive, so both ends
                                                    // are valid, and 24001 is rejected at parse time.
                                                    int ticks = IntegerArgumentType.getInteger(context, "ticks");
                                                    PvPGameRules.getInstance().setTimeOfDay(ticks);
                                                    context.getSource().method_9226(() ->
                                                            class_2561.method_43470("Time of Day set to: " + ticks + " ticks")
                                                                    .method_27692(class_124.field_1060), false);
                                                    return 1;
                                                })
                                        )
                                )
                                .then(class_2170.method_9247("spawnmonsters")
                                        .then(class_2170.method_9244("value", StringArgumentType.string())
                                                .suggests((context, builder) -> class_2172.method_9265(List.of("true", "false"), builder))
                                                .executes(context -> {
                                                    boolean value = Boolean.parseBoolean(StringArgumentType.getString(context, "value"));
                                                    PvPGameRules.getInstance().setSpawnMonsters(value);
                                                    context.getSource().method_9226(() ->
                                                            class_2561.method_43470("Spawn Monsters set to: " + value)
                                                                    .method_27692(class_124.field_1060), false);
                                                    return 1;
                                                })
                                        )
                                )
                                .then(class_2170.method_9247("explosions")
                                        .then(class_2170.method_9244("value", StringArgumentType.string())
                                                .suggests((context, builder) -> class_2172.method_9265(List.of("true", "false"), builder))
                                                .executes(context -> {
                                                    boolean value = Boolean.parseBoolean(StringArgumentType.getString(context, "value"));
                                                    PvPGameRules.getInstance().setExplosions(value);
                                                    context.getSource().method_9226(() ->
                                                            class_2561.method_43470("Explosions set to: " + value)
                                                                    .method_27692(class_124.field_1060), false);
                                                    return 1;
                                                })
                                        )
                                )
                                .then(class_2170.method_9247("pvp")
                                        .then(class_2170.method_9244("value", StringArgumentType.string())
                                                .suggests((context, builder) -> class_2172.method_9265(List.of("true", "false"), builder))
                                                .executes(context -> {
                                                    boolean value = Boolean.parseBoolean(StringArgumentType.getString(context, "value"));
                                                    // The remaining rule commands each repeat three
                                                    // steps: parse the string, call the matching setter
                                                    // on getInstance, then echo the value.
                                                    PvPGameRules.getInstance().setPvpEnabled(value);
                                                    context.getSource().method_9226(() ->
                                                            class_2561.method_43470("PvP Enabled set to: " + value)
                                                                    .method_27692(class_124.field_1060), false);
                                                    return 1;
                                                })
                                        )
                                )
                                .then(class_2170.method_9247("keepinventory")
                                        .then(class_2170.method_9244("value", StringArgumentType.string())
                                                .suggests((context, builder) -> class_2172.method_9265(List.of("true", "false"), builder))
                                                .executes(context -> {
                                                    boolean value = Boolean.parseBoolean(StringArgumentType.getString(context, "value"));
                                                    PvPGameRules.getInstance().setKeepInventory(value);
                                                    context.getSource().method_9226(() ->
                                                            class_2561.method_43470("Keep Inventory set to: " + value)
                                                                    .method_27692(class_124.field_1060), false);
                                                    return 1;
                                                })
                                        )
                                )
                                .then(class_2170.method_9247("naturalregeneration")
                                        .then(class_2170.method_9244("value", StringArgumentType.string())
                                                .suggests((context, builder) -> class_2172.method_9265(List.of("true", "false"), builder))
                                                .executes(context -> {
                                                    boolean value = Boolean.parseBoolean(StringArgumentType.getString(context, "value"));
                                                    PvPGameRules.getInstance().setNaturalRegeneration(value);
                                                    context.getSource().method_9226(() ->
                                                            class_2561.method_43470("Natural Regeneration set to: " + value)
                                                                    .method_27692(class_124.field_1060), false);
                                                    return 1;
                                                })
                                        )
                                )
                                .then(class_2170.method_9247("mobgriefing")
                                        .then(class_2170.method_9244("value", StringArgumentType.string())
                                                .suggests((context, builder) -> class_2172.method_9265(List.of("true", "false"), builder))
                                                .executes(context -> {
                                                    boolean value = Boolean.parseBoolean(StringArgumentType.getString(context, "value"));
                                                    PvPGameRules.getInstance().setMobGriefing(value);
                                                    context.getSource().method_9226(() ->
                                                            class_2561.method_43470("Mob Griefing set to: " + value)
                                                                    .method_27692(class_124.field_1060), false);
                                                    return 1;
                                                })
                                        )
                                )
                                .then(class_2170.method_9247("firetick")
                                        .then(class_2170.method_9244("value", StringArgumentType.string())
                                                .suggests((context, builder) -> class_2172.method_9265(List.of("true", "false"), builder))
                                                .executes(context -> {
                                                    boolean value = Boolean.parseBoolean(StringArgumentType.getString(context, "value"));
                                                    PvPGameRules.getInstance().setFireTick(value);
                                                    context.getSource().method_9226(() ->
                                                            class_2561.method_43470("Fire Tick set to: " + value)
                                                                    .method_27692(class_124.field_1060), false);
                                                    return 1;
                                                })
                                        )
                                )
                                .then(class_2170.method_9247("daylightcycle")
                                        .then(class_2170.method_9244("value", StringArgumentType.string())
                                                .suggests((context, builder) -> class_2172.method_9265(List.of("true", "false"), builder))
                                                .executes(context -> {
                                                    boolean value = Boolean.parseBoolean(StringArgumentType.getString(context, "value"));
                                                    PvPGameRules.getInstance().setDoDaylightCycle(value);
                                                    context.getSource().method_9226(() ->
                                                            class_2561.method_43470("Daylight Cycle set to: " + value)
                                                                    .method_27692(class_124.field_1060), false);
                                                    return 1;
                                                })
                                        )
                                )
                                .then(class_2170.method_9247("reset")
                                        .executes(context -> {
                                            // reset takes no argument and leaves the choice of
                                            // default values to resetToDefault.
                                            PvPGameRules.getInstance().resetToDefault();
                                            context.getSource().method_9226(() ->
                                                    class_2561.method_43470("Rules reset to default")
                                                            .method_27692(class_124.field_1060), false);
                                            return 1;
                                        })
                                )
                        )
                )
        );
    }

    /**
     * Adds the adminpanel status and help pages, treasurehunt, airdrops, a second bastionrobber
     * branch, br sell, grandbattle, and the remaining adminpanel tools, event controls and end
     * commands.
     */
    private void registerUtilityCommands(CommandDispatcher<class_2168> dispatcher) {
        dispatcher.register(class_2170.method_9247("pvprandom"));

        dispatcher.register(class_2170.method_9247("pvprandom")
                .then(class_2170.method_9247("adminpanel")
                        .then(class_2170.method_9247("status")
                                .executes(context -> {
                                    // Only these four modes are read, each at the moment the
                                    // command runs.
                                    boolean pvpActive = PvPMode.isPvPActive();
                                    boolean duelActive = DuelMode.isDuelActive();
                                    boolean battleActive = BattleMode.isBattleActive();
                                    boolean grandBattleActive = GrandBattleMod.isGrandBattleActive();

                                    // Each line reads ACTIVE or NOT ACTIVE. With only a duel
                                    // running, for example, the second line is Duel: ACTIVE and
                                    // the other three read NOT ACTIVE.
                                    String statusMessage = "=== Mode Status ===\n" +
                                            "PvP: " + (pvpActive ? "ACTIVE" : "NOT ACTIVE") + "\n" +
                                            "Duel: " + (duelActive ? "ACTIVE" : "NOT ACTIVE") + "\n" +
                                            "Battle: " + (battleActive ? "ACTIVE" : "NOT ACTIVE") + "\n" +
                                            "Grand Battle: " + (grandBattleActive ? "ACTIVE" : "NOT ACTIVE");

                                    // The whole multi-line string becomes one text component with
                                    // a single formatting applied by method_27692.
                                    class_2561 statusText = class_2561.method_43470(statusMessage)
                                            .method_27692(class_124.field_1065);
                                    context.getSource().method_9226(() -> statusText, false);
                                    return 1;
                                })
                        )
                        .then(class_2170.method_9247("help")
                                .executes(context -> {
                                    // Help is assembled by appending components with method_10852,
                                    // so each line keeps its own formatting. The leading newline
                                    // in each appended part starts it on a new line.
                                    class_2561 helpText = class_2561.method_43470("=== PvPRandom Help ===\n")
                                            .method_27692(class_124.field_1065)
                                            .method_10852(class_2561.method_43470("\nMain commands:")
                                                    .method_27692(class_124.field_1054))
                                            .method_10852(class_2561.method_43470("\n/pvprandom pvp <kit> [player] start/allstart [time]")
                                                    .method_27692(class_124.field_1068))
                                            .method_10852(class_2561.method_43470("\n/pvprandom duel <kit> <material> <size> <time> start [opponent]")
                                                    .method_27692(class_124.field_1068))
                                            .method_10852(class_2561.method_43470("\n/pvprandom battle <kit> <material> <size> <time> <players> <shrinkSpeed> samekits/differentkits")
                                                    .method_27692(class_124.field_1068))
                                            .method_10852(class_2561.method_43470("\n/pvprandom gamerules [rule] [value]")
                                                    .method_27692(class_124.field_1068))
                                            .method_10852(class_2561.method_43470("\n/pvprandom status - mode status")
                                                    .method_27692(class_124.field_1068))
                                            .method_10852(class_2561.method_43470("\n/pvprandom help - this help")
                                                    .method_27692(class_124.field_1068));

                                    context.getSource().method_9226(() -> helpText, false);
                                    return 1;
                                })
                        )
                )
        );

        // Treasure hunt: the kit suggestions repeat getAvailableKits' list inline, then come size
        // 50 to 500, treasures 10 to 500, goal 1 to 100, a players selector and start.
        dispatcher.register(class_2170.method_9247("pvprandom")
                .then(class_2170.method_9247("treasurehunt")
                        .then(class_2170.method_9244("kit", StringArgumentType.string())
                                .suggests((context, builder) -> class_2172.method_9265(List.of(
                                        "random", "crystal", "classic", "aquatic", "ninja",
                                        "bomber", "alchemist", "gladiator", "equalrandom"), builder))
                                .then(class_2170.method_9244("size", IntegerArgumentType.integer(50, 500))
                                        .then(class_2170.method_9244("treasures", IntegerArgumentType.integer(10, 500))
                                                .then(class_2170.method_9244("goal", IntegerArgumentType.integer(1, 100))
                                                        .then(class_2170.method_9244("players", class_2186.method_9308())
                                                                .then(class_2170.method_9247("start")
                                                                        .executes(context -> {
                                                                            String kit = StringArgumentType.getString(context, "kit");
                                                                            int size = IntegerArgumentType.getInteger(context, "size");
                                                                            int treasures = IntegerArgumentType.getInteger(context, "treasures");
                                                                            int goal = IntegerArgumentType.getInteger(context, "goal");
                                                                            List<class_3222> players = new ArrayList<>(class_2186.method_9312(context, "players"));

                                                                            // Only the parsed values go to startTreasureHunt,
                                                                            // with the selector result copied into a list first.
                                                                            TreasureHuntMode.startTreasureHunt(context.getSource().method_9225(),
                                                                                    players, kit, size, treasures, goal);

                                                                            // The confirmation is sent after the start call,
                                                                            // whatever it did, and quotes the goal. A goal of 5,
                                                                            // for example, gives Collect 5 treasures to win!
                                                                            context.getSource().method_9226(() ->
                                                                                    class_2561.method_43470("Treasure hunt started! Collect " + goal + " treasures to win!")
                                                                                            .method_27692(class_124.field_1065), false);

                                                                            return 1;
                                                                        })
                                                                )
                                                        )
                                                )
                                        )
                                )
                        )
                )
        );

        // Airdrops take size 50 to 500, speed 0.1 to 10.0, a players count of 2 to 16 and a
        // playersList selector. bastionrobber is a sibling branch in this same registration.
        dispatcher.register(class_2170.method_9247("pvprandom")
                .then(class_2170.method_9247("airdrops")
                        .then(class_2170.method_9244("size", IntegerArgumentType.integer(50, 500))
                                .then(class_2170.method_9244("speed", DoubleArgumentType.doubleArg(0.1, 10.0))
                                        .then(class_2170.method_9244("players", IntegerArgumentType.integer(2, 16))
                                                .then(class_2170.method_9244("playersList", class_2186.method_9308())
                                                        .executes(context -> {
                                                            int size = IntegerArgumentType.getInteger(context, "size");
                                                            double speed = DoubleArgumentType.getDouble(context, "speed");
                                                            int playerCount = IntegerArgumentType.getInteger(context, "players");
                                                            List<class_3222> players = new ArrayList<>(class_2186.method_9312(context, "playersList"));

                                                            // The minimum is checked on the resolved selector
                                                            // list, not on the players count argument. One
                                                            // selected player returns 0 with an error.
                                                            if (players.size() < 2) {
                                                                context.getSource().method_9213(class_2561.method_43470("Airdrops requires at least 2 players!"));
                                                                return 0;
                                                            }

                                                            AirdropsMode.startAirdrops(context.getSource().method_9225(), size, speed, players, 0);

                                                            // players.size() in this message counts the resolved
                                                            // selector list.
                                                            context.getSource().method_9226(() ->
                                                                    class_2561.method_43470("§6Airdrops started for " + players.size() + " players!")
                                                                            .method_27692(class_124.field_1065), false);
                                                            return 1;
                                                        })
                                                )
                                        )
                                )
                        )
                )
                .then(class_2170.method_9247("bastionrobber")
                        .requires(PvPRandom::isServerAdmin)
                        .then(class_2170.method_9247("start")
                                .then(class_2170.method_9244("duration", IntegerArgumentType.integer(1, 120))
                                        .executes(context -> {
                                            // duration here runs from 1 to 120, wider than the 5
                                            // to 60 of the pvprandom bastionrobber <duration>
                                            // <players> form registered earlier.
                                            int duration = IntegerArgumentType.getInteger(context, "duration");
                                            class_2168 source = context.getSource();
                                            // Every player online at that moment is entered. The
                                            // list from method_14571 is passed as returned,
                                            // without the ArrayList wrapping used in the selector
                                            // form.
                                            List<class_3222> players = source.method_9211().method_3760().method_14571();

                                            BastionRobberMode.startBastionRobber(source.method_9225(),
                                                    players, duration);

                                            source.method_9226(() -> class_2561.method_43470("§aStarted Bastion Robber for " + duration + " minutes!"),
                                                    false);
                                            return 1;
                                        })
                                )
                        )
                        .then(class_2170.method_9247("status")
                                .executes(context -> {
                                    // Status is a one-line report from isGameActive. Its colours
                                    // come from section-sign codes inside the string, not from
                                    // method_27692.
                                    boolean isActive = BastionRobberMode.isGameActive();
                                    context.getSource().method_9226(() ->
                                                    class_2561.method_43470("§6Bastion Robber: " +
                                                            (isActive ? "§aACTIVE" : "§cINACTIVE")),
                                            false);
                                    return 1;
                                })
                        )
                )
        );

        // Adds sell beneath the br node created earlier, which also executes on its own. Both
        // paths end in sellItems.
        dispatcher.register(class_2170.method_9247("br")
                .requires(PvPRandom::isServerAdmin)
                .then(class_2170.method_9247("sell")
                        .executes(context -> {
                            // This path reads the player with method_44023 and skips sellItems
                            // when that returns null, still returning 1.
                            class_3222 player = context.getSource().method_44023();
                            if (player != null) {
                                BastionRobberMode.sellItems(player);
                            }
                            return 1;
                        })
                )
        );

        // Grand battle: the kit comes from the same inline list, then size 50 to 500, speed 0.1 to
        // 10.0, then a players selector.
        dispatcher.register(class_2170.method_9247("pvprandom")
                .then(class_2170.method_9247("grandbattle")
                        .then(class_2170.method_9244("kit", StringArgumentType.string())
                                .suggests((context, builder) -> class_2172.method_9265(List.of(
                                        "random", "crystal", "classic", "aquatic", "ninja",
                                        "bomber", "alchemist", "gladiator", "equalrandom"), builder))
                                .then(class_2170.method_9244("size", IntegerArgumentType.integer(50, 500))
                                        .then(class_2170.method_9244("speed", DoubleArgumentType.doubleArg(0.1, 10.0))
                                                .then(class_2170.method_9244("players", class_2186.method_9308())
                                                        .executes(context -> {
                                                            String kit = StringArgumentType.getString(context, "kit");
                                                            int size = IntegerArgumentType.getInteger(context, "size");
                                                            double speed = DoubleArgumentType.getDouble(context, "speed");
                                                            List<class_3222> players = new ArrayList<>(class_2186.method_9312(context, "players"));

                                                            // Two players is the minimum. With one resolved
                                                            // player, the error is sent and 0 is returned before
                                                            // startGrandBattle is called.
                                                            if (players.size() < 2) {
                                                                context.getSource().method_9213(class_2561.method_43470("Need at least 2 players for Grand Battle!"));
                                                                return 0;
                                                            }

                                                            // The argument order differs from the other modes:
                                                            // world, kit, size, speed, then the player list.
                                                            GrandBattleMod.startGrandBattle(context.getSource().method_9225(),
                                                                    kit, size, speed, players);

                                                            context.getSource().method_9226(() ->
                                                                    class_2561.method_43470("§6Grand Battle started for " + players.size() + " players!")
                                                                            .method_27692(class_124.field_1065), false);
                                                            return 1;
                                                        })
                                                )
                                        )
                                )
                        )
                )
        );

        // Admin panel tools for the executing player. on, off, status, stats and log have no
        // requires, while jokessurvival and end each check isServerAdmin.
        dispatcher.register(class_2170.method_9247("pvprandom")
                .then(class_2170.method_9247("adminpanel")
                        .then(class_2170.method_9247("on")
                                .executes(context -> {
                                    class_3222 player = context.getSource().method_9207();
                                    // on and off both call toggleAdminPanel and differ only in the
                                    // boolean they pass.
                                    AdminPanel.toggleAdminPanel(player, true);
                                    return 1;
                                })
                        )
                        .then(class_2170.method_9247("off")
                                .executes(context -> {
                                    class_3222 player = context.getSource().method_9207();
                                    AdminPanel.toggleAdminPanel(player, false);
                                    return 1;
                                })
                        )
                        .then(class_2170.method_9247("status")
                                .executes(context -> {
                                    class_3222 player = context.getSource().method_9207();
                                    AdminPanel.sendCurrentStatus(player);
                                    return 1;
                                })
                        )
                        .then(class_2170.method_9247("stats")
                                .executes(context -> {
                                    class_3222 player = context.getSource().method_9207();
                                    AdminPanel.showStatistics(player);
                                    return 1;
                                })
                        )
                        .then(class_2170.method_9247("log")
                                .executes(context -> {
                                    class_3222 player = context.getSource().method_9207();
                                    // log on its own shows 20 lines. With a number it shows 1 to
                                    // 100 lines, as given.
                                    AdminPanel.showEventLog(player, 20);
                                    return 1;
                                })
                                .then(class_2170.method_9244("lines", IntegerArgumentType.integer(1, 100))
                                        .executes(context -> {
                                            class_3222 player = context.getSource().method_9207();
                                            int lines = IntegerArgumentType.getInteger(context, "lines");
                                            AdminPanel.showEventLog(player, lines);
                                            return 1;
                                        })
                                )
                        )
                        .then(class_2170.method_9247("jokessurvival")
                                .requires(PvPRandom::isServerAdmin)
                                .then(class_2170.method_9247("listevents")
                                        .executes(context -> {
                                            // listevents, spawnevent and jokestimes all sit under
                                            // the isServerAdmin requirement on jokessurvival.
                                            class_3222 player = context.getSource().method_9207();
                                            AdminPanel.showEventList(player);
                                            return 1;
                                        })
                                )
                                .then(class_2170.method_9247("spawnevent")
                                        .then(class_2170.method_9244("event", IntegerArgumentType.integer(0, 23))
                                                .executes(context -> {
                                                    class_3222 player = context.getSource().method_9207();
                                                    // event must be 0 to 23 inclusive. Without a player
                                                    // argument, the target name passed to
                                                    // triggerJokesSurvivalEvent is null.
                                                    int event = IntegerArgumentType.getInteger(context, "event");
                                                    AdminPanel.triggerJokesSurvivalEvent(context.getSource().method_9225(), event, null);
                                                    return 1;
                                                })
                                                .then(class_2170.method_9244("player", StringArgumentType.string())
                                                        .suggests((context, builder) -> {
                                                            // Names of online players are suggested, but any
                                                            // string is accepted and passed through as the
                                                            // target name.
                                                            List<String> playerNames = context.getSource().method_9211()
                                                                    .method_3760().method_14571().stream()
                                                                    .map(p -> p.method_5477().getString())
                                                                    .collect(Collectors.toList());
                                                            return class_2172.method_9265(playerNames, builder);
                                                        })
                                                        .executes(context -> {
                                                            class_3222 player = context.getSource().method_9207();
                                                            int event = IntegerArgumentType.getInteger(context, "event");
                                                            String targetPlayerName = StringArgumentType.getString(context, "player");
                                                            AdminPanel.triggerJokesSurvivalEvent(
                                                                    context.getSource().method_9225(), event, targetPlayerName);
                                                            return 1;
                                                        })
                                                )
                                        )
                                )
                                .then(class_2170.method_9247("jokestimes")
                                        .executes(context -> {
                                            // jokestimes sends the next joke time to the executing
                                            // player only.
                                            class_3222 player = context.getSource().method_9207();
                                            AdminPanel.showNextJokeTime(player);
                                            return 1;
                                        })
                                )
                        )
                        .then(class_2170.method_9247("grandbattle")
                                .then(class_2170.method_9247("grandbattlestatus")
                                        .executes(context -> {
                                            // The detailed status is built only while a grand
                                            // battle is active. Otherwise a single NOT ACTIVE line
                                            // is sent.
                                            if (GrandBattleMod.isGrandBattleActive()) {
                                                // The player count is the size of
                                                // getGrandBattlePlayers at this moment. Size and
                                                // center are read right after, and the center is
                                                // printed through its toString.
                                                int playerCount = GrandBattleMod.getGrandBattlePlayers().size();
                                                int size = GrandBattleMod.getGrandBattleSize();

                                                class_2561 status = class_2561.method_43470("=== Grand Battle Status ===\n")
                                                        .method_27692(class_124.field_1065)
                                                        .method_10852(class_2561.method_43470("Status: ")
                                                                .method_27692(class_124.field_1068))
                                                        .method_10852(class_2561.method_43470("ACTIVE")
                                                                .method_27692(class_124.field_1060))
                                                        .method_10852(class_2561.method_43470("\nPlayers: ")
                                                                .method_27692(class_124.field_1068))
                                                        .method_10852(class_2561.method_43470(String.valueOf(playerCount))
                                                                .method_27692(class_124.field_1054))
                                                        .method_10852(class_2561.method_43470("\nSize: ")
                                                                .method_27692(class_124.field_1068))
                                                        .method_10852(class_2561.method_43470(String.valueOf(size))
                                                                .method_27692(class_124.field_1054))
                                                        .method_10852(class_2561.method_43470("\nCenter: ")
                                                                .method_27692(class_124.field_1068))
                                                        .method_10852(class_2561.method_43470(GrandBattleMod.getGrandBattleCenter().toString())
                                                                .method_27692(class_124.field_1054));

                                                context.getSource().method_9226(() -> status, false);
                                            } else {
                                                context.getSource().method_9226(() ->
                                                        class_2561.method_43470("Grand Battle: NOT ACTIVE")
                                                                .method_27692(class_124.field_1061), false);
                                            }
                                            return 1;
                                        })
                                )
                        )
                        .then(class_2170.method_9247("end")
                                .requires(PvPRandom::isServerAdmin)
                                .then(class_2170.method_9247("endpvp")
                                        .executes(context -> {
                                            // endpvp, endduel, endbattle and the other end
                                            // children inherit the isServerAdmin requirement on
                                            // end, and endbastionrobber repeats it.
                                            PvPMode.forceEndPvP(context.getSource().method_9225());
                                            context.getSource().method_9226(() ->
                                                    class_2561.method_43470("PvP forcefully ended")
                                                            .method_27692(class_124.field_1060), false);
                                            return 1;
                                        })
                                )
                                .then(class_2170.method_9247("endbastionrobber")
                                        .requires(PvPRandom::isServerAdmin)
                                        .executes(context -> {
                                            BastionRobberMode.forceEndGame(context.getSource().method_9225());
                                            context.getSource().method_9226(() ->
                                                    class_2561.method_43470("Bastion Robber forcefully ended")
                                                            .method_27692(class_124.field_1060), false);
                                            return 1;
                                        })
                                )
                                .then(class_2170.method_9247("endduel")
                                        .executes(context -> {
                                            DuelMode.forceEndDuel(context.getSource().method_9225());
                                            context.getSource().method_9226(() ->
                                                    class_2561.method_43470("Duel forcefully ended")
                                                            .method_27692(class_124.field_1060), false);
                                            return 1;
                                        })
                                )
                                .then(class_2170.method_9247("endbattle")
                                        .executes(context -> {
                                            BattleMode.forceEndBattle(context.getSource().method_9225());
                                            context.getSource().method_9226(() ->
                                                    class_2561.method_43470("Battle forcefully ended")
                                                            .method_27692(class_124.field_1060), false);
                                            return 1;
                                        })
                                )
                                .then(class_2170.method_9247("endcreeperwar")
                                        .executes(context -> {
                                            CreeperWarMode.forceEndCreeperWar(context.getSource().method_9225());
                                            context.getSource().method_9226(() ->
                                                    class_2561.method_43470("Creeper War forcefully ended")
                                                            .method_27692(class_124.field_1060), false);
                                            return 1;
                                        })
                                )
                                .then(class_2170.method_9247("endall")
                                        .executes(context -> {
                                            // endall calls eight force-end methods in this fixed
                                            // order, all with the same world, and then sends a
                                            // single message.
                                            PvPMode.forceEndPvP(context.getSource().method_9225());
                                            DuelMode.forceEndDuel(context.getSource().method_9225());
                                            BattleMode.forceEndBattle(context.getSource().method_9225());
                                            JokesSurvivalMode.forceEndSurvival(context.getSource().method_9225());
                                            TreasureHuntMode.forceEndTreasureHunt(context.getSource().method_9225());
                                            AirdropsMode.forceEndAirdrops(context.getSource().method_9225());
                                            GrandBattleMod.forceEndGrandBattle(context.getSource().method_9225());
                                            MannequinHuntMode.forceEndHunt(context.getSource().method_9225());
                                            context.getSource().method_9226(() ->
                                                    class_2561.method_43470("All modes forcefully ended")
                                                            .method_27692(class_124.field_1060), false);
                                            return 1;
                                        })
                                )
                                .then(class_2170.method_9247("endjokessurvival")
                                        .executes(context -> {
                                            JokesSurvivalMode.forceEndSurvival(context.getSource().method_9225());
                                            context.getSource().method_9226(() ->
                                                    class_2561.method_43470("Jokes Survival forcefully ended")
                                                            .method_27692(class_124.field_1060), false);
                                            return 1;
                                        })
                                )
                                .then(class_2170.method_9247("endtreasurehunt")
                                        .executes(context -> {
                                            TreasureHuntMode.forceEndTreasureHunt(context.getSource().method_9225());
                                            context.getSource().method_9226(() ->
                                                    class_2561.method_43470("Treasure hunt forcefully ended")
                                                            .method_27692(class_124.field_1060), false);
                                            return 1;
                                        })
                                )
                                .then(class_2170.method_9247("endairdrops")
                                        .executes(context -> {
                                            AirdropsMode.forceEndAirdrops(context.getSource().method_9225());
                                            context.getSource().method_9226(() ->
                                                    class_2561.method_43470("Airdrops forcefully ended")
                                                            .method_27692(class_124.field_1060), false);
                                            return 1;
                                        })
                                )
                                .then(class_2170.method_9247("endgrandbattle")
                                        .executes(context -> {
                                            // Unlike the other end commands, this one checks
                                            // isGrandBattleActive first. Both outcomes return 1.
                                            if (GrandBattleMod.isGrandBattleActive()) {
                                                GrandBattleMod.forceEndGrandBattle(context.getSource().method_9225());
                                                context.getSource().method_9226(() ->
                                                        class_2561.method_43470("Grand Battle forcefully ended")
                                                                .method_27692(class_124.field_1060), false);
                                            } else {
                                                context.getSource().method_9213(class_2561.method_43470("No active Grand Battle!"));
                                            }
                                            return 1;
                                        })
                                )
                        )
                )
        );
    }

    /**
     * Bot management under adminpanel bot, all behind isServerAdmin: spawn, spawn
     * nokickafterdeath, spawnat, despawn, despawnall, list and count.
     */
    private void registerBotCommands(CommandDispatcher<class_2168> dispatcher) {
        dispatcher.register(class_2170.method_9247("pvprandom")
                .then(class_2170.method_9247("adminpanel")
                        .then(class_2170.method_9247("bot")
                                .requires(PvPRandom::isServerAdmin)
                                .then(class_2170.method_9247("spawn")
                                        .executes(context -> {
                                            class_3218 world = context.getSource().method_9225();
                                            // spawnBot reports success as a boolean. false sends
                                            // an error and makes the command return 0 instead of
                                            // 1.
                                            boolean success = PvPBot.spawnBot(world, false);
                                            if (success) {
                                                context.getSource().method_9226(() ->
                                                        class_2561.method_43470("Bot spawned successfully")
                                                                .method_27692(class_124.field_1060), false);
                                            } else {
                                                context.getSource().method_9213(class_2561.method_43470("Failed to spawn bot (max limit reached?)"));
                                            }
                                            return success ? 1 : 0;
                                        })
                                        .then(class_2170.method_9247("nokickafterdeath")
                                                .executes(context -> {
                                                    class_3218 world = context.getSource().method_9225();
                                                    // The true flag is the only difference from a plain
                                                    // spawn.
                                                    boolean success = PvPBot.spawnBot(world, true);
                                                    if (success) {
                                                        context.getSource().method_9226(() ->
                                                                class_2561.method_43470("Bot spawned with respawn enabled")
                                                                        .method_27692(class_124.field_1060), false);
                                                    } else {
                                                        context.getSource().method_9213(class_2561.method_43470("Failed to spawn bot"));
                                                    }
                                                    return success ? 1 : 0;
                                                })
                                        )
                                )
                                .then(class_2170.method_9247("spawnat")
                                        .then(class_2170.method_9244("x", IntegerArgumentType.integer())
                                                .then(class_2170.method_9244("y", IntegerArgumentType.integer())
                                                        .then(class_2170.method_9244("z", IntegerArgumentType.integer())
                                                                .executes(context -> {
                                                                    class_3218 world = context.getSource().method_9225();
                                                                    int x = IntegerArgumentType.getInteger(context, "x");
                                                                    int y = IntegerArgumentType.getInteger(context, "y");
                                                                    int z = IntegerArgumentType.getInteger(context, "z");
                                                                    // The coordinates are plain integers with no bounds.
                                                                    // They are combined into a class_2338 for the
                                                                    // three-argument spawnBot.
                                                                    class_2338 pos = new class_2338(x, y, z);

                                                                    boolean success = PvPBot.spawnBot(world, false, pos);
                                                                    if (success) {
                                                                        context.getSource().method_9226(() ->
                                                                                class_2561.method_43470("Bot spawned at specified position")
                                                                                        .method_27692(class_124.field_1060), false);
                                                                    } else {
                                                                        context.getSource().method_9213(class_2561.method_43470("Failed to spawn bot"));
                                                                    }
                                                                    return success ? 1 : 0;
                                                                })
                                                        )
                                                )
                                        )
                                )
                                .then(class_2170.method_9247("despawn")
                                        .then(class_2170.method_9244("name", StringArgumentType.string())
                                                .suggests((context, builder) ->
                                                        class_2172.method_9265(PvPBot.getActiveBotNames(), builder))
                                                .executes(context -> {
                                                    String botName = StringArgumentType.getString(context, "name");
                                                    // despawnBot receives the raw name. The reply
                                                    // announces the despawn in every case, because
                                                    // nothing is returned to check whether a bot of that
                                                    // name existed.
                                                    PvPBot.despawnBot(botName);
                                                    context.getSource().method_9226(() ->
                                                            class_2561.method_43470("Bot " + botName + " despawned")
                                                                    .method_27692(class_124.field_1060), false);
                                                    return 1;
                                                })
                                        )
                                )
                                .then(class_2170.method_9247("despawnall")
                                        .executes(context -> {
                                            // The count is read before despawnAllBots runs, so the
                                            // message reports how many bots existed beforehand,
                                            // for example All 3 bots despawned.
                                            int count = PvPBot.getBotCount();
                                            PvPBot.despawnAllBots();
                                            context.getSource().method_9226(() ->
                                                    class_2561.method_43470("All " + count + " bots despawned")
                                                            .method_27692(class_124.field_1060), false);
                                            return 1;
                                        })
                                )
                                .then(class_2170.method_9247("list")
                                        .executes(context -> {
                                            // An empty list sends No active bots. Otherwise the
                                            // names are joined with a comma and a space, so two
                                            // bots a and b give Active bots (2): a, b.
                                            List<String> botNames = PvPBot.getActiveBotNames();
                                            if (botNames.isEmpty()) {
                                                context.getSource().method_9226(() ->
                                                        class_2561.method_43470("No active bots")
                                                                .method_27692(class_124.field_1054), false);
                                            } else {
                                                String bots = String.join(", ", botNames);
                                                context.getSource().method_9226(() ->
                                                        class_2561.method_43470("Active bots (" + botNames.size() + "): " + bots)
                                                                .method_27692(class_124.field_1060), false);
                                            }
                                            return 1;
                                        })
                                )
                                .then(class_2170.method_9247("count")
                                        .executes(context -> {
                                            int count = PvPBot.getBotCount();
                                            // The reply pairs the current count with
                                            // PvPBot.MAX_BOTS, as count/MAX_BOTS.
                                            context.getSource().method_9226(() ->
                                                    class_2561.method_43470("Active bots: " + count + "/" + PvPBot.MAX_BOTS)
                                                            .method_27692(class_124.field_1060), false);
                                            return 1;
                                        })
                                )
                        )
                )
        );
    }

    /**
     * Kit names offered as suggestions only. The kit arguments are plain strings, so a name
     * outside this list still parses and is passed on.
     */
    private List<String> getAvailableKits() {
        return List.of("random", "crystal", "classic", "aquatic", "ninja", "bomber", "alchemist", "gladiator", "equalrandom");
    }

    /**
     * Material names used as duel and battle suggestions. Like the kits, they do not restrict what
     * the material argument accepts.
     */
    private List<String> getAvailableMaterials() {
        return List.of("wood", "wool", "water", "cobblestone", "stone", "obsidian",
                "ice", "netherrack", "soul", "plant", "lily", "slime", "lava", "glass", "tnt", "snow", "magma", "leaves");
    }

    /**
     * Returns a new empty list on each call.
     */
    public static List<class_3222> getPlayersInActiveModes() {
        return new ArrayList<>();
    }

    /**
     * Warns a player who is outside every running mode. It is called for each online player from
     * the end-of-tick hooks.
     */
    private void checkPlayerState(class_3222 player) {
        UUID playerUUID = player.method_5667();

        // True while any of these five modes is running, whichever players are in it.
        boolean inActiveMode = PvPMode.isPvPActive() || DuelMode.isDuelActive() ||
                BattleMode.isBattleActive() || TreasureHuntMode.isTreasureHuntActive() ||
                JokesSurvivalMode.isSurvivalActive();

        // PvP membership is tested through isPlayerFrozen, while the other four use their own
        // membership checks. Being in any one of the five counts as being in a mode.
        boolean thisPlayerInMode = PvPMode.isPlayerFrozen(playerUUID) ||
                DuelMode.isPlayerInDuel(playerUUID) ||
                BattleMode.isPlayerInBattle(playerUUID) ||
                TreasureHuntMode.isPlayerInTreasureHunt(playerUUID) ||
                JokesSurvivalMode.isPlayerInJokesSurvival(playerUUID);

        boolean inGrandBattle = GrandBattleMod.isPlayerInGrandBattle(playerUUID);

        // Warn bystanders while a mode they are not part of is running
        if (inActiveMode && !thisPlayerInMode) {
            // Example: during a duel between two players, every other online player gets this
            // message on each tick it runs, while the two duelists do not.
            player.method_7353(class_2561.method_43470("§6Warning! PvP mode is active. Be careful!").method_27692(class_124.field_1065), true);
        }
    }

    /**
     * Every caller gets the same single-thread pool, so a long-running task submitted by one mode
     * delays the tasks queued by the others.
     */
    public static ScheduledExecutorService getScheduler() {
        return scheduler;
    }
}
