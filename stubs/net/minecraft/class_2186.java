// Stand-in for Minecraft 1.20.1 (class_2186 = net/minecraft/command/argument/EntityArgumentType), written for this project: one
// player name or a selector @a, @p, @r, @s, resolved against the server's players.
package net.minecraft;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.CompletableFuture;

public class class_2186 implements ArgumentType<class_2186.Selector> {
    private final boolean single;

    private class_2186(boolean single) {
        this.single = single;
    }

    public static class_2186 method_9305() {
        return new class_2186(true);
    }

    public static class_2186 method_9308() {
        return new class_2186(false);
    }

    @Override
    public Selector parse(StringReader reader) throws CommandSyntaxException {
        // Only @a, @p, @r and @s are taken here, with no bracketed options; Minecraft also accepts
        // @e and options such as [distance=..5].
        int start = reader.getCursor();
        if (reader.canRead() && reader.peek() == '@') {
            reader.skip();
            char kind = reader.canRead() ? reader.read() : ' ';
            if ("aprs".indexOf(kind) < 0) {
                reader.setCursor(start);
                throw new CommandSyntaxException("Unknown selector type '@" + kind + "'");
            }
            if (single && kind == 'a') {
                reader.setCursor(start);
                throw new CommandSyntaxException("Only one player is allowed, but the provided selector allows more than one");
            }
            return new Selector(null, kind);
        }
        String name = reader.readUnquotedString();
        if (name.isEmpty()) throw new CommandSyntaxException("Expected a player name or selector");
        return new Selector(name, ' ');
    }

    @Override
    public <S> CompletableFuture<Suggestions> listSuggestions(CommandContext<S> context, SuggestionsBuilder builder) {
        List<String> candidates = new ArrayList<>(List.of("@a", "@p", "@r", "@s"));
        if (single) candidates.remove("@a");
        if (context.getSource() instanceof class_2168 source) {
            for (class_3222 player : source.method_9211().method_3760().method_14571()) candidates.add(player.method_5820());
        }
        return class_2172.method_9265(candidates, builder);
    }

    public static class_3222 method_9315(CommandContext<class_2168> context, String name) throws CommandSyntaxException {
        Collection<class_3222> players = method_9312(context, name);
        if (players.size() > 1) throw new CommandSyntaxException("Only one player is allowed, but the provided selector allows more than one");
        return players.iterator().next();
    }

    public static Collection<class_3222> method_9312(CommandContext<class_2168> context, String name) throws CommandSyntaxException {
        List<class_3222> players = context.getArgument(name, Selector.class).resolve(context.getSource());
        if (players.isEmpty()) throw new CommandSyntaxException("No player was found");
        return players;
    }

    /** What was typed: a player's name, or a selector kind. */
    public record Selector(String name, char kind) {
        List<class_3222> resolve(class_2168 source) {
            List<class_3222> online = new ArrayList<>(source.method_9211().method_3760().method_14571());
            if (name != null) {
                class_3222 player = source.method_9211().method_3760().method_14566(name);
                return player == null ? List.of() : List.of(player);
            }
            class_3222 self = source.method_44023();
            switch (kind) {
                case 's':
                    return self == null ? List.of() : List.of(self);
                case 'r':
                    java.util.Collections.shuffle(online);
                    return online.isEmpty() ? List.of() : List.of(online.get(0));
                // Minecraft picks the player nearest the source position in three dimensions, but
                // this stub returns the source's own player, or else the player nearest the origin
                // measured only on x and z.
                case 'p':
                    if (self != null) return List.of(self);
                    online.sort(Comparator.comparingDouble(p -> p.method_23317() * p.method_23317() + p.method_23321() * p.method_23321()));
                    return online.isEmpty() ? List.of() : List.of(online.get(0));
                default:
                    return online;
            }
        }
    }
}
