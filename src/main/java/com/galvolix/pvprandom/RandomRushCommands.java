/*
 * Builds Brigadier command trees that start Random Rush games, force-end them, edit per-player
 * statistics, and list, inspect or delete arenas. The register method wires each literal and
 * argument node to an executes lambda. Each lambda hands its CommandContext to a private static
 * helper, which reads the arguments back by the names given in the tree, validates them, and calls
 * RandomRushMode or CustomArenaManager. The class holds no state of its own; games, statistics and
 * arenas all live in those two classes. Replies go back to the caller as text, with method_9226
 * carrying normal replies and method_9213 carrying error replies.
 */
package com.galvolix.pvprandom;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Collectors;

import net.minecraft.class_124;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2172;
import net.minecraft.class_2186;
import net.minecraft.class_2561;
import net.minecraft.class_3222;

/**
 * Every member is static and there are no fields, so register is the only public entry point.
 */
public class RandomRushCommands {

    /**
     * Calls dispatcher.register three times. The first two calls both start with the "pvprandom"
     * literal, and Brigadier merges children of same-named nodes under the root, so the start
     * branch and the adminpanel branch share one node. Any name given to method_9244 must match
     * the name the helpers later pass to getInteger or getString. Otherwise the lookup throws
     * IllegalArgumentException when the command runs.
     */
    public static void register(CommandDispatcher<class_2168> dispatcher) {
        // Основная команда /pvprandom randomrush
        dispatcher.register(class_2170.method_9247("pvprandom")
                .then(class_2170.method_9247("randomrush")
                        .then(class_2170.method_9244("size", IntegerArgumentType.integer(16, 64))
                                .then(class_2170.method_9244("itemInterval", IntegerArgumentType.integer(5, 60))
                                        .then(class_2170.method_9244("players", class_2186.method_9308())
                                                .then(class_2170.method_9244("arena", StringArgumentType.string())
                                                        .suggests((context, builder) -> {
                                                            // Suggestions are rebuilt on every completion
                                                            // request, so arenas created or deleted after
                                                            // registration still show up.
                                                            List<String> arenas = getAvailableArenas();
                                                            // method_9265 turns the name list and builder into
                                                            // the future that the suggests callback must return.
                                                            return class_2172.method_9265(arenas, builder);
                                                        })
                                                        .executes(context -> {
                                                            // This executes runs when input stops at the arena
                                                            // argument; a trailing cycles value routes to the
                                                            // child node below instead.
                                                            try {
                                                                // The only call in the helper that can throw
                                                                // CommandSyntaxException is resolving the players
                                                                // argument. That failure is turned into an "Error: "
                                                                // reply and a result of 0 instead of escaping the
                                                                // dispatcher.
                                                                startRandomRush(context);
                                                                // The result is 1 even when the helper rejected the
                                                                // input, because the helper returns void and reports
                                                                // refusals only as messages.
                                                                return 1;
                                                            } catch (CommandSyntaxException e) {
                                                                context.getSource().method_9213(class_2561.method_43470("Error: " + e.getMessage()));
                                                                // A result of 0 is the Brigadier count that signals
                                                                // the command did nothing.
                                                                return 0;
                                                            }
                                                        })
                                                        // Опционально: кол-во циклов
                                                        .then(class_2170.method_9244("cycles", IntegerArgumentType.integer(1, 100))
                                                                .executes(context -> {
                                                                    try {
                                                                        // Same flow as the five-argument form, but the
                                                                        // helper also reads cycles. Its argument type bounds
                                                                        // it to 1 to 100, so 0 or 101 is rejected during
                                                                        // parsing, before this lambda runs.
                                                                        startRandomRushWithCycles(context);
                                                                        return 1;
                                                                    } catch (CommandSyntaxException e) {
                                                                        context.getSource().method_9213(class_2561.method_43470("Error: " + e.getMessage()));
                                                                        return 0;
                                                                    }
                                                                })
                                                        )
                                                )
                                        )
                                )
                        )
                )
        );

        // Админ-панель: завершение игр и управление статистикой
        dispatcher.register(class_2170.method_9247("pvprandom")
                .then(class_2170.method_9247("adminpanel")
                        .then(class_2170.method_9247("end")
                .requires(PvPRandom::isServerAdmin)
                .then(class_2170.method_9247("endrandomrush")
                        .executes(context -> {
                            // The full path is pvprandom adminpanel end endrandomrush. The admin
                            // check sits on the end node, so this child cannot be reached without
                            // passing it. forceEndRandomRush reports whether a game was running.
                            boolean ended = RandomRushMode.forceEndRandomRush(context.getSource().method_9225());
                            if (ended) {
                                context.getSource().method_9226(() ->
                                        class_2561.method_43470("§aRandom Rush forcefully ended")
                                                .method_27692(class_124.field_1060), false);
                            } else {
                                context.getSource().method_9213(class_2561.method_43470("§cNo active Random Rush game to end!"));
                            }
                            // The result is 1 on both branches; whether a game was actually ended
                            // shows only in the message.
                            return 1;
                        })
                )
                        )
                .then(class_2170.method_9247("randomrush")
                    .then(class_2170.method_9247("clearall")
                            .requires(PvPRandom::isServerAdmin)
                            .executes(context -> {
                                // This node is pvprandom adminpanel randomrush clearall. It and
                                // the literals after it, up to deletearena, are siblings under
                                // that randomrush literal, and each has its own requires check.
                                // The exceptions are stats, arenas and arenainfo, which have none.
                                RandomRushMode.clearAllStats();
                                context.getSource().method_9226(() ->
                                        class_2561.method_43470("§aAll Random Rush statistics cleared!")
                                                .method_27692(class_124.field_1060), false);
                                return 1;
                            })
                    )
                .then(class_2170.method_9247("clear")
                        .requires(PvPRandom::isServerAdmin)
                        .then(class_2170.method_9244("player", StringArgumentType.string())
                                .suggests((context, builder) -> {
                                    // Suggests the names of the players returned by method_14571.
                                    // The argument itself is a free string, so any name can be
                                    // typed and is only checked when the command executes.
                                    List<String> playerNames = context.getSource().method_9211()
                                            .method_3760()
                                            .method_14571()
                                            .stream()
                                            .map(p -> p.method_5477().getString())
                                            .collect(Collectors.toList());
                                    return class_2172.method_9265(playerNames, builder);
                                })
                                .executes(context -> {
                                    // clearPlayerStats resolves the name itself; a name that
                                    // method_14566 does not find produces "Player not found!".
                                    clearPlayerStats(context);
                                    return 1;
                                })
                        )
                )
                .then(class_2170.method_9247("addpoint")
                        .requires(PvPRandom::isServerAdmin)
                        .then(class_2170.method_9244("pointType", StringArgumentType.string())
                                .suggests((context, builder) ->
                                        class_2172.method_9265(Arrays.asList("wins", "kills", "deaths", "games"), builder))
                                .then(class_2170.method_9244("player", StringArgumentType.string())
                                        .suggests((context, builder) -> {
                                            // pointType suggests wins, kills, deaths and games but
                                            // accepts any string. The value is passed to
                                            // RandomRushMode.addPlayerPoint exactly as typed, so
                                            // that method decides what an unlisted value does.
                                            List<String> playerNames = context.getSource().method_9211()
                                                    .method_3760()
                                                    .method_14571()
                                                    .stream()
                                                    .map(p -> p.method_5477().getString())
                                                    .collect(Collectors.toList());
                                            return class_2172.method_9265(playerNames, builder);
                                        })
                                        .executes(context -> {
                                            // true makes modifyPlayerPoints pass +1.
                                            modifyPlayerPoints(context, true);
                                            return 1;
                                        })))
                )
                .then(class_2170.method_9247("removepoint")
                        .requires(PvPRandom::isServerAdmin)
                        .then(class_2170.method_9244("pointType", StringArgumentType.string())
                                .suggests((context, builder) ->
                                        class_2172.method_9265(Arrays.asList("wins", "kills", "deaths", "games"), builder))
                                .then(class_2170.method_9244("player", StringArgumentType.string())
                                        .suggests((context, builder) -> {
                                            List<String> playerNames = context.getSource().method_9211()
                                                    .method_3760()
                                                    .method_14571()
                                                    .stream()
                                                    .map(p -> p.method_5477().getString())
                                                    .collect(Collectors.toList());
                                            return class_2172.method_9265(playerNames, builder);
                                        })
                                        .executes(context -> {
                                            // false makes modifyPlayerPoints pass -1; everything
                                            // else is shared with addpoint.
                                            modifyPlayerPoints(context, false);
                                            return 1;
                                        })))
                )
                .then(class_2170.method_9247("cyclealways")
                        .requires(PvPRandom::isServerAdmin)
                        .then(class_2170.method_9244("enabled", StringArgumentType.string())
                                .suggests((context, builder) ->
                                        class_2172.method_9265(Arrays.asList("true", "false"), builder))
                                .executes(context -> {
                                    // The node that ends at enabled passes false, so
                                    // setCycleAlways does not read the cycles argument, which is
                                    // absent here and would throw.
                                    setCycleAlways(context, false);
                                    return 1;
                                })
                                .then(class_2170.method_9244("cycles", IntegerArgumentType.integer(1, 100))
                                        .executes(context -> {
                                            // When the trailing cycles value (1 to 100) is
                                            // present, true tells setCycleAlways to read it.
                                            setCycleAlways(context, true);
                                            return 1;
                                        })))
                )
                .then(class_2170.method_9247("stats")
                        .executes(context -> {
                            // stats has no requires, so any caller who reaches this node can list
                            // statistics.
                            showStats(context);
                            return 1;
                        })
                )
                .then(class_2170.method_9247("endrandomrush")
                        .requires(PvPRandom::isServerAdmin)
                        .executes(context -> {
                            // Same force-end as the adminpanel end path and the top-level
                            // endrandomrush command; all three make the same call and print the
                            // same replies.
                            boolean ended = RandomRushMode.forceEndRandomRush(context.getSource().method_9225());
                            if (ended) {
                                context.getSource().method_9226(() ->
                                        class_2561.method_43470("§aRandom Rush forcefully ended")
                                                .method_27692(class_124.field_1060), false);
                            } else {
                                context.getSource().method_9213(class_2561.method_43470("§cNo active Random Rush game to end!"));
                            }
                            return 1;
                        })
                )
                .then(class_2170.method_9247("endarena")
                        .requires(PvPRandom::isServerAdmin)
                        .then(class_2170.method_9244("arena", StringArgumentType.string())
                                .suggests((context, builder) -> {
                                    // Offers the same vanilla-plus-custom list as the start
                                    // command.
                                    List<String> arenas = getAvailableArenas();
                                    return class_2172.method_9265(arenas, builder);
                                })
                                .executes(context -> {
                                    // arenaName is captured by the reply lambdas below, so it must
                                    // stay effectively final.
                                    String arenaName = StringArgumentType.getString(context, "arena");
                                    // Ends only the game on the named arena; false leads to the
                                    // error reply that names the arena.
                                    boolean ended = RandomRushMode.forceEndRandomRushForArena(context.getSource().method_9225(), arenaName);
                                    if (ended) {
                                        context.getSource().method_9226(() ->
                                                class_2561.method_43470("§aRandom Rush on arena '" + arenaName + "' forcefully ended")
                                                        .method_27692(class_124.field_1060), false);
                                    } else {
                                        context.getSource().method_9213(class_2561.method_43470("§cNo active Random Rush game on arena '" + arenaName + "'!"));
                                    }
                                    return 1;
                                })
                        )
                )
                .then(class_2170.method_9247("arenas")
                        .executes(context -> {
                            // Despite the helper's name, this lists both vanilla and custom
                            // arenas.
                            listCustomArenas(context);
                            return 1;
                        })
                )
                .then(class_2170.method_9247("arenainfo")
                        .then(class_2170.method_9244("arena", StringArgumentType.string())
                                .suggests((context, builder) -> class_2172.method_9265(getAvailableArenas(), builder))
                                .executes(context -> {
                                    // There is no admin check here, so any caller reaching this
                                    // node can view arena details.
                                    showArenaInfo(context);
                                    return 1;
                                })
                        )
                )
                .then(class_2170.method_9247("deletearena")
                        .requires(PvPRandom::isServerAdmin)
                        .then(class_2170.method_9244("arena", StringArgumentType.string())
                                .suggests((context, builder) -> class_2172.method_9265(getAvailableArenas(), builder))
                                .executes(context -> {
                                    // Vanilla arenas are refused inside deleteCustomArena, not by
                                    // the suggestions, which also offer vanilla names.
                                    deleteCustomArena(context);
                                    return 1;
                                })
                        )
                )
                )
                )
        );

        // Альтернативная короткая команда для завершения
        dispatcher.register(class_2170.method_9247("endrandomrush")
                .requires(PvPRandom::isServerAdmin)
                .executes(context -> {
                    // This is a top-level shortcut, so it needs its own requires because no
                    // admin-guarded node sits above it.
                    boolean ended = RandomRushMode.forceEndRandomRush(context.getSource().method_9225());
                    if (ended) {
                        context.getSource().method_9226(() ->
                                class_2561.method_43470("§aRandom Rush forcefully ended")
                                        .method_27692(class_124.field_1060), false);
                    } else {
                        context.getSource().method_9213(class_2561.method_43470("§cNo active Random Rush game to end!"));
                    }
                    return 1;
                })
        );
    }

