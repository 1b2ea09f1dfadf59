// Stand-in for brigadier's CommandSyntaxException: an unknown or malformed command, with where it went wrong.
package com.mojang.brigadier.exceptions;

import com.mojang.brigadier.StringReader;

public class CommandSyntaxException extends Exception {
    private final String rawMessage;
    private final String input;
    private final int cursor;

    public CommandSyntaxException(String message, StringReader at) {
        super(message, null, false, false);
        this.rawMessage = message;
        this.input = at.getString();
        this.cursor = at.getCursor();
    }

    /** The message, then the last few typed characters before the error, as "...abc<--[HERE]". */
    @Override
    public String getMessage() {
        int at = Math.min(cursor, input.length());
        return rawMessage + " at position " + at + ": " + (at > 10 ? "..." : "") + input.substring(Math.max(0, at - 10), at) + "<--[HERE]";
    }
}
