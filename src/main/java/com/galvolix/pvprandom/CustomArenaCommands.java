/*
 * Builds the /customaren command tree with Brigadier and handles each subcommand by reading its
 * arguments from the command context and editing CustomArena objects kept by CustomArenaManager.
 * In the player branch, the handler finds the caller's own arena by UUID and requires the typed
 * name to match it. It then changes the arena's fields and, for most layout edits, calls
 * applyArenaChanges to clear the area in the world and build it again. A second registration adds
 * the admin-only 'vanila' branch, which edits arenas by name with no ownership check. The delayed
 * spawn teleport waits on a shared two-thread scheduler and is then handed back to the server
 * thread; shutdown stops that scheduler.
 */
package com.galvolix.pvprandom;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import net.minecraft.class_124;
import net.minecraft.class_1291;
import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2172;
import net.minecraft.class_2246;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_7923;

/**
 * All members are static and none is kept per command: each handler gets everything it needs from
 * the CommandContext passed in, plus what CustomArenaManager returns for the caller's UUID or the
 * typed name.
 */
public class CustomArenaCommands {
    /**
     * Shared by every spawn request; its two threads only wait out the 5-second delays, because
     * the teleport body is passed on to the server's executor. Under the standard
     * ScheduledThreadPoolExecutor rules, delayed tasks already queued still run after shutdown by
     * default, but new schedule calls are rejected.
     */
    private static final ScheduledExecutorService scheduler = Executors.newScheduledThreadPool(2);