    /**
     * Starts a single-cycle game after size (16 to 64) and itemInterval (5 to 60) have already
     * been range-checked by their argument types. Four checks then run in order: fewer than 2
     * players, more than 8, unknown arena, more than the arena's maxPlayers. The first one that
     * fails prints an error and returns without starting anything. For example, 9 players fail the
     * limit of 8 before the arena is looked up, while 5 players on an arena with maxPlayers 4 pass
     * the first two checks and fail the last.
     */
    private static void startRandomRush(CommandContext<class_2168> context) throws CommandSyntaxException {
        int size = IntegerArgumentType.getInteger(context, "size");
        int itemInterval = IntegerArgumentType.getInteger(context, "itemInterval");
        String arena = StringArgumentType.getString(context, "arena");
        // The resolved players are copied into a new ArrayList, so RandomRushMode receives a list
        // separate from the collection method_9312 returned.
        List<class_3222> players = new ArrayList<>(class_2186.method_9312(context, "players"));

        if (players.size() < 2) {
            context.getSource().method_9213(class_2561.method_43470("§cRandom Rush requires at least 2 players! Only " + players.size() + " provided."));
            return;
        }

        if (players.size() > 8) {
            context.getSource().method_9213(class_2561.method_43470("§cRandom Rush supports maximum 8 players! " + players.size() + " provided."));
            return;
        }

        // Uses the same getArena lookup as arenainfo and deletearena; null means no arena has that
        // name.
        CustomArena customArena = CustomArenaManager.getArena(arena);
        if (customArena == null) {
            context.getSource().method_9213(class_2561.method_43470("§cArena '" + arena + "' not found!"));
            return;
        }

        // A per-arena limit on top of the global one; an arena with maxPlayers above 8 is still
        // capped at 8 by the earlier check.
        if (players.size() > customArena.maxPlayers) {
            context.getSource().method_9213(class_2561.method_43470("§cArena '" + arena + "' supports maximum " + customArena.maxPlayers + " players!"));
            return;
        }

        // The final 1 is the cycle count; the cycles form passes its parsed argument in this
        // position instead.
        RandomRushMode.startRandomRush(context.getSource().method_9225(), players, size, itemInterval, arena, 1);
        context.getSource().method_9226(() -> class_2561.method_43470("§aRandom Rush started with " + players.size() + " players on arena: " + arena)
                .method_27692(class_124.field_1060), false);
    }

