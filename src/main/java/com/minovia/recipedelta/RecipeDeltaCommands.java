/*
 * Lets operators save a structural fingerprint of every loaded recipe to a named file under the
 * config directory and later check the live recipes against it. capture and compare both validate
 * the name through snapshotPath, then build the same id-to-hash map with currentRecipes, which
 * hashes each recipe through fingerprint and stackKey. capture writes a header plus one
 * tab-separated line per recipe. compare reads that file back with readSnapshot, sorts the ids
 * into added, removed and changed sets, and prints a summary followed by capped detail lines. list
 * shows the snapshot names found in the same directory.
 */
package com.minovia.recipedelta;

import com.mojang.brigadier.arguments.StringArgumentType;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforge.event.RegisterCommandsEvent;

/** Recipe capture and comparison for operators. */
final class RecipeDeltaCommands {

    /**
     * Written as the first line of each snapshot; readSnapshot skips it because it starts with
     * '#'.
     */
    private static final String HEADER = "# RecipeDelta snapshot v1";
    /**
     * Caps how many ids each of the added, removed and changed groups prints before collapsing the
     * rest into a count line.
     */
    private static final int MAX_DETAILS = 12;

    private RecipeDeltaCommands() {
    }

    static void register(RegisterCommandsEvent event) {
        // Permission level 2 limits all three subcommands to operators. StringArgumentType.word()
        // stops at whitespace, so a name cannot contain spaces even before snapshotPath checks it.
        event.getDispatcher().register(Commands.literal("recipedelta")
                .requires(source -> source.hasPermission(2))
                .then(Commands.literal("capture")
                        .then(Commands.argument("name", StringArgumentType.word())
                                .executes(context -> capture(
                                        context.getSource(), StringArgumentType.getString(context, "name")))))
                .then(Commands.literal("compare")
                        .then(Commands.argument("name", StringArgumentType.word())
                                .executes(context -> compare(
                                        context.getSource(), StringArgumentType.getString(context, "name")))))
                .then(Commands.literal("list")
                        .executes(context -> list(context.getSource()))));
    }

    private static int capture(CommandSourceStack source, String name) {
        // A null path means the name failed validation, so nothing is read or written.
        Path file = snapshotPath(name);
        if (file == null) {
            source.sendFailure(Component.translatable("command.recipedelta.bad_name"));
            return 0;
        }
        Map<String, String> current = currentRecipes(source);
        // The extra slot is for the header line.
        List<String> lines = new ArrayList<>(current.size() + 1);
        lines.add(HEADER);
        // The map is already sorted by id, so the file lists recipes in a stable order.
        current.forEach((id, hash) -> lines.add(id + "\t" + hash));
        try {
            Files.createDirectories(file.getParent());
            // With no open options, Files.write creates the file or truncates it, so capturing an
            // existing name replaces that snapshot.
            Files.write(file, lines, StandardCharsets.UTF_8);
            source.sendSuccess(() -> Component.translatable(
                    "command.recipedelta.captured", current.size(), name), false);
            return 1;
        } catch (IOException exception) {
            source.sendFailure(Component.translatable(
                    "command.recipedelta.io_error", exception.getMessage()));
            return 0;
        }
    }

    private static int compare(CommandSourceStack source, String name) {
        Path file = snapshotPath(name);
        if (file == null) {
            source.sendFailure(Component.translatable("command.recipedelta.bad_name"));
            return 0;
        }
        // Checked before any recipe hashing, so a missing snapshot fails cheaply.
        if (!Files.isRegularFile(file)) {
            source.sendFailure(Component.translatable("command.recipedelta.not_found", name));
            return 0;
        }
        try {
            Map<String, String> before = readSnapshot(file);
            Map<String, String> after = currentRecipes(source);

            Set<String> added = new TreeSet<>(after.keySet());
            added.removeAll(before.keySet());
            Set<String> removed = new TreeSet<>(before.keySet());
            removed.removeAll(after.keySet());
            Set<String> changed = new TreeSet<>(before.keySet());
            changed.retainAll(after.keySet());
            // Both maps hold every id left in this set, so neither get returns null. For example,
            // before {a, b, c} and after {b, c, d} with c's hash changed gives added {d}, removed
            // {a} and changed {c}.
            changed.removeIf(id -> before.get(id).equals(after.get(id)));

            source.sendSuccess(() -> Component.translatable(
                    "command.recipedelta.summary", name,
                    added.size(), removed.size(), changed.size()), false);
            sendDetails(source, "+", added, ChatFormatting.GREEN);
            sendDetails(source, "-", removed, ChatFormatting.RED);
            sendDetails(source, "~", changed, ChatFormatting.GOLD);
            return 1;
        } catch (IOException exception) {
            source.sendFailure(Component.translatable(
                    "command.recipedelta.io_error", exception.getMessage()));
            return 0;
        }
    }

    private static int list(CommandSourceStack source) {
        Path directory = snapshotDirectory();
        // A missing directory means nothing has been captured yet, so this counts as success
        // rather than an error.
        if (!Files.isDirectory(directory)) {
            source.sendSuccess(() -> Component.translatable("command.recipedelta.empty"), false);
            return 1;
        }
        try (var stream = Files.list(directory)) {
            // Only regular files ending in .snapshot count, and the suffix is removed so the names
            // match what capture and compare accept.
            List<String> names = stream.filter(Files::isRegularFile)
                    .map(path -> path.getFileName().toString())
                    .filter(name -> name.endsWith(".snapshot"))
                    .map(name -> name.substring(0, name.length() - ".snapshot".length()))
                    .sorted()
                    .toList();
            source.sendSuccess(() -> names.isEmpty()
                            ? Component.translatable("command.recipedelta.empty")
                            : Component.translatable("command.recipedelta.list", String.join(", ", names)),
                    false);
            return 1;
        } catch (IOException exception) {
            source.sendFailure(Component.translatable(
                    "command.recipedelta.io_error", exception.getMessage()));
            return 0;
        }
    }