    /**
     * Chains the whole player branch off a single 'name' argument, so every form reads /customaren
     * <name> <option> [numbers...]. Brigadier checks each IntegerArgumentType bound while parsing,
     * so the handlers only ever receive values inside the ranges written here. For example,
     * maxPlayers 40 or size 4 fails parsing and no handler runs.
     */
    public static void register(CommandDispatcher<class_2168> dispatcher) {
        // Custom arena commands
        dispatcher.register(class_2170.method_9247("customaren")
            .then(class_2170.method_9244("name", StringArgumentType.string())
                .executes(context -> {
                    // Bare /customaren <name> creates the arena. StringArgumentType.string() takes
                    // one word or a quoted phrase, so a name with spaces must be quoted. The
                    // executes blocks all follow this shape: 1 when the handler returns, 0 when it
                    // throws CommandSyntaxException. A handler that refuses input by sending its
                    // own error and returning still yields 1.
                    try {
                        createCustomArena(context);
                        return 1;
                    } catch (CommandSyntaxException e) {
                        // The exception message is passed back to the caller as-is, prefixed with
                        // 'Error: ', through method_9213. The other catch blocks in this tree work
                        // the same way.
                        context.getSource().method_9213(class_2561.method_43470("Error: " + e.getMessage()));
                        return 0;
                    }
                })
                .then(class_2170.method_9247("maxplayers")
                    .then(class_2170.method_9244("maxPlayers", IntegerArgumentType.integer(2, 32))
                        .executes(context -> {
                            try {
                                // Reached by /customaren <name> maxplayers N with N limited to
                                // 2..32. setMaxPlayers rebuilds the arena afterwards, and the
                                // stored value is later passed to getSpawnPoints when spawning.
                                setMaxPlayers(context);
                                return 1;
                            } catch (CommandSyntaxException e) {
                                context.getSource().method_9213(class_2561.method_43470("Error: " + e.getMessage()));
                                return 0;
                            }
                        })))
                .then(class_2170.method_9247("time")
                    .then(class_2170.method_9244("seconds", IntegerArgumentType.integer(30, 3600))
                        .executes(context -> {
                            try {
                                // seconds is limited to 30..3600, from half a minute to an hour.
                                // setGameTime only stores the number and sends a confirmation; it
                                // does not touch the world.
                                setGameTime(context);
                                return 1;
                            } catch (CommandSyntaxException e) {
                                context.getSource().method_9213(class_2561.method_43470("Error: " + e.getMessage()));
                                return 0;
                            }
                        })))
                .then(class_2170.method_9247("size")
                    .then(class_2170.method_9244("size", IntegerArgumentType.integer(8, 128))
                        .executes(context -> {
                            try {
                                // size is limited to 8..128. The same value becomes the extent
                                // given to clearArenaArea in the rebuild that setArenaSize
                                // triggers.
                                setArenaSize(context);
                                return 1;
                            } catch (CommandSyntaxException e) {
                                context.getSource().method_9213(class_2561.method_43470("Error: " + e.getMessage()));
                                return 0;
                            }
                        })))
                .then(class_2170.method_9247("effect")
                    .then(class_2170.method_9244("effect", StringArgumentType.string())
                        .suggests((context, builder) -> class_2172.method_9265(getAvailableEffects(), builder))
                        .executes(context -> {
                            // The suggestion provider only offers completions; the effect argument
                            // still accepts any string, so addEffect has to handle unknown or
                            // malformed names itself.
                            try {
                                addEffect(context);
                                return 1;
                            } catch (CommandSyntaxException e) {
                                context.getSource().method_9213(class_2561.method_43470("Error: " + e.getMessage()));
                                return 0;
                            }
                        })))
                .then(class_2170.method_9247("spawncolumn")
                    .then(class_2170.method_9244("height", IntegerArgumentType.integer(1, 50))
                        .then(class_2170.method_9244("widthX", IntegerArgumentType.integer(1, 10))
                            .then(class_2170.method_9244("widthZ", IntegerArgumentType.integer(1, 10))
                                .then(class_2170.method_9244("startY", IntegerArgumentType.integer(200, 400))
                                    .executes(context -> {
                                        try {
                                            // spawncolumn needs all four numbers in order: height
                                            // 1..50, widthX and widthZ 1..10, and startY 200..400.
                                            // Unlike column, centercolumn and the three circle
                                            // options, it has no 'none' form.
                                            setSpawnColumn(context);
                                            return 1;
                                        } catch (CommandSyntaxException e) {
                                            context.getSource().method_9213(class_2561.method_43470("Error: " + e.getMessage()));
                                            return 0;
                                        }
                                    }))))))
                .then(class_2170.method_9247("column")
                    .then(class_2170.method_9244("height", IntegerArgumentType.integer(1, 50))
                        .then(class_2170.method_9244("widthX", IntegerArgumentType.integer(1, 10))
                            .then(class_2170.method_9244("widthZ", IntegerArgumentType.integer(1, 10))
                                .then(class_2170.method_9244("startY", IntegerArgumentType.integer(200, 400))
                                    .then(class_2170.method_9244("count", IntegerArgumentType.integer(1, 32))
                                        .executes(context -> {
                                            try {
                                                // column takes the same four values as spawncolumn
                                                // plus count 1..32. The numbers must be given
                                                // together, because only the innermost count
                                                // argument carries an executes block.
                                                setColumn(context);
                                                return 1;
                                            } catch (CommandSyntaxException e) {
                                                context.getSource().method_9213(class_2561.method_43470("Error: " + e.getMessage()));
                                                return 0;
                                            }
                                        }))))))
                    .then(class_2170.method_9247("none")
                        .executes(context -> {
                            try {
                                // /customaren <name> column none is a literal sibling of the
                                // height argument. It takes no numbers and only switches the
                                // column off.
                                setColumnNone(context);
                                return 1;
                            } catch (CommandSyntaxException e) {
                                context.getSource().method_9213(class_2561.method_43470("Error: " + e.getMessage()));
                                return 0;
                            }
                        })))
                .then(class_2170.method_9247("centercolumn")
                    .then(class_2170.method_9244("height", IntegerArgumentType.integer(1, 50))
                        .then(class_2170.method_9244("widthX", IntegerArgumentType.integer(1, 10))
                            .then(class_2170.method_9244("widthZ", IntegerArgumentType.integer(1, 10))
                                .then(class_2170.method_9244("startY", IntegerArgumentType.integer(200, 400))
                                    .then(class_2170.method_9244("count", IntegerArgumentType.integer(1, 32))
                                        .executes(context -> {
                                            try {
                                                // centercolumn has the same shape and ranges as
                                                // column, but writes into the arena's centerColumn
                                                // settings instead of column.
                                                setCenterColumn(context);
                                                return 1;
                                            } catch (CommandSyntaxException e) {
                                                context.getSource().method_9213(class_2561.method_43470("Error: " + e.getMessage()));
                                                return 0;
                                            }
                                        }))))))
                    .then(class_2170.method_9247("none")
                        .executes(context -> {
                            try {
                                // Switches the centre column off; the sizes stored for it stay as
                                // they were.
                                setCenterColumnNone(context);
                                return 1;
                            } catch (CommandSyntaxException e) {
                                context.getSource().method_9213(class_2561.method_43470("Error: " + e.getMessage()));
                                return 0;
                            }
                        })))
                .then(class_2170.method_9247("skycircle")
                    .then(class_2170.method_9244("height", IntegerArgumentType.integer(1, 50))
                        .then(class_2170.method_9244("diameter", IntegerArgumentType.integer(5, 100))
                            .then(class_2170.method_9244("startY", IntegerArgumentType.integer(1, 100))
                                .then(class_2170.method_9244("innerDiameter", IntegerArgumentType.integer(1, 50))
                                    .then(class_2170.method_9244("middleDiameter", IntegerArgumentType.integer(1, 75))
                                        .executes(context -> {
                                            try {
                                                // For skycircle, startY is limited to 1..100, a much
                                                // lower band than the 200..400 of the column
                                                // options. The three diameters are checked one by
                                                // one, so the parser accepts a diameter of 5 with
                                                // innerDiameter 50.
                                                setSkyCircle(context);
                                                return 1;
                                            } catch (CommandSyntaxException e) {
                                                context.getSource().method_9213(class_2561.method_43470("Error: " + e.getMessage()));
                                                return 0;
                                            }
                                        }))))))
                    .then(class_2170.method_9247("none")
                        .executes(context -> {
                            try {
                                // Turns the sky circle off without clearing its stored height,
                                // diameters or startY.
                                setSkyCircleNone(context);
                                return 1;
                            } catch (CommandSyntaxException e) {
                                context.getSource().method_9213(class_2561.method_43470("Error: " + e.getMessage()));
                                return 0;
                            }
                        })))
                .then(class_2170.method_9247("centercircle")
                    .then(class_2170.method_9244("diameter", IntegerArgumentType.integer(5, 100))
                        .then(class_2170.method_9244("innerDiameter", IntegerArgumentType.integer(1, 50))
                            .then(class_2170.method_9244("middleDiameter", IntegerArgumentType.integer(1, 75))
                                .executes(context -> {
                                    try {
                                        // centercircle takes only the three diameters (5..100,
                                        // 1..50, 1..75). It has no height or startY arguments.
                                        setCenterCircle(context);
                                        return 1;
                                    } catch (CommandSyntaxException e) {
                                        context.getSource().method_9213(class_2561.method_43470("Error: " + e.getMessage()));
                                        return 0;
                                    }
                                }))))
                    .then(class_2170.method_9247("none")
                        .executes(context -> {
                            try {
                                // Turns the centre circle off; its diameters stay stored.
                                setCenterCircleNone(context);
                                return 1;
                            } catch (CommandSyntaxException e) {
                                context.getSource().method_9213(class_2561.method_43470("Error: " + e.getMessage()));
                                return 0;
                            }
                        })))
                .then(class_2170.method_9247("downcircle")
                    .then(class_2170.method_9244("height", IntegerArgumentType.integer(1, 50))
                        .then(class_2170.method_9244("diameter", IntegerArgumentType.integer(5, 100))
                            .then(class_2170.method_9244("startY", IntegerArgumentType.integer(-50, 0))
                                .then(class_2170.method_9244("innerDiameter", IntegerArgumentType.integer(1, 50))
                                    .then(class_2170.method_9244("middleDiameter", IntegerArgumentType.integer(1, 75))
                                        .executes(context -> {
                                            try {
                                                // downcircle takes the same five values as
                                                // skycircle, except that startY runs from -50 to 0,
                                                // so it is always zero or negative.
                                                setDownCircle(context);
                                                return 1;
                                            } catch (CommandSyntaxException e) {
                                                context.getSource().method_9213(class_2561.method_43470("Error: " + e.getMessage()));
                                                return 0;
                                            }
                                        }))))))
                    .then(class_2170.method_9247("none")
                        .executes(context -> {
                            try {
                                // Turns the down circle off; its other values stay in place.
                                setDownCircleNone(context);
                                return 1;
                            } catch (CommandSyntaxException e) {
                                context.getSource().method_9213(class_2561.method_43470("Error: " + e.getMessage()));
                                return 0;
                            }
                        })))
                .then(class_2170.method_9247("test")
                    .executes(context -> {
                        try {
                            // Builds the arena in the world only when nothing is missing from its
                            // configuration; see testArena.
                            testArena(context);
                            return 1;
                        } catch (CommandSyntaxException e) {
                            context.getSource().method_9213(class_2561.method_43470("Error: " + e.getMessage()));
                            return 0;
                        }
                    }))
                .then(class_2170.method_9247("delete")
                    .executes(context -> {
                        try {
                            // Starts a delayed deletion that undodelete can cancel before it runs.
                            deleteArena(context);
                            return 1;
                        } catch (CommandSyntaxException e) {
                            context.getSource().method_9213(class_2561.method_43470("Error: " + e.getMessage()));
                            return 0;
                        }
                    }))
                .then(class_2170.method_9247("undodelete")
                    .executes(context -> {
                        try {
                            // Cancels a pending deletion by name. The handler still requires a
                            // player source.
                            undoDeleteArena(context);
                            return 1;
                        } catch (CommandSyntaxException e) {
                            context.getSource().method_9213(class_2561.method_43470("Error: " + e.getMessage()));
                            return 0;
                        }
                    }))
                .then(class_2170.method_9247("save")
                    .executes(context -> {
                        try {
                            // Persists the arena only when getMissingConfigs reports nothing
                            // missing.
                            saveArena(context);
                            return 1;
                        } catch (CommandSyntaxException e) {
                            context.getSource().method_9213(class_2561.method_43470("Error: " + e.getMessage()));
                            return 0;
                        }
                    }))
                .then(class_2170.method_9247("recreate")
                    .executes(context -> {
                        try {
                            // Clears the area and builds it again from the settings already
                            // stored, without changing any of them.
                            recreateArena(context);
                            return 1;
                        } catch (CommandSyntaxException e) {
                            context.getSource().method_9213(class_2561.method_43470("Error: " + e.getMessage()));
                            return 0;
                        }
                    }))
                .then(class_2170.method_9247("info")
                    .executes(context -> {
                        try {
                            // Prints the stored settings and whether the arena can be saved.
                            showArenaInfo(context);
                            return 1;
                        } catch (CommandSyntaxException e) {
                            context.getSource().method_9213(class_2561.method_43470("Error: " + e.getMessage()));
                            return 0;
                        }
                    }))
                .then(class_2170.method_9247("spawn")
                    .executes(context -> {
                        try {
                            // Starts the 5-second delayed teleport onto the caller's arena.
                            spawnOnArena(context);
                            return 1;
                        } catch (CommandSyntaxException e) {
                            context.getSource().method_9213(class_2561.method_43470("Error: " + e.getMessage()));
                            return 0;
                        }
                    }))
            ));

        // Vanilla arena configuration commands
        dispatcher.register(class_2170.method_9247("customaren")
            .then(class_2170.method_9247("vanila")
                .requires(PvPRandom::isServerAdmin)
                .then(class_2170.method_9244("name", StringArgumentType.string())
                    .suggests((context, builder) -> class_2172.method_9265(getVanillaArenas(), builder))
                    .then(class_2170.method_9247("test")
                        .executes(context -> {
                            try {
                                // This second register call adds to the same root literal as the
                                // first, and Brigadier merges the two into one node. Since
                                // 'vanila' is a literal, it is matched ahead of the name argument
                                // when that exact word is typed. The requires check means sources
                                // failing PvPRandom::isServerAdmin can neither see nor run this
                                // branch.
                                testVanillaArena(context);
                                return 1;
                            } catch (CommandSyntaxException e) {
                                context.getSource().method_9213(class_2561.method_43470("Error: " + e.getMessage()));
                                return 0;
                            }
                        }))
                    .then(class_2170.method_9247("delete")
                        .executes(context -> {
                            try {
                                // Replaces the saved copy of this vanilla arena with its original
                                // settings; see deleteVanillaChanges.
                                deleteVanillaChanges(context);
                                return 1;
                            } catch (CommandSyntaxException e) {
                                context.getSource().method_9213(class_2561.method_43470("Error: " + e.getMessage()));
                                return 0;
                            }
                        }))
                    .then(class_2170.method_9247("undodelete")
                        .executes(context -> {
                            try {
                                // Always answers with an error; vanilla arenas have no pending
                                // deletion to cancel.
                                undoDeleteVanilla(context);
                                return 1;
                            } catch (CommandSyntaxException e) {
                                context.getSource().method_9213(class_2561.method_43470("Error: " + e.getMessage()));
                                return 0;
                            }
                        }))
                    .then(class_2170.method_9247("save")
                        .executes(context -> {
                            try {
                                // Saves the current state of the named arena as CustomArenaManager
                                // holds it.
                                saveVanillaArena(context);
                                return 1;
                            } catch (CommandSyntaxException e) {
                                context.getSource().method_9213(class_2561.method_43470("Error: " + e.getMessage()));
                                return 0;
                            }
                        }))
                    .then(class_2170.method_9247("spawncolumn")
                        .then(class_2170.method_9244("height", IntegerArgumentType.integer(1, 50))
                            .then(class_2170.method_9244("widthX", IntegerArgumentType.integer(1, 10))
                                .then(class_2170.method_9244("widthZ", IntegerArgumentType.integer(1, 10))
                                    .then(class_2170.method_9244("startY", IntegerArgumentType.integer(200, 400))
                                        .executes(context -> {
                                            try {
                                                // Same ranges as the player spawncolumn, but the
                                                // arena is found by name alone rather than by the
                                                // caller's UUID.
                                                setVanillaSpawnColumn(context);
                                                return 1;
                                            } catch (CommandSyntaxException e) {
                                                context.getSource().method_9213(class_2561.method_43470("Error: " + e.getMessage()));
                                                return 0;
                                            }
                                        }))))))
                    .then(class_2170.method_9247("column")
                        .then(class_2170.method_9244("height", IntegerArgumentType.integer(1, 50))
                            .then(class_2170.method_9244("widthX", IntegerArgumentType.integer(1, 10))
                                .then(class_2170.method_9244("widthZ", IntegerArgumentType.integer(1, 10))
                                    .then(class_2170.method_9244("startY", IntegerArgumentType.integer(200, 400))
                                        .then(class_2170.method_9244("count", IntegerArgumentType.integer(1, 32))
                                            .executes(context -> {
                                                try {
                                                    // Same five-number form as the player column
                                                    // command, applied to the arena found by name.
                                                    setVanillaColumn(context);
                                                    return 1;
                                                } catch (CommandSyntaxException e) {
                                                    context.getSource().method_9213(class_2561.method_43470("Error: " + e.getMessage()));
                                                    return 0;
                                                }
                                            }))))))
                        .then(class_2170.method_9247("none")
                            .executes(context -> {
                                try {
                                    // Switches off the column of the arena found by name, keeping
                                    // its sizes.
                                    setVanillaColumnNone(context);
                                    return 1;
                                } catch (CommandSyntaxException e) {
                                    context.getSource().method_9213(class_2561.method_43470("Error: " + e.getMessage()));
                                    return 0;
                                }
                            })))
                ))
        );
    }

