// Stand-in for Mojang's brigadier (com.mojang.brigadier), written for this project: quotable string or rest-of-line arguments.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public class StringArgumentType implements ArgumentType<String> {
    /**
     * This stub has no SINGLE_WORD kind and so no word(), while brigadier has both and reads that
     * kind as one unquoted string.
     */
    public enum StringType { QUOTABLE_PHRASE, GREEDY_PHRASE }

    private final StringType type;

    private StringArgumentType(StringType type) {
        this.type = type;
    }

    public static StringArgumentType string() {
        return new StringArgumentType(StringType.QUOTABLE_PHRASE);
    }

    public static StringArgumentType greedyString() {
        return new StringArgumentType(StringType.GREEDY_PHRASE);
    }

    public static String getString(CommandContext<?> context, String name) {
        return context.getArgument(name, String.class);
    }

    @Override
    public String parse(StringReader reader) throws CommandSyntaxException {
        switch (type) {
            case GREEDY_PHRASE:
                String text = reader.getRemaining();
                reader.setCursor(reader.getString().length());
                return text;
            default:
                return reader.readString();
        }
    }

    @Override
    public String toString() {
        return "string(" + type + ")";
    }
}
