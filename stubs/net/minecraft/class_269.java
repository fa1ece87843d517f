// Stand-in for Minecraft 1.20.1 (class_269 = net/minecraft/scoreboard/Scoreboard), written for this project: objectives, their scores and display slots.
package net.minecraft;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class class_269 {
    public static final int SIDEBAR_SLOT = 1;

    private final Map<String, class_266> objectives = new ConcurrentHashMap<>();
    private final Map<class_266, Map<String, class_267>> scores = new ConcurrentHashMap<>();
    private final class_266[] slots = new class_266[19];

    /**
     * The criterion and render type are ignored in this stub, while Minecraft stores both with the
     * objective.
     */
    public synchronized class_266 method_1168(String name, class_274 criterion, class_2561 displayName, class_274.class_275 renderType) {
        if (objectives.containsKey(name)) throw new IllegalArgumentException("An objective with the name '" + name + "' already exists!");
        class_266 objective = new class_266(name, displayName);
        objectives.put(name, objective);
        scores.put(objective, new ConcurrentHashMap<>());
        return objective;
    }

    public class_266 method_1165(String name) {
        return objectives.get(name);
    }

    public synchronized void method_1194(class_266 objective) {
        objectives.remove(objective.method_1113(), objective);
        scores.remove(objective);
        for (int i = 0; i < slots.length; i++) {
            if (slots[i] == objective) slots[i] = null;
        }
    }

    public synchronized void method_1158(int slot, class_266 objective) {
        slots[slot] = objective;
    }

    public synchronized class_266 method_1189(int slot) {
        return slots[slot];
    }

    public class_267 method_1180(String player, class_266 objective) {
        return scores.computeIfAbsent(objective, o -> new ConcurrentHashMap<>()).computeIfAbsent(player, p -> new class_267(p));
    }

    /** The scores of an objective, highest first. */
    public List<class_267> method_1184(class_266 objective) {
        List<class_267> list = new ArrayList<>(scores.getOrDefault(objective, Map.of()).values());
        list.sort((a, b) -> b.method_1126() - a.method_1126());
        return list;
    }

    public void method_1155(String player, class_266 objective) {
        for (Map.Entry<class_266, Map<String, class_267>> entry : scores.entrySet()) {
            if (objective == null || entry.getKey() == objective) entry.getValue().remove(player);
        }
    }

    public Collection<String> method_1178() {
        Collection<String> players = new LinkedHashSet<>();
        for (Map<String, class_267> byPlayer : scores.values()) players.addAll(byPlayer.keySet());
        return players;
    }
}