    /**
     * method_9207 requires a player source and throws CommandSyntaxException for anything else,
     * for example the console. register turns that exception into an error reply instead of
     * creating an arena.
     */
    private static void createCustomArena(CommandContext<class_2168> context) throws CommandSyntaxException {
        class_3222 player = context.getSource().method_9207();
        String arenaName = StringArgumentType.getString(context, "name");
        
        // Check if arena already exists
        CustomArena existingArena = CustomArenaManager.getArena(arenaName);
        // A name clash is refused only when the arena belongs to someone else. author holds a UUID
        // string, so the caller's own arena with this name gets through and is passed to
        // createCustomArena again. When no arena has the name, existingArena is null and creation
        // goes ahead.
        if (existingArena != null && !player.method_5667().toString().equals(existingArena.author)) {
            context.getSource().method_9213(class_2561.method_43470("§cArena with this name already exists!"));
            return;
        }

        // The new arena is tied to the caller's UUID. Every owner command below finds it again
        // through getPlayerArena with that UUID, then checks the typed name against it.
        CustomArenaManager.createCustomArena(player.method_5667(), arenaName);
        context.getSource().method_9226(() -> 
            class_2561.method_43470("§aCustom arena '" + arenaName + "' created! Use /customaren " + arenaName + " [options] to configure it.")
                .method_27692(class_124.field_1060), false);
    }

