// Stand-in for Minecraft 1.20.1 (class_2170 = net/minecraft/server/command/CommandManager), written for this project: the server's
// command dispatcher; a failing command's error goes to its source.
package net.minecraft;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public class class_2170 {
    private final CommandDispatcher<class_2168> dispatcher = new CommandDispatcher<>();

    public CommandDispatcher<class_2168> method_9235() {
        return dispatcher;
    }

    public static LiteralArgumentBuilder<class_2168> method_9247(String literal) {
        return LiteralArgumentBuilder.literal(literal);
    }

    public static <T> RequiredArgumentBuilder<class_2168, T> method_9244(String name, ArgumentType<T> type) {
        return RequiredArgumentBuilder.argument(name, type);
    }

    /** Runs a command line, with or without its slash; returns the command's result, or 0 where it fails. */
    public int method_44252(class_2168 source, String command) {
        String line = command.startsWith("/") ? command.substring(1) : command;
        try {
            return dispatcher.execute(line, source);
        } catch (CommandSyntaxException e) {
            source.method_9213(class_2561.method_43470(e.getMessage()));
        } catch (RuntimeException e) {
            source.method_9213(class_2561.method_43470("An unexpected error occurred trying to execute that command: " + e));
            e.printStackTrace();
        }
        return 0;
    }

    public enum class_5364 {
        /**
         * Only the dedicated environment exists in this stub; Minecraft also has the all and
         * integrated ones.
         */
        field_25420(false, true);

        public final boolean field_25422;
        public final boolean field_25423;

        class_5364(boolean integrated, boolean dedicated) {
            this.field_25422 = integrated;
            this.field_25423 = dedicated;
        }
    }
}
