// Stand-in for Mojang's brigadier (com.mojang.brigadier), written for this project: the outcome of parsing a command line.
package com.mojang.brigadier;

import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.CommandNode;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class ParseResults<S> {
    private final CommandContext<S> context;
    private final StringReader reader;
    private final Map<CommandNode<S>, CommandSyntaxException> exceptions;

    public ParseResults(CommandContext<S> context, StringReader reader, Map<CommandNode<S>, CommandSyntaxException> exceptions) {
        this.context = context;
        this.reader = reader;
        this.exceptions = Collections.unmodifiableMap(new LinkedHashMap<>(exceptions));
    }

    /** Context of the parse: source, input, arguments and command of the last node reached. */
    public CommandContext<S> getContext() {
        return context;
    }

    /** Reader over the whole input, its cursor where parsing stopped. */
    public StringReader getReader() {
        return reader;
    }

    /** Errors of the children that failed to parse where parsing stopped. */
    public Map<CommandNode<S>, CommandSyntaxException> getExceptions() {
        return exceptions;
    }
}