    /**
     * Updates the player cap and rebuilds the arena. getSpawnPoints later receives maxPlayers as
     * an input, so this value affects the spawn points produced for the arena.
     */
    private static void setMaxPlayers(CommandContext<class_2168> context) throws CommandSyntaxException {
        class_3222 player = context.getSource().method_9207();
        String arenaName = StringArgumentType.getString(context, "name");
        int maxPlayers = IntegerArgumentType.getInteger(context, "maxPlayers");

        CustomArena arena = CustomArenaManager.getPlayerArena(player.method_5667());
        // getPlayerArena gives at most one arena for the caller's UUID, and equals then requires
        // the typed name to match it exactly, including case. So the owner of 'duel' who types
        // 'Duel' gets the same refusal as someone naming an arena they do not own.
        if (arena == null || !arena.name.equals(arenaName)) {
            context.getSource().method_9213(class_2561.method_43470("§cYou don't own this arena or it doesn't exist!"));
            return;
        }

        arena.maxPlayers = maxPlayers;
        applyArenaChanges(context, arena);
    }

    private static void setGameTime(CommandContext<class_2168> context) throws CommandSyntaxException {
        class_3222 player = context.getSource().method_9207();
        String arenaName = StringArgumentType.getString(context, "name");
        int seconds = IntegerArgumentType.getInteger(context, "seconds");

        CustomArena arena = CustomArenaManager.getPlayerArena(player.method_5667());
        if (arena == null || !arena.name.equals(arenaName)) {
            context.getSource().method_9213(class_2561.method_43470("§cYou don't own this arena or it doesn't exist!"));
            return;
        }

        // The value is stored, and unlike the other numeric setters there is no applyArenaChanges
        // call, so the world stays as it is.
        arena.gameTime = seconds;
        context.getSource().method_9226(() -> 
            class_2561.method_43470("§aGame time set to: " + seconds + " seconds")
                .method_27692(class_124.field_1060), false);
    }

    private static void setArenaSize(CommandContext<class_2168> context) throws CommandSyntaxException {
        class_3222 player = context.getSource().method_9207();
        String arenaName = StringArgumentType.getString(context, "name");
        int size = IntegerArgumentType.getInteger(context, "size");

        CustomArena arena = CustomArenaManager.getPlayerArena(player.method_5667());
        if (arena == null || !arena.name.equals(arenaName)) {
            context.getSource().method_9213(class_2561.method_43470("§cYou don't own this arena or it doesn't exist!"));
            return;
        }

        // The size is assigned before applyArenaChanges, so the clear that follows is sized by the
        // new value. For example, a change from 64 to 32 clears an area sized for 32.
        arena.size = size;
        applyArenaChanges(context, arena);
    }

    private static void addEffect(CommandContext<class_2168> context) throws CommandSyntaxException {
        class_3222 player = context.getSource().method_9207();
        String arenaName = StringArgumentType.getString(context, "name");
        String effectName = StringArgumentType.getString(context, "effect");

        CustomArena arena = CustomArenaManager.getPlayerArena(player.method_5667());
        if (arena == null || !arena.name.equals(arenaName)) {
            context.getSource().method_9213(class_2561.method_43470("§cYou don't own this arena or it doesn't exist!"));
            return;
        }

        try {
            // The try covers building the class_2960 as well as the registry lookup. A string the
            // class_2960 constructor rejects goes to the catch below with 'Invalid effect name!';
            // a well-formed id that the lookup turns into null reaches the null check.
            class_1291 effect = class_7923.field_41174.method_10223(new class_2960(effectName));
            if (effect == null) {
                context.getSource().method_9213(class_2561.method_43470("§cEffect not found!"));
                return;
            }

            // A fresh arena may have no effects list; one is created on the first added effect.
            // Nothing checks for duplicates, so adding the same effect twice stores two entries.
            if (arena.effects == null) {
                arena.effects = new ArrayList<>();
            }
            // The effect is only recorded; there is no rebuild, because effects do not change any
            // blocks placed here.
            arena.effects.add(effect);
            
            context.getSource().method_9226(() -> 
                class_2561.method_43470("§aEffect added: " + effectName)
                    .method_27692(class_124.field_1060), false);
        } catch (Exception e) {
            context.getSource().method_9213(class_2561.method_43470("§cInvalid effect name!"));
        }
    }

    /**
     * Fills in every spawnColumn field from the arguments and fixes the material to bedrock,
     * replacing whatever was there before. Setting none back to false re-enables the column even
     * if it had been switched off by other code.
     */
    private static void setSpawnColumn(CommandContext<class_2168> context) throws CommandSyntaxException {
        class_3222 player = context.getSource().method_9207();
        String arenaName = StringArgumentType.getString(context, "name");
        int height = IntegerArgumentType.getInteger(context, "height");
        int widthX = IntegerArgumentType.getInteger(context, "widthX");
        int widthZ = IntegerArgumentType.getInteger(context, "widthZ");
        int startY = IntegerArgumentType.getInteger(context, "startY");

        CustomArena arena = CustomArenaManager.getPlayerArena(player.method_5667());
        if (arena == null || !arena.name.equals(arenaName)) {
            context.getSource().method_9213(class_2561.method_43470("§cYou don't own this arena or it doesn't exist!"));
            return;
        }

        // height and startY also decide the teleport height in spawnOnArena, which is startY +
        // height + 3. For example, startY 250 and height 10 put the player at Y 263.
        arena.spawnColumn.height = height;
        arena.spawnColumn.widthX = widthX;
        arena.spawnColumn.widthZ = widthZ;
        arena.spawnColumn.startY = startY;
        arena.spawnColumn.material = class_2246.field_9987.method_9564(); // Bedrock
        arena.spawnColumn.none = false;
        
        applyArenaChanges(context, arena);
    }

    private static void setColumn(CommandContext<class_2168> context) throws CommandSyntaxException {
        class_3222 player = context.getSource().method_9207();
        String arenaName = StringArgumentType.getString(context, "name");
        int height = IntegerArgumentType.getInteger(context, "height");
        int widthX = IntegerArgumentType.getInteger(context, "widthX");
        int widthZ = IntegerArgumentType.getInteger(context, "widthZ");
        int startY = IntegerArgumentType.getInteger(context, "startY");
        int count = IntegerArgumentType.getInteger(context, "count");

        CustomArena arena = CustomArenaManager.getPlayerArena(player.method_5667());
        if (arena == null || !arena.name.equals(arenaName)) {
            context.getSource().method_9213(class_2561.method_43470("§cYou don't own this arena or it doesn't exist!"));
            return;
        }

        // Each field of column is overwritten together, so a value left over from an earlier
        // configuration never mixes with the new ones.
        arena.column.height = height;
        arena.column.widthX = widthX;
        arena.column.widthZ = widthZ;
        arena.column.startY = startY;
        arena.column.material = class_2246.field_9987.method_9564(); // Bedrock
        arena.column.count = count;
        // Clearing none here is what brings the column back after column none; the stored sizes
        // are replaced at the same time.
        arena.column.none = false;
        
        applyArenaChanges(context, arena);
    }