    /**
     * Mirrors startRandomRush except that it also reads cycles and passes it on. Any change to the
     * validation must be made in both methods to keep the two command forms consistent.
     */
    private static void startRandomRushWithCycles(CommandContext<class_2168> context) throws CommandSyntaxException {
        int size = IntegerArgumentType.getInteger(context, "size");
        int itemInterval = IntegerArgumentType.getInteger(context, "itemInterval");
        String arena = StringArgumentType.getString(context, "arena");
        int cycles = IntegerArgumentType.getInteger(context, "cycles");
        List<class_3222> players = new ArrayList<>(class_2186.method_9312(context, "players"));

        if (players.size() < 2) {
            context.getSource().method_9213(class_2561.method_43470("§cRandom Rush requires at least 2 players! Only " + players.size() + " provided."));
            return;
        }

        if (players.size() > 8) {
            context.getSource().method_9213(class_2561.method_43470("§cRandom Rush supports maximum 8 players! " + players.size() + " provided."));
            return;
        }

        CustomArena customArena = CustomArenaManager.getArena(arena);
        if (customArena == null) {
            context.getSource().method_9213(class_2561.method_43470("§cArena '" + arena + "' not found!"));
            return;
        }

        if (players.size() > customArena.maxPlayers) {
            context.getSource().method_9213(class_2561.method_43470("§cArena '" + arena + "' supports maximum " + customArena.maxPlayers + " players!"));
            return;
        }

        // cycles arrives already bounded to 1 to 100; a trailing 3 on the command, for example,
        // starts a game with 3 cycles.
        RandomRushMode.startRandomRush(context.getSource().method_9225(), players, size, itemInterval, arena, cycles);
        context.getSource().method_9226(() -> class_2561.method_43470("§aRandom Rush started with " + players.size() + " players, " + cycles + " cycles on arena: " + arena)
                .method_27692(class_124.field_1060), false);
    }

