// Stand-in for brigadier's CommandDispatcher: the command tree, parsing a typed line against it and running it.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;
import com.mojang.brigadier.tree.CommandNode;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

public class CommandDispatcher<S> {
    private final CommandNode<S> root = new CommandNode<>("", null, s -> true, null, null);

    /** Registering a literal already there merges the two. */
    public CommandNode<S> register(LiteralArgumentBuilder<S> command) {
        CommandNode<S> node = command.build();
        root.addChild(node);
        return node;
    }

    /** Parses the whole line (no leading slash) for the source and runs the command it ends at. */
    public int execute(String input, S source) throws CommandSyntaxException {
        StringReader reader = new StringReader(input);
        Map<String, Object> arguments = new LinkedHashMap<>();
        CommandNode<S> end = parse(root, reader, source, arguments, false);
        if (end.getCommand() == null) throw new CommandSyntaxException("Unknown or incomplete command", reader);
        return end.getCommand().run(new CommandContext<>(source, arguments));
    }

    /** Completions for the last, partly typed word of the line. */
    public CompletableFuture<Suggestions> getCompletionSuggestions(String input, S source) {
        int start = input.lastIndexOf(' ') + 1;
        Map<String, Object> arguments = new LinkedHashMap<>();
        List<String> found = new ArrayList<>();
        try {
            CommandNode<S> node = start == 0 ? root : parse(root, new StringReader(input.substring(0, start - 1)), source, arguments, true);
            CommandContext<S> context = new CommandContext<>(source, arguments);
            String partial = input.substring(start);
            for (CommandNode<S> child : node.getChildren()) {
                if (!child.canUse(source)) continue;
                if (child.isLiteral()) {
                    if (child.getName().startsWith(partial)) found.add(child.getName());
                } else if (child.getCustomSuggestions() != null) {
                    found.addAll(child.getCustomSuggestions().getSuggestions(context, new SuggestionsBuilder(input, start)).join().getList());
                }
            }
        } catch (CommandSyntaxException e) {
            // Nothing to offer after a line that does not parse.
        }
        return CompletableFuture.completedFuture(new Suggestions(found));
    }

    /**
     * Follows the line from the node: a literal child matching the next word wins, else each argument child is tried in
     * order; a child whose requirement fails is as if absent. Returns the node the line ends at.
     */
    private CommandNode<S> parse(CommandNode<S> node, StringReader reader, S source, Map<String, Object> arguments, boolean partial)
            throws CommandSyntaxException {
        if (!reader.canRead()) return node;
        if (node != root) {
            if (reader.peek() != ' ') throw new CommandSyntaxException("Expected whitespace to end one argument, but found trailing data", reader);
            reader.skip();
        }
        int start = reader.getCursor();
        String word = reader.readUnquotedString();
        reader.setCursor(start);
        List<CommandNode<S>> candidates = new ArrayList<>();
        for (CommandNode<S> child : node.getChildren()) {
            if (child.canUse(source) && child.isLiteral() && child.getName().equals(word)) candidates.add(child);
        }
        if (candidates.isEmpty()) {
            for (CommandNode<S> child : node.getChildren()) if (child.canUse(source) && !child.isLiteral()) candidates.add(child);
        }
        CommandSyntaxException failure = null;
        for (CommandNode<S> child : candidates) {
            reader.setCursor(start);
            Map<String, Object> tried = new LinkedHashMap<>(arguments);
            try {
                Object value = child.parse(reader);
                if (!child.isLiteral()) tried.put(child.getName(), value);
                if (reader.canRead() && reader.peek() != ' ') {
                    throw new CommandSyntaxException("Expected whitespace to end one argument, but found trailing data", reader);
                }
                CommandNode<S> end = parse(child, reader, source, tried, partial);
                if (!partial && end.getCommand() == null) throw new CommandSyntaxException("Unknown or incomplete command", reader);
                arguments.putAll(tried);
                return end;
            } catch (CommandSyntaxException e) {
                if (failure == null) failure = e;
            }
        }
        reader.setCursor(start);
        throw failure != null ? failure : new CommandSyntaxException("Unknown or incomplete command", reader);
    }
}
