package com.galvolix.pvprandom;

import com.mojang.authlib.GameProfile;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_1531;
import net.minecraft.class_2338;
import net.minecraft.class_2561;
import net.minecraft.class_3218;
import net.minecraft.class_3222;

/**
 * Wraps PvPBot entities in player-typed objects, so code that works on player lists can include
 * bots.
 */
public class BotPlayerManager {

    /**
     * Real players come first, then one wrapper per bot. A bot whose wrapper fails to build is
     * left out, so the list can be shorter than players plus bots.
     */
    public static List<class_3222> getPlayersIncludingBots(class_3218 world) {
        List<class_3222> allPlayers = new ArrayList<>();

        allPlayers.addAll(world.method_8503().method_3760().method_14571());

        List<class_1531> bots = PvPBot.getBotsAsEntities();

        for (class_1531 bot : bots) {
            class_3222 fakePlayer = createFakePlayerForBot(world, bot);
            if (fakePlayer != null) {
                allPlayers.add(fakePlayer);
            }
        }

        return allPlayers;
    }

    private static class_3222 createFakePlayerForBot(class_3218 world, class_1531 bot) {

        try {
            // The profile reuses the bot's UUID, which lets isBotPlayer recognise the wrapper.
            // "testbot" is used when method_5797 returns null.
            GameProfile botProfile = new GameProfile(
                    bot.method_5667(),
                    bot.method_5797() != null ? bot.method_5797().getString() : "testbot"
            );

            return new class_3222(world.method_8503(), world, botProfile) {
                @Override
                public boolean method_5805() {
                    // Counts as alive only while the bot is alive and not removed.
                    return bot.method_5805() && !bot.method_31481();
                }

                @Override
                public void method_5768() {
                    bot.method_5768();
                }

                // Messages sent to a bot wrapper are dropped.
                @Override
                public void method_7353(class_2561 message, boolean actionBar) {

                }

                @Override
                public class_2338 method_24515() {
                    return bot.method_24515();
                }

                @Override
                public float method_36454() {

                    return bot.method_36454();
                }

                @Override
                public float method_36455() {

                    return bot.method_36455();
                }

                @Override
                public void method_14251(class_3218 destinationWorld, double x, double y, double z, float yaw, float pitch) {

                    // The world is switched only when it differs; position and head yaw are
                    // applied either way.
                    if (bot.method_37908() != destinationWorld) {

                        bot.method_5731(destinationWorld);
                    }

                    bot.method_5808(x, y, z, yaw, pitch);

                    bot.method_5847(yaw);
                }
            };

        } catch (Exception e) {

            System.err.println("Error creating fake player for bot: " + e.getMessage());
            return null;
        }
    }

    /**
     * Counts every registered bot, not only those that get a wrapper, so it can disagree with
     * getPlayersIncludingBots. Example: 1 player and 1 bot with minPlayers 2 gives true.
     */
    public static boolean hasEnoughPlayers(class_3218 world, int minPlayers) {
        int realPlayers = world.method_8503().method_3760().method_14571().size();
        int bots = PvPBot.getBotCount();

        return (realPlayers + bots) >= minPlayers;
    }

    public static int getTotalPlayerCount(class_3218 world) {
        return world.method_8503().method_3760().method_14571().size() + PvPBot.getBotCount();
    }

    public static boolean isBotPlayer(class_3222 player) {
        return PvPBot.isBot(player.method_5667());
    }

    /**
     * Returns null for non-bots and for UUIDs PvPBot no longer holds.
     */
    public static class_1531 getBotEntity(class_3222 botPlayer) {
        if (!isBotPlayer(botPlayer)) return null;

        PvPBot bot = PvPBot.getBot(botPlayer.method_5667());
        return bot != null ? bot.getBotEntity() : null;
    }
}
