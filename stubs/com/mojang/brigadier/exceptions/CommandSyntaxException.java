// Stand-in for Mojang's brigadier (com.mojang.brigadier), written for this project: the error raised for bad command input.
package com.mojang.brigadier.exceptions;

public class CommandSyntaxException extends Exception {
    private static final long serialVersionUID = 1L;
    private static final int CONTEXT_AMOUNT = 10;
    private final String rawMessage;
    private final String input;

    public CommandSyntaxException(String message) {
        this(message, null, -1);
    }

    public CommandSyntaxException(String message, String input, int cursor) {
        super(format(message, input, cursor));
        this.rawMessage = message;
        this.input = input;
    }

    private static String format(String message, String input, int cursor) {
        if (input == null || cursor < 0) {
            return message;
        }
        int end = Math.min(cursor, input.length());
        int start = Math.max(0, end - CONTEXT_AMOUNT);
        return message + " at position " + cursor + ": " + (start > 0 ? "..." : "") + input.substring(start, end) + "<--[HERE]";
    }

    /**
     * This stub returns a plain String, while brigadier's getRawMessage returns a Message object.
     */
    public String getRawMessage() {
        return rawMessage;
    }

    public String getInput() {
        return input;
    }
}