    /**
     * Removes all Random Rush statistics for one player, found by name.
     */
    private static void clearPlayerStats(CommandContext<class_2168> context) {
        String playerName = StringArgumentType.getString(context, "player");
        // Statistics are keyed by UUID, so a player must be resolvable by method_14566 for their
        // statistics to be cleared by name here.
        class_3222 player = context.getSource().method_9211().method_3760().method_14566(playerName);

        if (player != null) {
            // method_5667 supplies the UUID under which RandomRushMode keys the statistics map.
            RandomRushMode.clearPlayerStats(player.method_5667());
            context.getSource().method_9226(() ->
                    class_2561.method_43470("§aStatistics cleared for " + playerName)
                            .method_27692(class_124.field_1060), false);
        } else {
            context.getSource().method_9213(class_2561.method_43470("Player not found!"));
        }
    }

    /**
     * Shared by addpoint and removepoint; add only chooses the sign of the change.
     */
    private static void modifyPlayerPoints(CommandContext<class_2168> context, boolean add) {
        String pointType = StringArgumentType.getString(context, "pointType");
        String playerName = StringArgumentType.getString(context, "player");
        class_3222 player = context.getSource().method_9211().method_3760().method_14566(playerName);

        if (player != null) {
            // The step is always exactly one, +1 for addpoint and -1 for removepoint, because
            // there is no amount argument.
            int amount = add ? 1 : -1;
            // Whether a removal can push a counter below zero is decided inside addPlayerPoint.
            RandomRushMode.addPlayerPoint(player.method_5667(), pointType, amount);

            // The reply echoes pointType as typed, e.g. "kills point removed for <name>", even if
            // the value was not one of the suggested types.
            String action = add ? "added" : "removed";
            context.getSource().method_9226(() ->
                    class_2561.method_43470("§a" + pointType + " point " + action + " for " + playerName)
                            .method_27692(class_124.field_1060), false);
        } else {
            context.getSource().method_9213(class_2561.method_43470("Player not found!"));
        }
    }

