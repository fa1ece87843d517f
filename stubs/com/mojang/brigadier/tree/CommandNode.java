// Stand-in for Mojang's brigadier (com.mojang.brigadier), written for this project: a node of the command tree; same-named children merge.
package com.mojang.brigadier.tree;

import com.mojang.brigadier.Command;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Predicate;

public abstract class CommandNode<S> {
    private final Map<String, CommandNode<S>> children = new LinkedHashMap<>();
    private final Predicate<S> requirement;
    private Command<S> command;

    protected CommandNode(Command<S> command, Predicate<S> requirement) {
        this.command = command;
        this.requirement = requirement;
    }

    public abstract String getName();

    abstract String getKey();

    void mergeFrom(CommandNode<S> other) {
    }

    public Command<S> getCommand() {
        return command;
    }

    public boolean canUse(S source) {
        return requirement == null || requirement.test(source);
    }

    public Collection<CommandNode<S>> getChildren() {
        return Collections.unmodifiableCollection(children.values());
    }

    /** The literal child with this name, else the argument child with this name, else null. */
    public CommandNode<S> getChild(String name) {
        CommandNode<S> literal = children.get(LiteralCommandNode.KEY + name);
        return literal != null ? literal : children.get(ArgumentCommandNode.KEY + name);
    }

    /** Adds a child, or merges it into an existing child of the same kind and name (later command wins, first requirement stays). */
    public void addChild(CommandNode<S> node) {
        if (node instanceof RootCommandNode) {
            throw new IllegalArgumentException("Cannot add a RootCommandNode as a child");
        }
        CommandNode<S> existing = children.get(node.getKey());
        if (existing == null) {
            children.put(node.getKey(), node);
            return;
        }
        if (existing == node) {
            return;
        }
        if (node.command != null) {
            existing.command = node.command;
        }
        existing.mergeFrom(node);
        for (CommandNode<S> child : node.getChildren()) {
            existing.addChild(child);
        }
    }
}
