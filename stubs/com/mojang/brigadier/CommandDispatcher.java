// Stand-in for Mojang's brigadier (com.mojang.brigadier), written for this project: registers, parses, runs and completes commands.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;
import com.mojang.brigadier.tree.ArgumentCommandNode;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;
import com.mojang.brigadier.tree.RootCommandNode;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

public class CommandDispatcher<S> {
    private static final char SEPARATOR = ' ';
    private final RootCommandNode<S> root;

    public CommandDispatcher(RootCommandNode<S> root) {
        this.root = root;
    }

    public CommandDispatcher() {
        this(new RootCommandNode<>());
    }

    /** Adds the literal to the root, merging it into an existing literal of the same name. Returns the node in the tree. */
    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
        LiteralCommandNode<S> built = command.build();
        root.addChild(built);
        // This stub returns the node found by name after adding it, so a caller gets the merged
        // node when that literal already existed; Brigadier returns the newly built node instead.
        return (LiteralCommandNode<S>) root.getChild(built.getLiteral());
    }

    public int execute(String input, S source) throws CommandSyntaxException {
        return execute(parse(input, source));
    }

    public int execute(ParseResults<S> parse) throws CommandSyntaxException {
        StringReader reader = parse.getReader();
        CommandContext<S> context = parse.getContext();
        if (reader.canRead()) {
            // This stub rethrows the first collected error whenever there is any, unlike
            // Brigadier. Brigadier rethrows one only when exactly one child failed, and otherwise
            // throws its own unknown-command or incorrect-argument error.
            if (!parse.getExceptions().isEmpty()) {
                throw parse.getExceptions().values().iterator().next();
            }
            String message = context.getNodes().isEmpty() ? "Unknown command" : "Unknown or incomplete command";
            throw new CommandSyntaxException(message, reader.getString(), reader.getCursor());
        }
        if (context.getCommand() == null) {
            throw new CommandSyntaxException("Unknown or incomplete command", reader.getString(), reader.getCursor());
        }
        return context.getCommand().run(context);
    }

    // ---- parsing ----

    private final class Best {
        List<CommandNode<S>> nodes;
        Map<String, Object> args;
        Map<CommandNode<S>, CommandSyntaxException> errors;
        int cursor = -1;

        /** Returns true when this candidate is a complete parse, which ends the search. */
        boolean offer(List<CommandNode<S>> nodes, Map<String, Object> args, int cursor,
                      Map<CommandNode<S>, CommandSyntaxException> errors, boolean complete) {
            if (complete || cursor > this.cursor || cursor == this.cursor && this.errors.isEmpty() && !errors.isEmpty()) {
                this.nodes = nodes;
                this.args = args;
                this.cursor = cursor;
                this.errors = errors;
            }
            return complete;
        }
    }

    public ParseResults<S> parse(String input, S source) {
        Best best = new Best();
        explore(root, input, 0, source, List.of(), Map.of(), best);
        Command<S> command = best.nodes.isEmpty() ? null : best.nodes.get(best.nodes.size() - 1).getCommand();
        StringReader reader = new StringReader(input);
        reader.setCursor(best.cursor);
        return new ParseResults<>(new CommandContext<>(source, best.args, command, best.nodes), reader, best.errors);
    }

    private static int afterSeparator(String input, int pos) {
        return pos < input.length() ? pos + 1 : pos;
    }

    private static <E> List<E> plus(List<E> list, E element) {
        List<E> result = new ArrayList<>(list);
        result.add(element);
        return result;
    }

    private boolean explore(CommandNode<S> node, String input, int cursor, S source,
                            List<CommandNode<S>> nodes, Map<String, Object> args, Best best) {
        if (cursor >= input.length()) {
            return best.offer(nodes, args, input.length(), Map.of(), node.getCommand() != null);
        }
        Map<CommandNode<S>, CommandSyntaxException> errors = new LinkedHashMap<>();
        if (input.charAt(cursor) != SEPARATOR) {
            int wordEnd = input.indexOf(SEPARATOR, cursor);
            if (wordEnd < 0) {
                wordEnd = input.length();
            }
            CommandNode<S> literal = node.getChild(input.substring(cursor, wordEnd));
            if (literal instanceof LiteralCommandNode) {
                // a word that names a literal is that literal only, usable or not
                return literal.canUse(source) ? explore(literal, input, afterSeparator(input, wordEnd), source, plus(nodes, literal), args, best)
                        : best.offer(nodes, args, cursor, errors, false);
            }
            for (CommandNode<S> child : node.getChildren()) {
                if (!(child instanceof ArgumentCommandNode<S, ?> argument) || !child.canUse(source)) {
                    continue;
                }
                StringReader reader = new StringReader(input);
                reader.setCursor(cursor);
                Object value;
                try {
                    value = argument.getType().parse(reader);
                    if (reader.canRead() && reader.peek() != SEPARATOR) {
                        throw new CommandSyntaxException("Expected whitespace to end one argument, but found trailing data",
                                input, reader.getCursor());
                    }
                } catch (CommandSyntaxException e) {
                    errors.put(child, e.getInput() != null ? e : new CommandSyntaxException(e.getRawMessage(), input, cursor));
                    continue;
                }
                Map<String, Object> newArgs = new LinkedHashMap<>(args);
                newArgs.put(argument.getName(), value);
                if (explore(child, input, afterSeparator(input, reader.getCursor()), source, plus(nodes, child), newArgs, best)) {
                    return true;
                }
            }
        }
        return best.offer(nodes, args, cursor, errors, false);
    }

    // ---- suggestions ----

    public CompletableFuture<Suggestions> getCompletionSuggestions(ParseResults<S> parse) {
        return getCompletionSuggestions(parse, parse.getReader().getString().length());
    }

    public CompletableFuture<Suggestions> getCompletionSuggestions(ParseResults<S> parse, int cursor) {
        String input = parse.getReader().getString().substring(0, cursor);
        List<CompletableFuture<Suggestions>> futures = new ArrayList<>();
        collect(root, input, 0, parse.getContext().getSource(), List.of(), Map.of(), futures);
        List<CompletableFuture<Suggestions>> safe = new ArrayList<>();
        for (CompletableFuture<Suggestions> future : futures) {
            safe.add(future.exceptionally(t -> Suggestions.empty().join()));
        }
        return CompletableFuture.allOf(safe.toArray(new CompletableFuture<?>[0])).thenApply(v -> {
            List<Suggestions> all = new ArrayList<>();
            for (CompletableFuture<Suggestions> future : safe) {
                all.add(future.join());
            }
            return Suggestions.merge(input, all);
        });
    }

    private void collect(CommandNode<S> node, String input, int cursor, S source, List<CommandNode<S>> nodes,
                         Map<String, Object> args, List<CompletableFuture<Suggestions>> futures) {
        String rest = input.substring(cursor);
        int space = rest.indexOf(SEPARATOR);
        boolean lastWord = space < 0;
        if (!lastWord) {
            CommandNode<S> literal = node.getChild(rest.substring(0, space));
            if (literal instanceof LiteralCommandNode) {
                if (literal.canUse(source)) collect(literal, input, cursor + space + 1, source, plus(nodes, literal), args, futures);
                return;
            }
        }
        String lower = rest.toLowerCase(Locale.ROOT);
        for (CommandNode<S> child : node.getChildren()) {
            if (!child.canUse(source)) {
                continue;
            }
            if (child instanceof LiteralCommandNode<S> literal) {
                if (lastWord && literal.getLiteral().toLowerCase(Locale.ROOT).startsWith(lower)) {
                    futures.add(new SuggestionsBuilder(input, cursor).suggest(literal.getLiteral()).buildFuture());
                }
                continue;
            }
            ArgumentCommandNode<S, ?> argument = (ArgumentCommandNode<S, ?>) child;
            StringReader reader = new StringReader(input);
            reader.setCursor(cursor);
            boolean parsed = false;
            Object value = null;
            if (space != 0) {
                try {
                    value = argument.getType().parse(reader);
                    parsed = true;
                } catch (CommandSyntaxException ignored) {
                    // the partial word is suggested below when it is the last one
                }
            }
            if (parsed && reader.getCursor() > cursor && reader.canRead() && reader.peek() == SEPARATOR) {
                Map<String, Object> newArgs = new LinkedHashMap<>(args);
                newArgs.put(argument.getName(), value);
                collect(child, input, reader.getCursor() + 1, source, plus(nodes, child), newArgs, futures);
            } else if (lastWord || rest.startsWith("\"") || parsed && !reader.canRead()) {
                CommandContext<S> context = new CommandContext<>(source, args, null, nodes);
                try {
                    futures.add(argument.listSuggestions(context, new SuggestionsBuilder(input, cursor)));
                } catch (CommandSyntaxException ignored) {
                    // a provider that fails offers nothing
                }
            }
        }
    }
}
