// Stand-in for Brigadier's literal and argument builders: one node of the command tree.
package com.mojang.brigadier.builder;

import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.function.ToIntFunction;

public class ArgumentBuilder<S> {
    private final String name;
    private final StringArgumentType type;
    private final List<ArgumentBuilder<S>> children = new ArrayList<>();
    private Predicate<S> requirement = source -> true;
    private ToIntFunction<CommandContext<S>> command;

    /** A literal node when type is null, else an argument node. */
    public ArgumentBuilder(String name, StringArgumentType type) {
        this.name = name;
        this.type = type;
    }

    public ArgumentBuilder<S> requires(Predicate<S> requirement) {
        this.requirement = requirement;
        return this;
    }

    public ArgumentBuilder<S> then(ArgumentBuilder<S> child) {
        children.add(child);
        return this;
    }

    public ArgumentBuilder<S> executes(ToIntFunction<CommandContext<S>> command) {
        this.command = command;
        return this;
    }

    /** Walks the words from index on through the children the source may use, then runs the command reached. */
    public int run(String[] words, int index, S source, Map<String, String> arguments) {
        if (index == words.length) {
            if (command == null) throw new CommandSyntaxException("Unknown or incomplete command");
            return command.applyAsInt(new CommandContext<>(source, arguments));
        }
        // First fitting child wins with no retry of siblings; Brigadier tries every fitting child,
        // preferring literals.
        for (ArgumentBuilder<S> child : children) {
            if (!child.requirement.test(source) || (child.type == null && !child.name.equals(words[index]))) continue;
            if (child.type != null) arguments.put(child.name, words[index]);
            return child.run(words, index + 1, source, arguments);
        }
        throw new CommandSyntaxException("Unknown or incomplete command");
    }
}
