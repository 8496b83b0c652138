// Stand-in for Brigadier's com.mojang.brigadier.exceptions.CommandSyntaxException: a typed line that no command takes.
package com.mojang.brigadier.exceptions;

/**
 * Unchecked here; Brigadier's is checked.
 */
public class CommandSyntaxException extends RuntimeException {
    public CommandSyntaxException(String message) {
        super(message);
    }
}
