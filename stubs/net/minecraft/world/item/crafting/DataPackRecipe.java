// Stand-in for a data-pack recipe.
package net.minecraft.world.item.crafting;

import java.util.List;

import net.minecraft.core.RegistryAccess;
import net.minecraft.world.item.ItemStack;

public record DataPackRecipe(RecipeSerializer getSerializer, RecipeType getType, ItemStack result,
        List<Ingredient> getIngredients) implements Recipe<Object> {

    public ItemStack getResultItem(RegistryAccess registries) {
        return result;
    }
}