    private static void setColumnNone(CommandContext<class_2168> context) throws CommandSyntaxException {
        class_3222 player = context.getSource().method_9207();
        String arenaName = StringArgumentType.getString(context, "name");

        CustomArena arena = CustomArenaManager.getPlayerArena(player.method_5667());
        if (arena == null || !arena.name.equals(arenaName)) {
            context.getSource().method_9213(class_2561.method_43470("§cYou don't own this arena or it doesn't exist!"));
            return;
        }

        // Only the flag changes. height, widths, startY and count stay stored until the next full
        // column command replaces them.
        arena.column.none = true;
        applyArenaChanges(context, arena);
    }

    private static void setCenterColumn(CommandContext<class_2168> context) throws CommandSyntaxException {
        class_3222 player = context.getSource().method_9207();
        String arenaName = StringArgumentType.getString(context, "name");
        int height = IntegerArgumentType.getInteger(context, "height");
        int widthX = IntegerArgumentType.getInteger(context, "widthX");
        int widthZ = IntegerArgumentType.getInteger(context, "widthZ");
        int startY = IntegerArgumentType.getInteger(context, "startY");
        int count = IntegerArgumentType.getInteger(context, "count");

        CustomArena arena = CustomArenaManager.getPlayerArena(player.method_5667());
        if (arena == null || !arena.name.equals(arenaName)) {
            context.getSource().method_9213(class_2561.method_43470("§cYou don't own this arena or it doesn't exist!"));
            return;
        }

        // Same sequence as setColumn, on the centerColumn settings; the two are stored separately
        // and can be set on their own.
        arena.centerColumn.height = height;
        arena.centerColumn.widthX = widthX;
        arena.centerColumn.widthZ = widthZ;
        arena.centerColumn.startY = startY;
        arena.centerColumn.material = class_2246.field_9987.method_9564(); // Bedrock
        arena.centerColumn.count = count;
        arena.centerColumn.none = false;
        
        applyArenaChanges(context, arena);
    }

    private static void setCenterColumnNone(CommandContext<class_2168> context) throws CommandSyntaxException {
        class_3222 player = context.getSource().method_9207();
        String arenaName = StringArgumentType.getString(context, "name");

        CustomArena arena = CustomArenaManager.getPlayerArena(player.method_5667());
        if (arena == null || !arena.name.equals(arenaName)) {
            context.getSource().method_9213(class_2561.method_43470("§cYou don't own this arena or it doesn't exist!"));
            return;
        }

        // Only centerColumn's flag changes; its stored sizes stay for a later centercolumn command
        // to overwrite.
        arena.centerColumn.none = true;
        applyArenaChanges(context, arena);
    }

    private static void setSkyCircle(CommandContext<class_2168> context) throws CommandSyntaxException {
        class_3222 player = context.getSource().method_9207();
        String arenaName = StringArgumentType.getString(context, "name");
        int height = IntegerArgumentType.getInteger(context, "height");
        int diameter = IntegerArgumentType.getInteger(context, "diameter");
        int startY = IntegerArgumentType.getInteger(context, "startY");
        int innerDiameter = IntegerArgumentType.getInteger(context, "innerDiameter");
        int middleDiameter = IntegerArgumentType.getInteger(context, "middleDiameter");

        CustomArena arena = CustomArenaManager.getPlayerArena(player.method_5667());
        if (arena == null || !arena.name.equals(arenaName)) {
            context.getSource().method_9213(class_2561.method_43470("§cYou don't own this arena or it doesn't exist!"));
            return;
        }

        // All three rings are set together. The materials are fixed: bedrock for the outer
        // diameter and air for both inner and middle. The three diameters are copied as given,
        // with no check of one against another.
        arena.skyCircle.height = height;
        arena.skyCircle.diameter = diameter;
        arena.skyCircle.startY = startY;
        arena.skyCircle.material = class_2246.field_9987.method_9564(); // Bedrock
        arena.skyCircle.innerDiameter = innerDiameter;
        arena.skyCircle.innerMaterial = class_2246.field_10124.method_9564(); // Air
        arena.skyCircle.middleDiameter = middleDiameter;
        arena.skyCircle.middleMaterial = class_2246.field_10124.method_9564(); // Air
        arena.skyCircle.none = false;
        
        applyArenaChanges(context, arena);
    }

    private static void setSkyCircleNone(CommandContext<class_2168> context) throws CommandSyntaxException {
        class_3222 player = context.getSource().method_9207();
        String arenaName = StringArgumentType.getString(context, "name");

        CustomArena arena = CustomArenaManager.getPlayerArena(player.method_5667());
        if (arena == null || !arena.name.equals(arenaName)) {
            context.getSource().method_9213(class_2561.method_43470("§cYou don't own this arena or it doesn't exist!"));
            return;
        }

        // Only the flag is set; the stored diameters, height and startY stay in place.
        arena.skyCircle.none = true;
        applyArenaChanges(context, arena);
    }

    private static void setCenterCircle(CommandContext<class_2168> context) throws CommandSyntaxException {
        class_3222 player = context.getSource().method_9207();
        String arenaName = StringArgumentType.getString(context, "name");
        int diameter = IntegerArgumentType.getInteger(context, "diameter");
        int innerDiameter = IntegerArgumentType.getInteger(context, "innerDiameter");
        int middleDiameter = IntegerArgumentType.getInteger(context, "middleDiameter");

        CustomArena arena = CustomArenaManager.getPlayerArena(player.method_5667());
        if (arena == null || !arena.name.equals(arenaName)) {
            context.getSource().method_9213(class_2561.method_43470("§cYou don't own this arena or it doesn't exist!"));
            return;
        }

        // Mirrors setSkyCircle without height or startY, which this command does not take; those
        // centerCircle fields, if present, are left untouched.
        arena.centerCircle.diameter = diameter;
        arena.centerCircle.material = class_2246.field_9987.method_9564(); // Bedrock
        arena.centerCircle.innerDiameter = innerDiameter;
        arena.centerCircle.innerMaterial = class_2246.field_10124.method_9564(); // Air
        arena.centerCircle.middleDiameter = middleDiameter;
        arena.centerCircle.middleMaterial = class_2246.field_10124.method_9564(); // Air
        arena.centerCircle.none = false;
        
        applyArenaChanges(context, arena);
    }

    private static void setCenterCircleNone(CommandContext<class_2168> context) throws CommandSyntaxException {
        class_3222 player = context.getSource().method_9207();
        String arenaName = StringArgumentType.getString(context, "name");

        CustomArena arena = CustomArenaManager.getPlayerArena(player.method_5667());
        if (arena == null || !arena.name.equals(arenaName)) {
            context.getSource().method_9213(class_2561.method_43470("§cYou don't own this arena or it doesn't exist!"));
            return;
        }

        // Only the centerCircle flag changes; its diameters stay stored.
        arena.centerCircle.none = true;
        applyArenaChanges(context, arena);
    }