    /**
     * hasCycles tells whether the command included the optional cycles node.
     */
    private static void setCycleAlways(CommandContext<class_2168> context, boolean hasCycles) {
        // parseBoolean returns true only for "true" in any letter case. "yes", "1" or a typo all
        // disable cycle mode rather than failing.
        boolean enabled = Boolean.parseBoolean(StringArgumentType.getString(context, "enabled"));
        // Without the cycles argument a single cycle is used
        int cycles = hasCycles ? IntegerArgumentType.getInteger(context, "cycles") : 1;

        // The flag and the cycle count are stored together; disabling still passes a count, which
        // is 1 when none was given.
        RandomRushMode.setCycleAlways(enabled, cycles);

        // An enabled reply is green and repeats the count; a disabled reply is red and omits it.
        if (enabled) {
            context.getSource().method_9226(() ->
                    class_2561.method_43470("§aCycle mode enabled with " + cycles + " cycles")
                            .method_27692(class_124.field_1060), false);
        } else {
            context.getSource().method_9226(() ->
                    class_2561.method_43470("§cCycle mode disabled")
                            .method_27692(class_124.field_1061), false);
        }
    }

    /**
     * Prints a header and then one line per player, ordered by wins.
     */
    private static void showStats(CommandContext<class_2168> context) {
        Map<UUID, RandomRushMode.PlayerStats> stats = RandomRushMode.getAllPlayerStats();

        // With no entries, only the red notice is sent and the header is skipped.
        if (stats.isEmpty()) {
            context.getSource().method_9226(() ->
                    class_2561.method_43470("§cNo Random Rush statistics available")
                            .method_27692(class_124.field_1061), false);
            return;
        }

        context.getSource().method_9226(() ->
                        class_2561.method_43470("§6=== Random Rush Statistics ===")
                                .method_27692(class_124.field_1065),
                false);

        // Compares b against a, so the order is wins descending; wins 2, 9 and 5 print as 9, 5, 2.
        // Other fields do not break ties.
        List<Map.Entry<UUID, RandomRushMode.PlayerStats>> sortedStats = stats.entrySet().stream()
                .sorted((a, b) -> Integer.compare(b.getValue().wins, a.getValue().wins))
                .collect(Collectors.toList());

        for (Map.Entry<UUID, RandomRushMode.PlayerStats> entry : sortedStats) {
            // Display names come from method_14602, looked up by each entry's UUID.
            class_3222 player = context.getSource().method_9211()
                    .method_3760().method_14602(entry.getKey());

            // Entries whose UUID the lookup does not resolve are skipped. The printed list can
            // therefore be shorter than the stored statistics, and can be empty after the header.
            if (player != null) {
                RandomRushMode.PlayerStats playerStats = entry.getValue();
                // Produces lines such as "<name> - W:3 K:10 D:4 G:7", with colour codes between
                // the fields.
                context.getSource().method_9226(() ->
                        class_2561.method_43470(String.format("§e%s §7- §aW:§f%d §cK:§f%d §4D:§f%d §bG:§f%d",
                                        player.method_5477().getString(),
                                        playerStats.wins,
                                        playerStats.kills,
                                        playerStats.deaths,
                                        playerStats.gamesPlayed)),
                        false);
            }
        }
    }

