// Stand-in for Mojang's brigadier (com.mojang.brigadier), written for this project: a node parsing a named, typed argument.
package com.mojang.brigadier.tree;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.SuggestionProvider;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

import java.util.concurrent.CompletableFuture;
import java.util.function.Predicate;

public class ArgumentCommandNode<S, T> extends CommandNode<S> {
    static final String KEY = "argument:";
    private final String name;
    private final ArgumentType<T> type;
    private SuggestionProvider<S> customSuggestions;

    public ArgumentCommandNode(String name, ArgumentType<T> type, Command<S> command, Predicate<S> requirement,
                               SuggestionProvider<S> customSuggestions) {
        super(command, requirement);
        this.name = name;
        this.type = type;
        this.customSuggestions = customSuggestions;
    }

    public ArgumentType<T> getType() {
        return type;
    }

    public CompletableFuture<Suggestions> listSuggestions(CommandContext<S> context, SuggestionsBuilder builder) throws CommandSyntaxException {
        return customSuggestions != null ? customSuggestions.getSuggestions(context, builder) : type.listSuggestions(context, builder);
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    String getKey() {
        return KEY + name;
    }

    @Override
    void mergeFrom(CommandNode<S> other) {
        // A merge here keeps the other node's suggestion provider when this node has none, while
        // brigadier's addChild copies only the command and the children.
        if (customSuggestions == null && other instanceof ArgumentCommandNode<S, ?> arg) {
            customSuggestions = arg.customSuggestions;
        }
    }

    @Override
    public String toString() {
        return "<argument " + name + ":" + type + ">";
    }
}
