// Stand-in for Brigadier's com.mojang.brigadier.CommandDispatcher: the registered commands and the parser of a typed line.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.ArgumentBuilder;
import java.util.HashMap;

public class CommandDispatcher<S> {
    private final ArgumentBuilder<S> root = new ArgumentBuilder<>("", null);

    public void register(ArgumentBuilder<S> command) {
        root.then(command);
    }

    /** Host side: runs a typed line (without its slash) for the source. */
    public int execute(String line, S source) {
        // Trims and splits on runs of spaces; Brigadier reads exactly one space between words.
        return root.run(line.trim().split(" +"), 0, source, new HashMap<>());
    }
}
