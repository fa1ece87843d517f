// Stand-in for Mojang's brigadier (com.mojang.brigadier), written for this project: the source and parsed arguments handed to a command.
package com.mojang.brigadier.context;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.tree.CommandNode;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CommandContext<S> {
    private static final Map<Class<?>, Class<?>> BOXES = Map.of(
            int.class, Integer.class, long.class, Long.class, double.class, Double.class, float.class, Float.class,
            boolean.class, Boolean.class, short.class, Short.class, byte.class, Byte.class, char.class, Character.class);

    private final S source;
    private final Map<String, Object> arguments;
    private final Command<S> command;
    private final List<CommandNode<S>> nodes;

    public CommandContext(S source, Map<String, Object> arguments, Command<S> command, List<CommandNode<S>> nodes) {
        this.source = source;
        this.arguments = Collections.unmodifiableMap(new LinkedHashMap<>(arguments));
        this.command = command;
        this.nodes = List.copyOf(nodes);
    }

    public S getSource() {
        return source;
    }

    public Command<S> getCommand() {
        return command;
    }

    public List<CommandNode<S>> getNodes() {
        return nodes;
    }

    @SuppressWarnings("unchecked")
    public <V> V getArgument(String name, Class<V> clazz) {
        if (!arguments.containsKey(name)) {
            throw new IllegalArgumentException("No such argument '" + name + "' exists on this command");
        }
        Object value = arguments.get(name);
        Class<?> boxed = BOXES.getOrDefault(clazz, clazz);
        if (value != null && !boxed.isInstance(value)) {
            throw new IllegalArgumentException("Argument '" + name + "' is defined as " + value.getClass().getSimpleName()
                    + ", not " + clazz.getSimpleName());
        }
        return (V) value;
    }
}
