// Stand-in for the dedicated server's console start.
package net.minecraft.server;

import com.minovia.recipedelta.RecipeDelta;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.locale.Language;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.DataPackRecipe;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.RecipeType;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;

public final class Main {

    /**
     * Unlike Minecraft's server entry point, this reads recipes from the file named in args[0] and
     * runs each stdin line as a command at permission level 4, printing the replies.
     */
    public static void main(String[] args) throws IOException {
        Language.load(RecipeDelta.MOD_ID);
        MinecraftServer server = new MinecraftServer(
                new RecipeManager(readRecipes(Files.readAllLines(Path.of(args[0])))));
        new RecipeDelta();
        CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();
        NeoForge.EVENT_BUS.post(new RegisterCommandsEvent(dispatcher));
        CommandSourceStack console = new CommandSourceStack(
                server, 4, message -> System.out.println(message.getString()));
        BufferedReader input = new BufferedReader(new InputStreamReader(System.in));
        for (String line = input.readLine(); line != null; line = input.readLine()) {
            try {
                dispatcher.execute(line.startsWith("/") ? line.substring(1) : line, console);
            } catch (CommandSyntaxException exception) {
                System.out.println(exception.getMessage());
            }
        }
    }

    /**
     * Minecraft's Main has no such method. Each line reads id, serializer, type, result, then
     * ingredients, with | between alternative items and stacks written as item*count{patch}.
     */
    public static List<RecipeHolder<?>> readRecipes(List<String> lines) {
        List<RecipeHolder<?>> recipes = new ArrayList<>();
        for (String line : lines) {
            if (line.isBlank() || line.startsWith("#")) {
                continue;
            }
            String[] parts = line.trim().split("\\s+");
            List<Ingredient> ingredients = Arrays.stream(parts, 4, parts.length)
                    .map(ingredient -> new Ingredient(Arrays.stream(ingredient.split("\\|"))
                            .map(Main::stack).toArray(ItemStack[]::new)))
                    .toList();
            recipes.add(new RecipeHolder<>(parts[0], new DataPackRecipe(
                    BuiltInRegistries.RECIPE_SERIALIZER.register(parts[1], RecipeSerializer::new),
                    BuiltInRegistries.RECIPE_TYPE.register(parts[2], RecipeType::new),
                    stack(parts[3]), ingredients)));
        }
        return recipes;
    }

    private static ItemStack stack(String text) {
        int brace = text.indexOf('{');
        String[] itemAndCount = (brace < 0 ? text : text.substring(0, brace)).split("\\*");
        return new ItemStack(BuiltInRegistries.ITEM.register(itemAndCount[0], Item::new),
                itemAndCount.length > 1 ? Integer.parseInt(itemAndCount[1]) : 1,
                brace < 0 ? "{}" : text.substring(brace));
    }
}
