// Stand-in for Minecraft 1.20.1 (class_2168 = net/minecraft/server/command/ServerCommandSource), written for this project: who runs
// a command (a player, or the console), where, and where its feedback goes.
package net.minecraft;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.util.function.Supplier;
import net.minecraft.server.MinecraftServer;

public class class_2168 implements class_2172 {
    private final MinecraftServer server;
    private final class_3218 world;
    private final class_3222 player;
    private final class_2165 output;

    public class_2168(MinecraftServer server, class_3218 world, class_3222 player, class_2165 output) {
        this.server = server;
        this.world = world;
        this.player = player;
        this.output = output;
    }

    /** The source of a command that a player types: in the player's world, answering to the player. */
    public static class_2168 of(class_3222 player) {
        return new class_2168(player.method_5682(), player.method_51469(), player, player);
    }

    public MinecraftServer method_9211() {
        return server;
    }

    public class_3218 method_9225() {
        return world;
    }

    public class_2168 method_9227(class_3218 world) {
        return new class_2168(server, world, player, output);
    }

    public boolean method_43737() {
        return player != null;
    }

    public class_3222 method_44023() {
        return player;
    }

    public class_3222 method_9207() throws CommandSyntaxException {
        if (player == null) throw new CommandSyntaxException("A player is required to run this command here");
        return player;
    }

    /**
     * broadcastToOps is ignored in this stub, unlike Minecraft, which also relays the feedback to
     * other operators when it is true.
     */
    public void method_9226(Supplier<class_2561> feedback, boolean broadcastToOps) {
        output.method_43496(feedback.get());
    }

    public void method_9213(class_2561 message) {
        output.method_43496(class_2561.method_43470("").method_10852(message).method_27692(class_124.field_1061));
    }
}
