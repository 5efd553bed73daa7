// Stand-in for the host (Brigadier): a command that cannot be parsed or run.
package com.mojang.brigadier.exceptions;

public class CommandSyntaxException extends Exception {
    private final String input;
    private final int cursor;

    public CommandSyntaxException(String message, String input, int cursor) {
        super(message, null, false, false);
        this.input = input;
        this.cursor = cursor;
    }

    public String getRawMessage() { return super.getMessage(); }
    /**
     * Brigadier shows only up to ten characters before the cursor, then <--[HERE].
     */
    @Override public String getMessage() { return input == null ? getRawMessage() : getRawMessage() + " at position " + cursor + ": " + input; }
}
