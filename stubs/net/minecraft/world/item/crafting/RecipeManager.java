// Stand-in for Minecraft's recipe manager.
package net.minecraft.world.item.crafting;

import java.util.List;

public record RecipeManager(List<RecipeHolder<?>> getRecipes) {
}
