// Stand-in for Minecraft's command source.
package net.minecraft.commands;

import java.util.function.Consumer;
import java.util.function.Supplier;

import net.minecraft.core.RegistryAccess;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;

public record CommandSourceStack(MinecraftServer getServer, int permissionLevel, Consumer<Component> output) {

    public boolean hasPermission(int level) {
        return permissionLevel >= level;
    }

    /**
     * The broadcast flag is ignored; Minecraft may also relay the message to operators.
     */
    public void sendSuccess(Supplier<Component> message, boolean broadcast) {
        output.accept(message.get());
    }

    public void sendFailure(Component message) {
        output.accept(message);
    }

    public void sendSystemMessage(Component message) {
        output.accept(message);
    }

    public RegistryAccess registryAccess() {
        return new RegistryAccess();
    }
}