    /**
     * Builds the completion list with vanilla names first and custom names after; names appearing
     * in both are not de-duplicated.
     */
    private static List<String> getAvailableArenas() {
        List<String> arenas = new ArrayList<>();

        // Add vanilla arenas first
        arenas.addAll(CustomArenaManager.getVanillaArenaNames());

        // Add custom arenas (if any exist)
        try {
            // Any exception while listing custom arenas is swallowed, so suggestions still offer
            // the vanilla names.
            arenas.addAll(CustomArenaManager.getAllCustomArenas().stream()
                    .map(arena -> arena.name)
                    .collect(Collectors.toList()));
        } catch (Exception e) {
            // Errors while listing custom arenas are ignored
        }

        // A fresh list is built on every call, so callers may modify it.
        return arenas;
    }


    /**
     * Prints vanilla arenas, then custom arenas with a completeness mark and author.
     */
    private static void listCustomArenas(CommandContext<class_2168> context) {
        Collection<CustomArena> customArenas = CustomArenaManager.getAllCustomArenas();
        Collection<CustomArena> vanillaArenas = CustomArenaManager.getAllVanillaArenas();

        context.getSource().method_9226(() ->
                        class_2561.method_43470("§6=== Available Arenas ===").method_27692(class_124.field_1065),
                false);

        // Vanilla arenas
        context.getSource().method_9226(() ->
                        class_2561.method_43470("§eVanilla Arenas (" + vanillaArenas.size() + "):").method_27692(class_124.field_1054),
                false);
        // Vanilla entries show only their name, with no completeness mark or author.
        for (CustomArena arena : vanillaArenas) {
            context.getSource().method_9226(() ->
                            class_2561.method_43470("  §a- " + arena.name).method_27692(class_124.field_1060),
                    false);
        }

        // Custom arenas
        context.getSource().method_9226(() ->
                        class_2561.method_43470("§eCustom Arenas (" + customArenas.size() + "):").method_27692(class_124.field_1054),
                false);

        // An empty custom set still prints its header with a count of 0, followed by a placeholder
        // line.
        if (customArenas.isEmpty()) {
            context.getSource().method_9226(() ->
                            class_2561.method_43470("  §7No custom arenas created").method_27692(class_124.field_1080),
                    false);
        } else {
            for (CustomArena arena : customArenas) {
                // Shows ✓ when isComplete() holds and ✗ otherwise; arenainfo lists what is
                // missing.
                String status = arena.isComplete() ? "§a✓" : "§c✗";
                context.getSource().method_9226(() ->
                                class_2561.method_43470("  " + status + " " + arena.name + " §7(by " + getPlayerName(context, arena.author) + ")")
                                        .method_27692(class_124.field_1068),
                        false);
            }
        }
    }

