// Stand-in for Minecraft's server.
package net.minecraft.server;

import net.minecraft.world.item.crafting.RecipeManager;

public record MinecraftServer(RecipeManager getRecipeManager) {
}
