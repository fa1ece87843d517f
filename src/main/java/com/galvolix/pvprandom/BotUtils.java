/*
 * Builds player lists for a match that can be topped up with bots, and places bots around a point.
 * getPlayersIncludingBots copies the server's player list and, when it is short of a required
 * count, appends class_3222 objects made by createFakePlayerForBot, each wrapping one entity from
 * PvPBot.getBotsAsEntities(). The wrapper forwards method_5805, method_24515 and method_14251 to
 * its bot, so code that handles class_3222 reads and moves the bot itself. teleportBotsToArena
 * works on the bot entities directly and spaces them evenly on a circle.
 */
package com.galvolix.pvprandom;

import com.mojang.authlib.GameProfile;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_1531;
import net.minecraft.class_2338;
import net.minecraft.class_3218;
import net.minecraft.class_3222;

public class BotUtils {

    /**
     * Returns the method_14571 list copied into a new ArrayList, so adding bots never changes the
     * server's own list. Bots are added only when that list is shorter than requiredCount. The
     * result can still be short if there are too few bots or a wrapper fails to build. Example: 1
     * player, requiredCount 3 and 1 bot gives 2 entries.
     */
    public static List<class_3222> getPlayersIncludingBots(class_3218 world, int requiredCount) {

        List<class_3222> players = new ArrayList<>(world.method_8503().method_3760().method_14571());

        if (players.size() < requiredCount) {

            int botsNeeded = requiredCount - players.size();
            List<class_1531> availableBots = PvPBot.getBotsAsEntities();

            // Takes bots from the front of the list, so the same first bots are wrapped on each
            // call. Example: 2 needed and 5 available wraps indices 0 and 1.
            for (int i = 0; i < Math.min(botsNeeded, availableBots.size()); i++) {
                class_1531 bot = availableBots.get(i);
                class_3222 fakePlayer = createFakePlayerForBot(world, bot);
                // A null from a failed build is skipped, not retried with the next bot.
                if (fakePlayer != null) {
                    players.add(fakePlayer);
                }
            }
        }

        return players;
    }

    /**
     * The profile takes the bot's method_5667 as its id and its method_5797 text as its name, or
     * "testbot" when that is null. Any exception while building is logged to stderr and turned
     * into null, which the caller skips.
     */
    private static class_3222 createFakePlayerForBot(class_3218 world, class_1531 bot) {

        try {

            GameProfile botProfile = new GameProfile(
                    bot.method_5667(),
                    bot.method_5797() != null ? bot.method_5797().getString() : "testbot"
            );
            // Each override reads from or writes to the wrapped bot at call time, so liveness and
            // position follow the bot as it changes.
            return new class_3222(world.method_8503(), world, botProfile) {
                @Override
                public String method_5820() {
                    return bot.method_5797() != null ? bot.method_5797().getString() : "testbot";
                }

                @Override
                public boolean method_5805() {
                    return bot.method_5805();
                }

                @Override
                public class_2338 method_24515() {
                    return bot.method_24515();
                }

                @Override
                public void method_14251(class_3218 destinationWorld, double x, double y, double z, float yaw, float pitch) {

                    // method_5731 runs only when the bot's method_37908 differs from the
                    // destination, and it runs before the position and rotation are set.
                    if (bot.method_37908() != destinationWorld) {
                        bot.method_5731(destinationWorld);
                    }
                    bot.method_20620(x, y, z);
                    bot.method_36456(yaw);
                    bot.method_36457(pitch);
                }
            };

        } catch (Exception e) {
            System.err.println("Error creating fake player for bot: " + e.getMessage());
            return null;
        }
    }

    public static void teleportBotsToArena(class_3218 world, class_2338 center, double radius) {
        List<class_1531> bots = PvPBot.getBotsAsEntities();

        // The divisor is at least 1, so the step stays finite when there are no bots; the loop
        // then does nothing.
        double angleStep = 2 * Math.PI / Math.max(1, bots.size());

        for (int i = 0; i < bots.size(); i++) {
            class_1531 bot = bots.get(i);

            // Example: with 4 bots, angleStep is PI/2. Bot 0 goes to (center x + radius, center
            // z), and bot 1 goes to (center x, center z + radius), all at the center's y.
            double angle = i * angleStep;
            double x = center.method_10263() + radius * Math.cos(angle);
            double z = center.method_10260() + radius * Math.sin(angle);

            bot.method_20620(x, center.method_10264(), z);
            // The yaw is the placement angle plus a quarter turn in degrees, so bot 0 at angle 0
            // gets 90.
            bot.method_36456((float) Math.toDegrees(angle + Math.PI / 2));
        }
    }

    public static void giveKitsToBots(String kit) {
        List<class_1531> bots = PvPBot.getBotsAsEntities();

        for (class_1531 bot : bots) {

        }
    }
}