    /**
     * Prints the named arena's settings, then either a ready line or the names of its missing
     * configurations.
     */
    private static void showArenaInfo(CommandContext<class_2168> context) {
        String arenaName = StringArgumentType.getString(context, "arena");
        CustomArena arena = CustomArenaManager.getArena(arenaName);

        // An unknown name stops here with an error and no header.
        if (arena == null) {
            context.getSource().method_9213(class_2561.method_43470("§cArena '" + arenaName + "' not found!"));
            return;
        }

        context.getSource().method_9226(() ->
                        class_2561.method_43470("§6=== Arena Info: " + arenaName + " ===").method_27692(class_124.field_1065),
                false);

        // The type is decided by whether getAllVanillaArenas() contains the found object.
        context.getSource().method_9226(() ->
                        class_2561.method_43470("§fType: §e" + (CustomArenaManager.getAllVanillaArenas().contains(arena) ? "Vanilla" : "Custom")),
                false);

        context.getSource().method_9226(() ->
                        class_2561.method_43470("§fMax Players: §e" + arena.maxPlayers),
                false);

        context.getSource().method_9226(() ->
                        class_2561.method_43470("§fGame Time: §e" + arena.gameTime + "s"),
                false);

        context.getSource().method_9226(() ->
                        class_2561.method_43470("§fSize: §e" + arena.size),
                false);

        // The author line is skipped when author is null; otherwise getPlayerName turns the stored
        // UUID string into a name.
        if (arena.author != null) {
            context.getSource().method_9226(() ->
                            class_2561.method_43470("§fAuthor: §e" + getPlayerName(context, arena.author)),
                    false);
        }

        context.getSource().method_9226(() ->
                        class_2561.method_43470("§fConfiguration:").method_27692(class_124.field_1068),
                false);

        // The formatting helpers read config.none directly, so each of these config fields must be
        // non-null.
        context.getSource().method_9226(() ->
                        class_2561.method_43470("  §fSpawn Column: §e" + getSpawnColumnInfo(arena.spawnColumn)),
                false);

        context.getSource().method_9226(() ->
                        class_2561.method_43470("  §fColumns: §e" + getColumnConfigInfo(arena.column)),
                false);

        context.getSource().method_9226(() ->
                        class_2561.method_43470("  §fCenter Columns: §e" + getColumnConfigInfo(arena.centerColumn)),
                false);

        context.getSource().method_9226(() ->
                        class_2561.method_43470("  §fSky Circle: §e" + getCircleInfo(arena.skyCircle)),
                false);

        context.getSource().method_9226(() ->
                        class_2561.method_43470("  §fCenter Circle: §e" + getCircleInfo(arena.centerCircle)),
                false);

        context.getSource().method_9226(() ->
                        class_2561.method_43470("  §fDown Circle: §e" + getCircleInfo(arena.downCircle)),
                false);

        // A complete arena prints only the green ready line, and the missing list is never
        // fetched.
        if (arena.isComplete()) {
            context.getSource().method_9226(() ->
                            class_2561.method_43470("§a✓ Arena is fully configured and ready to use!").method_27692(class_124.field_1060),
                    false);
        } else {
            // The entries of getMissingConfigs are joined with ", ", so a list of A and B prints
            // as "A, B".
            List<String> missing = arena.getMissingConfigs();
            context.getSource().method_9226(() ->
                            class_2561.method_43470("§cMissing configurations: " + String.join(", ", missing)).method_27692(class_124.field_1061),
                    false);
        }
    }

