// Stand-in for Mojang's brigadier (com.mojang.brigadier), written for this project: a sorted set of suggestions sharing one range.
package com.mojang.brigadier.suggestion;

import com.mojang.brigadier.context.StringRange;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

public class Suggestions {
    private static final Suggestions EMPTY = new Suggestions(StringRange.at(0), List.of());
    private static final Comparator<String> ORDER = String.CASE_INSENSITIVE_ORDER.thenComparing(Comparator.naturalOrder());

    private final StringRange range;
    private final List<Suggestion> suggestions;

    public Suggestions(StringRange range, List<Suggestion> suggestions) {
        this.range = range;
        this.suggestions = List.copyOf(suggestions);
    }

    public StringRange getRange() {
        return range;
    }

    public List<Suggestion> getList() {
        return suggestions;
    }

    public static CompletableFuture<Suggestions> empty() {
        return CompletableFuture.completedFuture(EMPTY);
    }

    public static Suggestions merge(String command, Collection<Suggestions> input) {
        List<Suggestion> all = new ArrayList<>();
        for (Suggestions s : input) {
            all.addAll(s.getList());
        }
        return create(command, all);
    }

    public static Suggestions create(String command, Collection<Suggestion> suggestions) {
        if (suggestions.isEmpty()) {
            return EMPTY;
        }
        StringRange range = null;
        for (Suggestion s : suggestions) {
            range = range == null ? s.getRange() : StringRange.encompassing(range, s.getRange());
        }
        Map<String, Suggestion> byText = new LinkedHashMap<>();
        for (Suggestion s : suggestions) {
            Suggestion expanded = s.expand(command, range);
            byText.putIfAbsent(expanded.getText(), expanded);
        }
        List<Suggestion> sorted = new ArrayList<>(byText.values());
        sorted.sort(Comparator.comparing(Suggestion::getText, ORDER));
        return new Suggestions(range, sorted);
    }

    @Override
    public String toString() {
        return "Suggestions{range=" + range + ", suggestions=" + suggestions + "}";
    }
}
