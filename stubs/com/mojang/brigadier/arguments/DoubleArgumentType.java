// Stand-in for Mojang's brigadier (com.mojang.brigadier), written for this project: a double argument within bounds.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public class DoubleArgumentType implements ArgumentType<Double> {
    private final double minimum;
    private final double maximum;

    private DoubleArgumentType(double minimum, double maximum) {
        this.minimum = minimum;
        this.maximum = maximum;
    }

    public static DoubleArgumentType doubleArg(double min, double max) {
        return new DoubleArgumentType(min, max);
    }

    public static double getDouble(CommandContext<?> context, String name) {
        return context.getArgument(name, Double.class);
    }

    @Override
    public Double parse(StringReader reader) throws CommandSyntaxException {
        int start = reader.getCursor();
        double value = reader.readDouble();
        if (value < minimum || value > maximum) {
            reader.setCursor(start);
            String bound = value < minimum ? "less than " + minimum : "more than " + maximum;
            throw new CommandSyntaxException("Double must not be " + bound + ", found " + value, reader.getString(), start);
        }
        return value;
    }

    @Override
    public String toString() {
        // Both bounds always print here, while brigadier prints "double()" when both stay at their
        // Double.MAX_VALUE defaults and drops a default maximum.
        return "double(" + minimum + ", " + maximum + ")";
    }
}