    /**
     * Refuses unknown or vanilla arenas; otherwise it schedules removal instead of deleting right
     * away.
     */
    private static void deleteCustomArena(CommandContext<class_2168> context) {
        String arenaName = StringArgumentType.getString(context, "arena");
        CustomArena arena = CustomArenaManager.getArena(arenaName);

        if (arena == null) {
            context.getSource().method_9213(class_2561.method_43470("§cArena '" + arenaName + "' not found!"));
            return;
        }

        // Uses the same vanilla check that arenainfo uses for its Type line.
        if (CustomArenaManager.getAllVanillaArenas().contains(arena)) {
            context.getSource().method_9213(class_2561.method_43470("§cCannot delete vanilla arenas!"));
            return;
        }

        // Schedule deletion
        CustomArenaManager.scheduleDeletion(arenaName, context.getSource().method_9225());
        // The one-minute wording is fixed text; the actual delay is whatever scheduleDeletion
        // applies.
        context.getSource().method_9226(() ->
                        class_2561.method_43470("§cCustom arena '" + arenaName + "' will be deleted in 1 minute.").method_27692(class_124.field_1061),
                false);
    }

    /**
     * Turns a stored UUID string into a display name.
     */
    private static String getPlayerName(CommandContext<class_2168> context, String playerUUID) {
        try {
            // A string that is not a valid UUID throws here, and the catch returns the raw string
            // unchanged.
            UUID uuid = UUID.fromString(playerUUID);
            class_3222 player = context.getSource().method_9211()
                    .method_3760().method_14602(uuid);
            // A valid UUID for which method_14602 finds no player gives "Unknown Player".
            return player != null ? player.method_5477().getString() : "Unknown Player";
        } catch (Exception e) {
            return playerUUID;
        }
    }

    /**
     * Formats a spawn column config; widthX 3, height 10, widthZ 3 and startY 64 give "3×10×3 at
     * Y=64".
     */
    private static String getSpawnColumnInfo(CustomArena.SpawnColumnConfig config) {
        if (config.none) {
            return "None";
        }
        return config.widthX + "×" + config.height + "×" + config.widthZ + " at Y=" + config.startY;
    }

    private static String getColumnConfigInfo(CustomArena.ColumnConfig config) {
        if (config.none) {
            return "None";
        }
        // Same shape with a count in front, e.g. count 4 with 2×8×2 at startY 70 gives "4 columns,
        // 2×8×2 at Y=70".
        return config.count + " columns, " + config.widthX + "×" + config.height + "×" + config.widthZ + " at Y=" + config.startY;
    }

    private static String getCircleInfo(CustomArena.CircleConfig config) {
        if (config.none) {
            return "None";
        }
        // Circles report only diameter and startY, e.g. "Diameter: 20 at Y=100".
        return "Diameter: " + config.diameter + " at Y=" + config.startY;
    }
}
