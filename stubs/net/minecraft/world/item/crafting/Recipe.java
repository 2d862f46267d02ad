// Stand-in for Minecraft's recipe interface.
package net.minecraft.world.item.crafting;

import java.util.List;

import net.minecraft.core.RegistryAccess;
import net.minecraft.world.item.ItemStack;

/**
 * Lacks Minecraft's matches and assemble methods.
 */
public interface Recipe<T> {

    RecipeSerializer getSerializer();

    RecipeType getType();

    ItemStack getResultItem(RegistryAccess registries);

    List<Ingredient> getIngredients();
}
