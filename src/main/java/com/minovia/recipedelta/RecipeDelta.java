package com.minovia.recipedelta;

import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;

/**
 * RecipeDelta registers recipe snapshot commands for operators.
 *
 * <p>Use {@code /recipedelta capture <name>} before a data-pack change and
 * {@code /recipedelta compare <name>} after.
 */
@Mod(RecipeDelta.MOD_ID)
public final class RecipeDelta {

    public static final String MOD_ID = "recipedelta";

    public RecipeDelta() {
        // Commands are registered on the game event bus because RegisterCommandsEvent
        // is posted there, not on the mod bus.
        NeoForge.EVENT_BUS.addListener(this::registerCommands);
    }

    private void registerCommands(RegisterCommandsEvent event) {
        RecipeDeltaCommands.register(event);
    }
}