    private static void setDownCircle(CommandContext<class_2168> context) throws CommandSyntaxException {
        class_3222 player = context.getSource().method_9207();
        String arenaName = StringArgumentType.getString(context, "name");
        int height = IntegerArgumentType.getInteger(context, "height");
        int diameter = IntegerArgumentType.getInteger(context, "diameter");
        int startY = IntegerArgumentType.getInteger(context, "startY");
        int innerDiameter = IntegerArgumentType.getInteger(context, "innerDiameter");
        int middleDiameter = IntegerArgumentType.getInteger(context, "middleDiameter");

        CustomArena arena = CustomArenaManager.getPlayerArena(player.method_5667());
        if (arena == null || !arena.name.equals(arenaName)) {
            context.getSource().method_9213(class_2561.method_43470("§cYou don't own this arena or it doesn't exist!"));
            return;
        }

        // Same assignments as setSkyCircle, but on downCircle, and startY is zero or negative here
        // (-50..0) because of the parser bounds.
        arena.downCircle.height = height;
        arena.downCircle.diameter = diameter;
        arena.downCircle.startY = startY;
        arena.downCircle.material = class_2246.field_9987.method_9564(); // Bedrock
        arena.downCircle.innerDiameter = innerDiameter;
        arena.downCircle.innerMaterial = class_2246.field_10124.method_9564(); // Air
        arena.downCircle.middleDiameter = middleDiameter;
        arena.downCircle.middleMaterial = class_2246.field_10124.method_9564(); // Air
        arena.downCircle.none = false;
        
        applyArenaChanges(context, arena);
    }

    private static void setDownCircleNone(CommandContext<class_2168> context) throws CommandSyntaxException {
        class_3222 player = context.getSource().method_9207();
        String arenaName = StringArgumentType.getString(context, "name");

        CustomArena arena = CustomArenaManager.getPlayerArena(player.method_5667());
        if (arena == null || !arena.name.equals(arenaName)) {
            context.getSource().method_9213(class_2561.method_43470("§cYou don't own this arena or it doesn't exist!"));
            return;
        }

        // Switching off the down circle keeps its stored values for a later downcircle command to
        // replace.
        arena.downCircle.none = true;
        applyArenaChanges(context, arena);
    }

    /**
     * Shared finishing step for most setters, both player and vanila. It clears first and builds
     * second from the arena's current fields, so the new build is not wiped by its own clear. Both
     * steps run at once in the calling command, and the reply points the owner to the spawn
     * subcommand.
     */
    private static void applyArenaChanges(CommandContext<class_2168> context, CustomArena arena) throws CommandSyntaxException {
        // Clean up old arena
        net.minecraft.class_3218 world = context.getSource().method_9225();
        // The centre is written here as literal coordinates, while spawnOnArena offsets from
        // CustomArenaManager.ARENA_CENTER_X and ARENA_CENTER_Z. Changing one does not change the
        // other.
        CustomArenaManager.clearArenaArea(world, arena.size, new net.minecraft.class_2338(1500, 300, 1500));
        
        // Build new arena
        CustomArenaManager.buildTestArena(world, arena);
        
        context.getSource().method_9226(() -> 
            class_2561.method_43470("§aИзменения применены! Используйте /customaren " + arena.name + " spawn для появления на арене.")
                .method_27692(class_124.field_1060), false);
    }

    private static void spawnOnArena(CommandContext<class_2168> context) throws CommandSyntaxException {
        class_3222 player = context.getSource().method_9207();
        String arenaName = StringArgumentType.getString(context, "name");

        // The arena object found here is captured by the scheduled task below, so changes to its
        // fields during the 5-second wait are seen when the task runs.
        CustomArena arena = CustomArenaManager.getPlayerArena(player.method_5667());
        if (arena == null || !arena.name.equals(arenaName)) {
            context.getSource().method_9213(class_2561.method_43470("§cYou don't own this arena or it doesn't exist!"));
            return;
        }

        // The notice is sent at once; nothing else is sent if getSpawnPoints later returns an
        // empty list.
        context.getSource().method_9226(() -> 
            class_2561.method_43470("§aПоявление на арене через 5 секунд...")
                .method_27692(class_124.field_1060), false);

        // Schedule spawn after 5 seconds
        scheduler.schedule(() -> PvPRandom.getServer().execute(() -> {
            // This body runs on the server thread through execute after a scheduler thread has
            // waited 5 seconds. So the world is read from the player at teleport time, not when
            // the command was typed.
            net.minecraft.class_3218 world = (net.minecraft.class_3218) player.method_37908();
            // Only the first point in the list is used. Which points exist, and in what order, is
            // decided by CustomArenaManager from the arena, its size and maxPlayers.
            List<net.minecraft.class_2338> spawnPoints = CustomArenaManager.getSpawnPoints(arena, arena.size, arena.maxPlayers);
            if (!spawnPoints.isEmpty()) {
                net.minecraft.class_2338 spawnPoint = spawnPoints.get(0);
                // X and Z of the spawn point are treated as offsets from the arena centre, and the
                // point's own Y is ignored. With a centre X of C and a point X of 4, the player
                // goes to C + 4; with startY 250 and height 10, Y is 263.
                net.minecraft.class_2338 worldSpawnPos = new net.minecraft.class_2338(CustomArenaManager.ARENA_CENTER_X + spawnPoint.method_10263(), arena.spawnColumn.startY + arena.spawnColumn.height + 3, CustomArenaManager.ARENA_CENTER_Z + spawnPoint.method_10260());
                
                // Adding 0.5 to X and Z places the player in the middle of the block instead of at
                // its corner. Yaw and pitch are kept from the player's current view.
                player.method_14251(world, worldSpawnPos.method_10263() + 0.5, worldSpawnPos.method_10264(), worldSpawnPos.method_10260() + 0.5, 
                    player.method_36454(), player.method_36455());
                // 200 ticks lasts 10 seconds at the standard 20 ticks per second, with amplifier
                // 0.
                player.method_6092(new class_1293(class_1294.field_5906, 200, 0)); // Slow falling
                player.method_7353(class_2561.method_43470("§aВы появились на арене с эффектом медленного падения!"), false);
            }
        }), 5, TimeUnit.SECONDS);
    }

    /**
     * Builds only when getMissingConfigs is empty. Unlike applyArenaChanges and recreateArena, it
     * does not call clearArenaArea first.
     */
    private static void testArena(CommandContext<class_2168> context) throws CommandSyntaxException {
        class_3222 player = context.getSource().method_9207();
        String arenaName = StringArgumentType.getString(context, "name");

        CustomArena arena = CustomArenaManager.getPlayerArena(player.method_5667());
        if (arena == null || !arena.name.equals(arenaName)) {
            context.getSource().method_9213(class_2561.method_43470("§cYou don't own this arena or it doesn't exist!"));
            return;
        }

        // Check for missing configurations
        List<String> missingConfigs = arena.getMissingConfigs();
        if (!missingConfigs.isEmpty()) {
            context.getSource().method_9213(class_2561.method_43470("§cMissing configurations: " + String.join(", ", missingConfigs)));
            return;
        }

        // Build test arena
        CustomArenaManager.buildTestArena(context.getSource().method_9225(), arena);
        
        context.getSource().method_9226(() -> 
            class_2561.method_43470("§aTest arena created!")
                .method_27692(class_124.field_1060), false);
    }

