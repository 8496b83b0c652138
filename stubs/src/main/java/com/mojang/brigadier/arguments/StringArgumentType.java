// Stand-in for Brigadier's com.mojang.brigadier.arguments.StringArgumentType: a single word argument.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.context.CommandContext;

public class StringArgumentType {
    /**
     * Holds no rules here; Brigadier's word accepts only unquoted-string characters.
     */
    public static StringArgumentType word() {
        return new StringArgumentType();
    }

    public static String getString(CommandContext<?> context, String name) {
        return context.getArgument(name);
    }
}
