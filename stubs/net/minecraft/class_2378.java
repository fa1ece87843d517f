// Stand-in for Minecraft 1.20.1 (class_2378 = net/minecraft/registry/Registry), written for this project: entries by Identifier, in registration order.
package net.minecraft;

import java.util.Map;
import java.util.Set;
import java.util.stream.Stream;
import java.util.concurrent.ConcurrentHashMap;

public class class_2378<T> {
    private final Map<class_2960, T> byId = java.util.Collections.synchronizedMap(new java.util.LinkedHashMap<>());
    private final Map<T, class_2960> ids = new ConcurrentHashMap<>();

    public T register(class_2960 id, T value) {
        // A repeated id replaces its entry here, where Minecraft's registries reject duplicate ids
        // and any write once frozen.
        byId.put(id, value);
        ids.put(value, id);
        return value;
    }

    public Stream<T> method_10220() {
        synchronized (byId) {
            return java.util.List.copyOf(byId.values()).stream();
        }
    }

    public class_2960 method_10221(T value) {
        return ids.get(value);
    }

    public T method_10223(class_2960 id) {
        return byId.get(id);
    }

    public Set<class_2960> method_10235() {
        synchronized (byId) {
            return new java.util.LinkedHashSet<>(byId.keySet());
        }
    }
}