    /**
     * The owner check is the same as for the setters. After that, timing and removal belong to
     * CustomArenaManager.scheduleDeletion, which gets the arena name and the world.
     */
    private static void deleteArena(CommandContext<class_2168> context) throws CommandSyntaxException {
        class_3222 player = context.getSource().method_9207();
        String arenaName = StringArgumentType.getString(context, "name");

        CustomArena arena = CustomArenaManager.getPlayerArena(player.method_5667());
        if (arena == null || !arena.name.equals(arenaName)) {
            context.getSource().method_9213(class_2561.method_43470("§cYou don't own this arena or it doesn't exist!"));
            return;
        }

        // Schedule arena deletion
        CustomArenaManager.scheduleDeletion(arenaName, context.getSource().method_9225());
        
        // The '1 minute' in this text is not read from the manager, so it has to be edited by hand
        // if the delay in scheduleDeletion changes.
        context.getSource().method_9226(() -> 
            class_2561.method_43470("§cArena will be deleted in 1 minute. Use /customaren " + arenaName + " undodelete to cancel.")
                .method_27692(class_124.field_1061), false);
    }

    private static void undoDeleteArena(CommandContext<class_2168> context) throws CommandSyntaxException {
        // Only a player may run this command
        context.getSource().method_9207();
        String arenaName = StringArgumentType.getString(context, "name");

        // Only the name is passed, with none of the getPlayerArena ownership lookup the other
        // player commands use. The confirmation below is sent whatever cancelDeletion found.
        CustomArenaManager.cancelDeletion(arenaName);
        
        context.getSource().method_9226(() -> 
            class_2561.method_43470("§aArena deletion cancelled!")
                .method_27692(class_124.field_1060), false);
    }

    /**
     * Saving needs both ownership and an empty getMissingConfigs list. The world is not rebuilt
     * here, so the saved settings may differ from the blocks currently placed.
     */
    private static void saveArena(CommandContext<class_2168> context) throws CommandSyntaxException {
        class_3222 player = context.getSource().method_9207();
        String arenaName = StringArgumentType.getString(context, "name");

        CustomArena arena = CustomArenaManager.getPlayerArena(player.method_5667());
        if (arena == null || !arena.name.equals(arenaName)) {
            context.getSource().method_9213(class_2561.method_43470("§cYou don't own this arena or it doesn't exist!"));
            return;
        }

        // Check for missing configurations
        List<String> missingConfigs = arena.getMissingConfigs();
        if (!missingConfigs.isEmpty()) {
            context.getSource().method_9213(class_2561.method_43470("§cCannot save! Missing configurations: " + String.join(", ", missingConfigs)));
            return;
        }

        // Save arena
        CustomArenaManager.saveArena(arena);
        
        context.getSource().method_9226(() -> 
            class_2561.method_43470("§aArena saved successfully!")
                .method_27692(class_124.field_1060), false);
    }

    /**
     * Runs the same clear-then-build as applyArenaChanges, at the same fixed centre, without
     * changing any field, so the blocks are put back to match the stored settings.
     */
    private static void recreateArena(CommandContext<class_2168> context) throws CommandSyntaxException {
        class_3222 player = context.getSource().method_9207();
        String arenaName = StringArgumentType.getString(context, "name");

        CustomArena arena = CustomArenaManager.getPlayerArena(player.method_5667());
        if (arena == null || !arena.name.equals(arenaName)) {
            context.getSource().method_9213(class_2561.method_43470("§cYou don't own this arena or it doesn't exist!"));
            return;
        }

        // Recreate arena by applying current settings
        CustomArenaManager.clearArenaArea(context.getSource().method_9225(), arena.size, new net.minecraft.class_2338(1500, 300, 1500));
        CustomArenaManager.buildTestArena(context.getSource().method_9225(), arena);
        
        context.getSource().method_9226(() -> 
            class_2561.method_43470("§aArena recreated!")
                .method_27692(class_124.field_1060), false);
    }

    /**
     * Each method_9226 call sends a separate line, in the order written. The effects line appears
     * only when the list exists and is not empty. The last lines repeat the check saveArena makes,
     * so the owner knows in advance whether save will work.
     */
    private static void showArenaInfo(CommandContext<class_2168> context) throws CommandSyntaxException {
        class_3222 player = context.getSource().method_9207();
        String arenaName = StringArgumentType.getString(context, "name");

        CustomArena arena = CustomArenaManager.getPlayerArena(player.method_5667());
        if (arena == null || !arena.name.equals(arenaName)) {
            context.getSource().method_9213(class_2561.method_43470("§cYou don't own this arena or it doesn't exist!"));
            return;
        }

        context.getSource().method_9226(() -> 
            class_2561.method_43470("§6=== Arena Info: " + arenaName + " ===")
                .method_27692(class_124.field_1065), false);
        
        context.getSource().method_9226(() -> 
            class_2561.method_43470("§fMax Players: §e" + arena.maxPlayers), false);
        
        context.getSource().method_9226(() -> 
            class_2561.method_43470("§fGame Time: §e" + arena.gameTime + "s"), false);
        
        context.getSource().method_9226(() -> 
            class_2561.method_43470("§fSize: §e" + arena.size), false);

        // The stored author is compared with the caller's UUID string: on a match 'You' is shown,
        // otherwise the author string as stored.
        context.getSource().method_9226(() -> 
            class_2561.method_43470("§fAuthor: §e" + (arena.author.equals(player.method_5667().toString()) ? "You" : arena.author)), false);

        if (arena.effects != null && !arena.effects.isEmpty()) {
            // Each effect is turned back into its registry id with method_10221 and reduced with
            // method_12832, the same form the effect suggestions offer.
            String effects = arena.effects.stream()
                .map(effect -> class_7923.field_41174.method_10221(effect).method_12832())
                .collect(Collectors.joining(", "));
            context.getSource().method_9226(() -> 
                class_2561.method_43470("§fEffects: §e" + effects), false);
        }

        List<String> missingConfigs = arena.getMissingConfigs();
        if (missingConfigs.isEmpty()) {
            context.getSource().method_9226(() -> 
                class_2561.method_43470("§a✓ All configurations are set! Arena can be saved."), false);
        } else {
            context.getSource().method_9226(() -> 
                class_2561.method_43470("§cMissing configurations: " + String.join(", ", missingConfigs)), false);
            context.getSource().method_9226(() -> 
                class_2561.method_43470("§cArena cannot be saved until all configurations are set."), false);
        }
    }

