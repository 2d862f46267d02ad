// Stand-in for Minecraft's item stack; the component patch is text.
package net.minecraft.world.item;

public record ItemStack(Item getItem, int getCount, String getComponentsPatch) {

    public static final ItemStack EMPTY = new ItemStack(null, 0, "{}");

    public boolean isEmpty() {
        return getItem == null || getCount <= 0;
    }
}
