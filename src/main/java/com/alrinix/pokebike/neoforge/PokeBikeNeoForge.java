/*
 * NeoForge entry point for the mod. On a client it first runs the client hooks through reflection,
 * then runs the shared PokeBike.init().
 */
package com.alrinix.pokebike.neoforge;

import com.alrinix.pokebike.PokeBike;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.loading.FMLEnvironment;

@Mod("pokebike")
public final class PokeBikeNeoForge {
    public PokeBikeNeoForge(IEventBus modEventBus, ModContainer modContainer) {
        if (FMLEnvironment.dist.isClient()) {
            initClient(modEventBus, modContainer);
        }

        PokeBike.init();
    }

    // Loaded reflectively so client-only classes are never touched on a dedicated server
    private static void initClient(IEventBus modEventBus, ModContainer modContainer) {
        try {
            Class<?> clientEntrypoint = Class.forName("com.alrinix.pokebike.neoforge.client.PokeBikeNeoForgeClient");
            clientEntrypoint.getMethod("init", IEventBus.class, ModContainer.class).invoke(null, modEventBus, modContainer);
        } catch (ReflectiveOperationException exception) {
            throw new RuntimeException("Failed to initialize NeoForge client hooks", exception);
        }
    }
}
