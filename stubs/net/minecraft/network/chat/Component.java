// Stand-in for Minecraft's chat component.
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;
import net.minecraft.locale.Language;

public record Component(String text, Object[] args) {

    public static Component translatable(String key, Object... args) {
        return new Component(key, args);
    }

    public static Component literal(String text) {
        return new Component(text, null);
    }

    /**
     * The style is ignored here; Minecraft applies it to the component.
     */
    public Component withStyle(ChatFormatting style) {
        return this;
    }

    public String getString() {
        return args == null ? text : String.format(Language.get(text), args);
    }
}
