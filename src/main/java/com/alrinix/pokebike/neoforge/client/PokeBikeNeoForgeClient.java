/*
 * Runs the shared client setup and client networking at once, then leaves the rest to listeners
 * that fire later. On the mod bus one listener registers the key mappings and another maps every
 * bike entity type to BikeRenderer. A game-bus listener runs after each client tick, and the mod
 * container gets a config screen factory. Keys and renderers therefore exist only once NeoForge
 * fires those registration events, not when init returns.
 */
package com.alrinix.pokebike.neoforge.client;

import com.alrinix.pokebike.client.PokeBikeClient;
import com.alrinix.pokebike.client.gui.PokeBikeConfigScreens;
import com.alrinix.pokebike.client.gui.PokeBikeVisualSelectionScreen;
import com.alrinix.pokebike.client.render.BikeRenderer;
import com.alrinix.pokebike.entity.BikeEntity;
import com.alrinix.pokebike.entity.PokeBikeEntities;
import com.alrinix.pokebike.network.PokeBikeNetwork;

import java.util.List;
import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.EntityType;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;
import net.neoforged.neoforge.common.NeoForge;

/** NeoForge client wiring: the same hooks as PokeBikeFabricClient, through the mod and game event buses. */
public final class PokeBikeNeoForgeClient {
    /**
     * Holds only static wiring, so it is never instantiated.
     */
    private PokeBikeNeoForgeClient() {
    }

    public static void init(IEventBus modEventBus, ModContainer container) {
        // The shared client init and client network setup run straight away, before any listener
        // below has fired.
        PokeBikeClient.init();
        PokeBikeNetwork.initClient();
        modEventBus.addListener(RegisterKeyMappingsEvent.class, event -> {
            event.register(PokeBikeClient.RING_BELL_KEY);
            event.register(PokeBikeClient.TOGGLE_HEADLIGHT_KEY);
            // OPEN_STYLE is registered only in this NeoForge path, and NeoForgeStartTest expects
            // exactly these three names in this order.
            event.register(PokeBikeNeoForgeKeybinds.OPEN_STYLE);
        });
        modEventBus.addListener(EntityRenderersEvent.RegisterRenderers.class, event -> {
            // Lists all 22 bike entity types. A type left out here gets no BikeRenderer, and the
            // start tests fail, since they check every colour in FabricStartTest.COLOURS.
            List<Supplier<? extends EntityType<? extends BikeEntity>>> types = List.of(
                    PokeBikeEntities.RED_BIKE, PokeBikeEntities.BLUE_BIKE, PokeBikeEntities.YELLOW_BIKE,
                    PokeBikeEntities.GREEN_BIKE, PokeBikeEntities.BLACK_BIKE, PokeBikeEntities.WHITE_BIKE,
                    PokeBikeEntities.ORANGE_BIKE, PokeBikeEntities.MAGENTA_BIKE, PokeBikeEntities.LIGHT_BLUE_BIKE,
                    PokeBikeEntities.LIME_BIKE, PokeBikeEntities.PINK_BIKE, PokeBikeEntities.GRAY_BIKE,
                    PokeBikeEntities.LIGHT_GRAY_BIKE, PokeBikeEntities.CYAN_BIKE, PokeBikeEntities.PURPLE_BIKE,
                    PokeBikeEntities.BROWN_BIKE, PokeBikeEntities.RAINBOW_BIKE, PokeBikeEntities.DIAMOND_BIKE,
                    PokeBikeEntities.EMERALD_BIKE, PokeBikeEntities.IRON_BIKE, PokeBikeEntities.NETHERITE_BIKE,
                    PokeBikeEntities.COPPER_BIKE);
            for (Supplier<? extends EntityType<? extends BikeEntity>> type : types) {
                // Every colour gets the same BikeRenderer constructor, so each colour's look must
                // be chosen inside the renderer, not by picking a different class here.
                event.registerEntityRenderer(type.get(), BikeRenderer::new);
            }
        });
        // Alt+P opens the visual selection over whatever screen is open.
        NeoForge.EVENT_BUS.addListener(ClientTickEvent.Post.class, event -> {
            Minecraft minecraft = Minecraft.getInstance();
            // The shared tick runs before the style key check on every tick, and NeoForgeStartTest
            // counts on it draining the bell key's queued clicks.
            PokeBikeClient.tick(minecraft);
            // The loop uses up every queued click, so none is carried into the next tick. Each
            // press opens a new screen whose parent is whatever screen was current at that moment,
            // including one opened by an earlier press in the same loop.
            while (PokeBikeNeoForgeKeybinds.OPEN_STYLE.consumeClick()) {
                minecraft.setScreen(new PokeBikeVisualSelectionScreen(minecraft.screen));
            }
        });
        // The cast gives the lambda IConfigScreenFactory as its target type. The factory ignores
        // the mod argument and builds the screen from the parent alone.
        container.registerExtensionPoint(IConfigScreenFactory.class,
                (IConfigScreenFactory) (mod, parent) -> PokeBikeConfigScreens.create(parent));
    }
}
