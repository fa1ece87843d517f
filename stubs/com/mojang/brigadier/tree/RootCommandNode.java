// Stand-in for Mojang's brigadier (com.mojang.brigadier), written for this project: the nameless root of a command tree.
package com.mojang.brigadier.tree;

public class RootCommandNode<S> extends CommandNode<S> {
    public RootCommandNode() {
        super(null, s -> true);
    }

    @Override
    public String getName() {
        return "";
    }

    @Override
    String getKey() {
        return "";
    }

    @Override
    public String toString() {
        return "<root>";
    }
}