    /**
     * Fingerprints every recipe by its structure (serializer, type, result, and every input
     * ingredient) rather than just its ID, so a same-ID change still shows up.
     */
    private static Map<String, String> currentRecipes(CommandSourceStack source) {
        // LinkedHashMap keeps the sorted insertion order, which capture relies on to write the
        // file in id order.
        Map<String, String> snapshot = new LinkedHashMap<>();
        source.getServer().getRecipeManager().getRecipes().stream()
                .sorted(Comparator.comparing(holder -> holder.id().toString()))
                .forEach(holder -> snapshot.put(
                        holder.id().toString(), fingerprint(source, holder)));
        return snapshot;
    }

    private static String fingerprint(CommandSourceStack source, RecipeHolder<?> holder) {
        Recipe<?> recipe = holder.value();
        // String.valueOf renders an unregistered serializer or type as "null" instead of throwing.
        String serializer = String.valueOf(BuiltInRegistries.RECIPE_SERIALIZER.getKey(recipe.getSerializer()));
        String type = String.valueOf(BuiltInRegistries.RECIPE_TYPE.getKey(recipe.getType()));
        ItemStack output;
        // A recipe whose result lookup throws is still fingerprinted, with an empty result, so one
        // bad recipe cannot stop the whole capture or compare.
        try {
            output = recipe.getResultItem(source.registryAccess());
        } catch (RuntimeException exception) {
            output = ItemStack.EMPTY;
        }
        StringBuilder canonical = new StringBuilder(serializer).append('|')
                .append(type).append('|').append(stackKey(output));
        // Ingredients are joined in their declared order, so reordering the slots changes the
        // hash. The items inside one ingredient are sorted first, so their listing order does not.
        for (Ingredient ingredient : recipe.getIngredients()) {
            canonical.append('|');
            Arrays.stream(ingredient.getItems())
                    .map(RecipeDeltaCommands::stackKey)
                    .sorted()
                    .forEach(value -> canonical.append(value).append(','));
        }
        try {
            // The hex of a SHA-256 digest is always 64 characters and has no tabs, so it fits the
            // tab-separated snapshot line.
            byte[] digest = MessageDigest.getInstance("SHA-256")
                    .digest(canonical.toString().getBytes(StandardCharsets.UTF_8));
            return HexFormat.of().formatHex(digest);
        } catch (NoSuchAlgorithmException impossible) {
            // Every Java platform must provide SHA-256, so this branch is not expected to run.
            throw new IllegalStateException(impossible);
        }
    }

    /**
     * Builds the item id, '*', the count, then the component patch text, so the count and the
     * components both affect the hash.
     */
    private static String stackKey(ItemStack stack) {
        if (stack.isEmpty()) {
            return "empty";
        }
        // The component patch distinguishes otherwise-identical items whose
        // components differ.
        return BuiltInRegistries.ITEM.getKey(stack.getItem()) + "*" + stack.getCount()
                + stack.getComponentsPatch();
    }

    private static Map<String, String> readSnapshot(Path file) throws IOException {
        Map<String, String> snapshot = new LinkedHashMap<>();
        for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
            if (line.isBlank() || line.startsWith("#")) {
                continue;
            }
            // The limit of 2 splits only at the first tab, so any later tabs stay in the hash
            // part. Lines with no tab are dropped.
            String[] parts = line.split("\\t", 2);
            if (parts.length == 2) {
                snapshot.put(parts[0], parts[1]);
            }
        }
        return snapshot;
    }

    private static void sendDetails(
            CommandSourceStack source, String prefix, Set<String> ids, ChatFormatting color) {
        // The sets are TreeSets, so the first MAX_DETAILS ids in sorted order are shown.
        ids.stream().limit(MAX_DETAILS).forEach(id -> source.sendSystemMessage(
                Component.literal(prefix + " " + id).withStyle(color)));
        // For example, 15 ids print 12 lines and then "… 3 more".
        if (ids.size() > MAX_DETAILS) {
            source.sendSystemMessage(Component.literal("… " + (ids.size() - MAX_DETAILS) + " more")
                    .withStyle(ChatFormatting.GRAY));
        }
    }

    private static Path snapshotPath(String name) {
        // Accepts 1 to 48 letters, digits, dots, underscores or hyphens, so the name cannot
        // contain a path separator.
        if (!name.matches("[A-Za-z0-9._-]{1,48}")) {
            return null;
        }
        Path directory = snapshotDirectory();
        Path result = directory.resolve(name + ".snapshot").normalize();
        // After normalizing, the resolved file must still lie inside the snapshot directory.
        // Otherwise the name is rejected the same way as a bad pattern.
        return result.startsWith(directory) ? result : null;
    }

    private static Path snapshotDirectory() {
        // The result is absolute and normalized, which makes the startsWith check in snapshotPath
        // compare like with like.
        return FMLPaths.CONFIGDIR.get().resolve("recipedelta")
                .resolve("snapshots").toAbsolutePath().normalize();
    }
}