    // Vanilla arena commands
    private static void testVanillaArena(CommandContext<class_2168> context) throws CommandSyntaxException {
        // Vanilla handlers never call method_9207, so any source passing isServerAdmin can run
        // them. Arenas are found by name through getArena, with no owner check.
        String arenaName = StringArgumentType.getString(context, "name");
        
        CustomArena arena = CustomArenaManager.getArena(arenaName);
        if (arena == null) {
            context.getSource().method_9213(class_2561.method_43470("§cVanilla arena not found!"));
            return;
        }

        // Builds at once: there is no getMissingConfigs check as in testArena, and no
        // clearArenaArea call first.
        CustomArenaManager.buildTestArena(context.getSource().method_9225(), arena);
        
        context.getSource().method_9226(() -> 
            class_2561.method_43470("§aVanilla test arena created!")
                .method_27692(class_124.field_1060), false);
    }

    /**
     * Restores a vanilla arena by taking a freshly built copy of its original settings and saving
     * it over whatever was saved. The world is not rebuilt, and a name that VanillaArenas does not
     * register is reported as not found.
     */
    private static void deleteVanillaChanges(CommandContext<class_2168> context) throws CommandSyntaxException {
        String arenaName = StringArgumentType.getString(context, "name");
        
        // Reset to default vanilla settings
        CustomArena original = getVanillaArena(arenaName);
        if (original != null) {
            saveVanillaArenaToManager(original);
            context.getSource().method_9226(() -> 
                class_2561.method_43470("§aVanilla arena changes deleted!")
                    .method_27692(class_124.field_1060), false);
        } else {
            context.getSource().method_9213(class_2561.method_43470("§cVanilla arena not found!"));
        }
    }

    private static void undoDeleteVanilla(CommandContext<class_2168> context) throws CommandSyntaxException {
        // Replies with an error and changes nothing, whatever name was given.
        context.getSource().method_9213(class_2561.method_43470("§cUndo delete is not supported for vanilla arenas!"));
    }

    /**
     * Saves whatever the live arena from getArena holds, including edits made through the vanila
     * spawncolumn and column commands, with no missing-config check.
     */
    private static void saveVanillaArena(CommandContext<class_2168> context) throws CommandSyntaxException {
        String arenaName = StringArgumentType.getString(context, "name");
        
        CustomArena arena = CustomArenaManager.getArena(arenaName);
        if (arena == null) {
            context.getSource().method_9213(class_2561.method_43470("§cArena not found!"));
            return;
        }

        saveVanillaArenaToManager(arena);
        
        context.getSource().method_9226(() -> 
            class_2561.method_43470("§aVanilla arena changes saved!")
                .method_27692(class_124.field_1060), false);
    }

    /**
     * Same field updates as setSpawnColumn, but the arena comes from getArena by name, so an admin
     * can change any arena. The rebuild goes through applyArenaChanges at the same fixed centre.
     */
    private static void setVanillaSpawnColumn(CommandContext<class_2168> context) throws CommandSyntaxException {
        String arenaName = StringArgumentType.getString(context, "name");
        int height = IntegerArgumentType.getInteger(context, "height");
        int widthX = IntegerArgumentType.getInteger(context, "widthX");
        int widthZ = IntegerArgumentType.getInteger(context, "widthZ");
        int startY = IntegerArgumentType.getInteger(context, "startY");

        CustomArena arena = CustomArenaManager.getArena(arenaName);
        if (arena == null) {
            context.getSource().method_9213(class_2561.method_43470("§cArena not found!"));
            return;
        }

        arena.spawnColumn.height = height;
        arena.spawnColumn.widthX = widthX;
        arena.spawnColumn.widthZ = widthZ;
        arena.spawnColumn.startY = startY;
        arena.spawnColumn.material = class_2246.field_9987.method_9564(); // Bedrock
        arena.spawnColumn.none = false;
        
        applyArenaChanges(context, arena);
    }

    /**
     * Same as setColumn, found by name, with material fixed to bedrock and none cleared so the
     * column is built again.
     */
    private static void setVanillaColumn(CommandContext<class_2168> context) throws CommandSyntaxException {
        String arenaName = StringArgumentType.getString(context, "name");
        int height = IntegerArgumentType.getInteger(context, "height");
        int widthX = IntegerArgumentType.getInteger(context, "widthX");
        int widthZ = IntegerArgumentType.getInteger(context, "widthZ");
        int startY = IntegerArgumentType.getInteger(context, "startY");
        int count = IntegerArgumentType.getInteger(context, "count");

        CustomArena arena = CustomArenaManager.getArena(arenaName);
        if (arena == null) {
            context.getSource().method_9213(class_2561.method_43470("§cArena not found!"));
            return;
        }

        arena.column.height = height;
        arena.column.widthX = widthX;
        arena.column.widthZ = widthZ;
        arena.column.startY = startY;
        arena.column.material = class_2246.field_9987.method_9564(); // Bedrock
        arena.column.count = count;
        arena.column.none = false;
        
        applyArenaChanges(context, arena);
    }

    /**
     * Only column.none is set; sizes and count stay stored. The area is then cleared and rebuilt
     * through applyArenaChanges.
     */
    private static void setVanillaColumnNone(CommandContext<class_2168> context) throws CommandSyntaxException {
        String arenaName = StringArgumentType.getString(context, "name");

        CustomArena arena = CustomArenaManager.getArena(arenaName);
        if (arena == null) {
            context.getSource().method_9213(class_2561.method_43470("§cArena not found!"));
            return;
        }

        arena.column.none = true;
        applyArenaChanges(context, arena);
    }

    /**
     * Recomputed on every suggestion request: each registry key in field_41174 is mapped through
     * method_12832 and collected into a new list, with no caching.
     */
    private static List<String> getAvailableEffects() {
        return class_7923.field_41174.method_10235().stream()
            .map(class_2960::method_12832)
            .collect(Collectors.toList());
    }

    /**
     * Supplies completions for the vanila name argument. Like the effect suggestions, it does not
     * restrict what can be typed, so an unknown name reaches the handlers and is reported there.
     */
    private static List<String> getVanillaArenas() {
        return CustomArenaManager.getVanillaArenaNames();
    }

    private static CustomArena getVanillaArena(String arenaName) {
        // The vanilla arena's original configuration, built afresh; null when no vanilla arena has this name
        Map<String, CustomArena> originals = new HashMap<>();
        // A new map is filled on each call, so the result is whatever registerAllArenas puts in at
        // that moment. The arena CustomArenaManager currently holds is never read here.
        VanillaArenas.registerAllArenas(originals);
        return originals.get(arenaName);
    }

    /**
     * Used by both vanilla save and vanilla delete, so both persist through the same
     * CustomArenaManager.saveArena path as player arenas.
     */
    private static void saveVanillaArenaToManager(CustomArena arena) {
        CustomArenaManager.saveArena(arena);
    }

    public static void shutdown() {
        // Stops the spawn scheduler; when this is called is decided outside this code. Any later
        // spawn request would have schedule reject the task, and that rejection is not a
        // CommandSyntaxException, so the catch blocks in register do not handle it.
        scheduler.shutdown();
    }
}
