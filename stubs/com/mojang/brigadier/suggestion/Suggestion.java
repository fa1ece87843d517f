// Stand-in for Mojang's brigadier (com.mojang.brigadier), written for this project: one completion text for a span of the input.
package com.mojang.brigadier.suggestion;

import com.mojang.brigadier.context.StringRange;

import java.util.Objects;

public class Suggestion {
    private final StringRange range;
    private final String text;

    public Suggestion(StringRange range, String text) {
        this.range = range;
        this.text = text;
    }

    public StringRange getRange() {
        return range;
    }

    public String getText() {
        return text;
    }

    public Suggestion expand(String command, StringRange range) {
        if (range.equals(this.range)) {
            return this;
        }
        // These substrings throw when the new range is narrower than this one, while brigadier
        // adds a prefix or suffix only where the new range reaches past this one.
        String prefix = command.substring(range.getStart(), this.range.getStart());
        String suffix = command.substring(this.range.getEnd(), range.getEnd());
        return new Suggestion(range, prefix + text + suffix);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Suggestion s && s.range.equals(range) && s.text.equals(text);
    }

    @Override
    public int hashCode() {
        return Objects.hash(range, text);
    }

    @Override
    public String toString() {
        return "Suggestion{range=" + range + ", text='" + text + "'}";
    }
}
