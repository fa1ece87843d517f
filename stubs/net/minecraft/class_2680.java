// Stand-in for Minecraft 1.20.1 (class_2680 = net/minecraft/block/BlockState, with State's members), written for this project: a block and its property values.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public class class_2680 {
    private final class_2248 block;
    private final Map<class_2769<?>, Comparable<?>> properties;

    class_2680(class_2248 block, Map<class_2769<?>, Comparable<?>> properties) {
        this.block = block;
        this.properties = properties;
    }

    public class_2248 method_26204() {
        return block;
    }

    public boolean method_26215() {
        return block == class_2246.field_10124;
    }

    /**
     * Minecraft throws when the block lacks the property and shares cached states, whereas this
     * stub adds it to a new state.
     */
    public <T extends Comparable<T>, V extends T> class_2680 method_11657(class_2769<T> property, V value) {
        Map<class_2769<?>, Comparable<?>> changed = new HashMap<>(properties);
        changed.put(property, value);
        return new class_2680(block, changed);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof class_2680 s && s.block == block && s.properties.equals(properties);
    }

    @Override
    public int hashCode() {
        return block.hashCode() * 31 + properties.hashCode();
    }

    @Override
    public String toString() {
        return properties.isEmpty() ? block.id : block.id + properties;
    }
}
