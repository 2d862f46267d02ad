// Stand-in for Brigadier's command dispatcher.
package com.mojang.brigadier;

import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.HashMap;
import java.util.Map;

public class CommandDispatcher<S> {

    private final ArgumentBuilder<S> root = new ArgumentBuilder<>("", null);

    public void register(ArgumentBuilder<S> command) {
        root.then(command);
    }

    public int execute(String input, S source) throws CommandSyntaxException {
        ArgumentBuilder<S> node = root;
        Map<String, String> arguments = new HashMap<>();
        for (String token : input.split(" ")) {
            // Takes the first child that accepts the token, without backtracking, whereas
            // Brigadier weighs every branch.
            node = node.children.stream()
                    .filter(child -> child.requirement.test(source) && (child.type == null
                            ? token.equals(child.name) : token.matches("[0-9A-Za-z_.+-]+")))
                    .findFirst().orElse(null);
            if (node == null) {
                break;
            }
            if (node.type != null) {
                arguments.put(node.name, token);
            }
        }
        if (node == null || node.command == null) {
            throw new CommandSyntaxException("Unknown or incomplete command");
        }
        return node.command.applyAsInt(new CommandContext<>(source, arguments));
    }
}
