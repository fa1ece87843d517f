// Stand-in for Mojang's brigadier (com.mojang.brigadier), written for this project: a string with a read cursor.
package com.mojang.brigadier;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.regex.Pattern;

public class StringReader {
    private static final char QUOTE = '"';
    private static final char ESCAPE = '\\';
    private static final Pattern DOUBLE = Pattern.compile("[+-]?(\\d+\\.?\\d*|\\.\\d+)([eE][+-]?\\d+)?");

    private final String string;
    private int cursor;

    public StringReader(String string) {
        this.string = string;
    }

    public String getString() {
        return string;
    }

    public int getCursor() {
        return cursor;
    }

    public void setCursor(int cursor) {
        this.cursor = cursor;
    }

    public boolean canRead(int length) {
        return cursor + length <= string.length();
    }

    public boolean canRead() {
        return canRead(1);
    }

    public char peek() {
        return string.charAt(cursor);
    }

    public char read() {
        return string.charAt(cursor++);
    }

    public void skip() {
        cursor++;
    }

    public String getRemaining() {
        return string.substring(cursor);
    }

    public static boolean isAllowedInUnquotedString(char c) {
        return c >= '0' && c <= '9' || c >= 'A' && c <= 'Z' || c >= 'a' && c <= 'z'
                || c == '_' || c == '-' || c == '.' || c == '+';
    }

    private CommandSyntaxException error(String message) {
        return new CommandSyntaxException(message, string, cursor);
    }

    public String readUnquotedString() {
        int start = cursor;
        while (canRead() && isAllowedInUnquotedString(peek())) {
            skip();
        }
        return string.substring(start, cursor);
    }

    public String readQuotedString() throws CommandSyntaxException {
        if (!canRead()) {
            return "";
        }
        if (peek() != QUOTE) {
            throw error("Expected quote to start a string");
        }
        skip();
        StringBuilder result = new StringBuilder();
        boolean escaped = false;
        while (canRead()) {
            char c = read();
            if (escaped) {
                if (c != QUOTE && c != ESCAPE) {
                    cursor--;
                    throw error("Invalid escape sequence '\\" + c + "' in quoted string");
                }
                result.append(c);
                escaped = false;
            } else if (c == ESCAPE) {
                escaped = true;
            } else if (c == QUOTE) {
                return result.toString();
            } else {
                result.append(c);
            }
        }
        throw error("Unclosed quoted string");
    }

    public String readString() throws CommandSyntaxException {
        // A leading single quote yields an empty unquoted string here, while brigadier starts a
        // quoted string with it.
        if (canRead() && peek() == QUOTE) {
            return readQuotedString();
        }
        return readUnquotedString();
    }

    public int readInt() throws CommandSyntaxException {
        int start = cursor;
        // The number token here also runs over letters, '_' and '+', so "12ab" fails as a whole,
        // here and in readDouble, while brigadier reads only digits, '.' and '-' and stops before
        // "ab".
        String token = readUnquotedString();
        if (token.isEmpty()) {
            throw error("Expected integer");
        }
        try {
            return Integer.parseInt(token);
        } catch (NumberFormatException e) {
            cursor = start;
            throw error("Invalid integer '" + token + "'");
        }
    }

    public double readDouble() throws CommandSyntaxException {
        int start = cursor;
        String token = readUnquotedString();
        if (token.isEmpty()) {
            throw error("Expected double");
        }
        if (!DOUBLE.matcher(token).matches()) {
            cursor = start;
            throw error("Invalid double '" + token + "'");
        }
        return Double.parseDouble(token);
    }
}
