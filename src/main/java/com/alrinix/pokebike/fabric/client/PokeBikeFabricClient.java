/*
 * Hooks the mod's client side into Fabric when the game client starts, all within the single
 * onInitializeClient call that Fabric makes. It runs the shared client and client networking
 * setup, registers the bell and headlight key bindings, and adds a callback for every client tick.
 * It then gives each of the 22 bike items a built-in item renderer and each of the 22 bike entity
 * types a renderer. Six colours use their own item renderer class, and the other sixteen go
 * through a helper that builds a generic variant renderer.
 */
package com.alrinix.pokebike.fabric.client;

import com.alrinix.pokebike.client.PokeBikeClient;
import com.alrinix.pokebike.client.render.BikeRenderer;
import com.alrinix.pokebike.client.render.BlackBikeItemRenderer;
import com.alrinix.pokebike.client.render.BlueBikeItemRenderer;
import com.alrinix.pokebike.client.render.GreenBikeItemRenderer;
import com.alrinix.pokebike.client.render.RedBikeItemRenderer;
import com.alrinix.pokebike.client.render.VariantBikeItemRenderer;
import com.alrinix.pokebike.client.render.WhiteBikeItemRenderer;
import com.alrinix.pokebike.client.render.YellowBikeItemRenderer;
import com.alrinix.pokebike.entity.PokeBikeEntities;
import com.alrinix.pokebike.item.PokeBikeItems;
import com.alrinix.pokebike.network.PokeBikeNetwork;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.fabricmc.fabric.api.client.rendering.v1.BuiltinItemRendererRegistry;
import net.fabricmc.fabric.api.client.rendering.v1.EntityRendererRegistry;
import net.minecraft.world.item.Item;

public final class PokeBikeFabricClient implements ClientModInitializer {
    @Override
    public void onInitializeClient() {
        PokeBikeClient.init();
        PokeBikeNetwork.initClient();
        // Registering through KeyBindingHelper adds each key mapping to the game's controls list,
        // so players can rebind it and the game updates its pressed state.
        KeyBindingHelper.registerKeyBinding(PokeBikeClient.RING_BELL_KEY);
        KeyBindingHelper.registerKeyBinding(PokeBikeClient.TOGGLE_HEADLIGHT_KEY);
        // PokeBikeClient.tick receives the Minecraft client at the end of every client tick,
        // including ticks spent in menus with no world loaded.
        ClientTickEvents.END_CLIENT_TICK.register(PokeBikeClient::tick);
        // Java evaluates the receiver of this method reference once, at registration, so every
        // draw of this item reuses that single renderer object, and each colour has its own
        // instance.
        BuiltinItemRendererRegistry.INSTANCE.register(PokeBikeItems.RED_BIKE.get(), new RedBikeItemRenderer()::renderByItem);
        BuiltinItemRendererRegistry.INSTANCE.register(PokeBikeItems.BLUE_BIKE.get(), new BlueBikeItemRenderer()::renderByItem);
        BuiltinItemRendererRegistry.INSTANCE.register(PokeBikeItems.YELLOW_BIKE.get(), new YellowBikeItemRenderer()::renderByItem);
        BuiltinItemRendererRegistry.INSTANCE.register(PokeBikeItems.GREEN_BIKE.get(), new GreenBikeItemRenderer()::renderByItem);
        BuiltinItemRendererRegistry.INSTANCE.register(PokeBikeItems.BLACK_BIKE.get(), new BlackBikeItemRenderer()::renderByItem);
        BuiltinItemRendererRegistry.INSTANCE.register(PokeBikeItems.WHITE_BIKE.get(), new WhiteBikeItemRenderer()::renderByItem);
        // These sixteen colours and materials have no dedicated renderer class and share the
        // VariantBikeItemRenderer code, but the helper still gives each one a separate instance.
        registerVariantItemRenderer(PokeBikeItems.ORANGE_BIKE.get());
        registerVariantItemRenderer(PokeBikeItems.MAGENTA_BIKE.get());
        registerVariantItemRenderer(PokeBikeItems.LIGHT_BLUE_BIKE.get());
        registerVariantItemRenderer(PokeBikeItems.LIME_BIKE.get());
        registerVariantItemRenderer(PokeBikeItems.PINK_BIKE.get());
        registerVariantItemRenderer(PokeBikeItems.GRAY_BIKE.get());
        registerVariantItemRenderer(PokeBikeItems.LIGHT_GRAY_BIKE.get());
        registerVariantItemRenderer(PokeBikeItems.CYAN_BIKE.get());
        registerVariantItemRenderer(PokeBikeItems.PURPLE_BIKE.get());
        registerVariantItemRenderer(PokeBikeItems.BROWN_BIKE.get());
        registerVariantItemRenderer(PokeBikeItems.RAINBOW_BIKE.get());
        registerVariantItemRenderer(PokeBikeItems.DIAMOND_BIKE.get());
        registerVariantItemRenderer(PokeBikeItems.EMERALD_BIKE.get());
        registerVariantItemRenderer(PokeBikeItems.IRON_BIKE.get());
        registerVariantItemRenderer(PokeBikeItems.NETHERITE_BIKE.get());
        registerVariantItemRenderer(PokeBikeItems.COPPER_BIKE.get());
        // Every bike entity type, dedicated colour or variant alike, uses the same BikeRenderer
        // constructor as its factory. Fabric calls it with a renderer context when renderers are
        // built, giving one BikeRenderer per entity type.
        EntityRendererRegistry.register(PokeBikeEntities.RED_BIKE.get(), BikeRenderer::new);
        EntityRendererRegistry.register(PokeBikeEntities.BLUE_BIKE.get(), BikeRenderer::new);
        EntityRendererRegistry.register(PokeBikeEntities.YELLOW_BIKE.get(), BikeRenderer::new);
        EntityRendererRegistry.register(PokeBikeEntities.GREEN_BIKE.get(), BikeRenderer::new);
        EntityRendererRegistry.register(PokeBikeEntities.BLACK_BIKE.get(), BikeRenderer::new);
        EntityRendererRegistry.register(PokeBikeEntities.WHITE_BIKE.get(), BikeRenderer::new);
        EntityRendererRegistry.register(PokeBikeEntities.ORANGE_BIKE.get(), BikeRenderer::new);
        EntityRendererRegistry.register(PokeBikeEntities.MAGENTA_BIKE.get(), BikeRenderer::new);
        EntityRendererRegistry.register(PokeBikeEntities.LIGHT_BLUE_BIKE.get(), BikeRenderer::new);
        EntityRendererRegistry.register(PokeBikeEntities.LIME_BIKE.get(), BikeRenderer::new);
        EntityRendererRegistry.register(PokeBikeEntities.PINK_BIKE.get(), BikeRenderer::new);
        EntityRendererRegistry.register(PokeBikeEntities.GRAY_BIKE.get(), BikeRenderer::new);
        EntityRendererRegistry.register(PokeBikeEntities.LIGHT_GRAY_BIKE.get(), BikeRenderer::new);
        EntityRendererRegistry.register(PokeBikeEntities.CYAN_BIKE.get(), BikeRenderer::new);
        EntityRendererRegistry.register(PokeBikeEntities.PURPLE_BIKE.get(), BikeRenderer::new);
        EntityRendererRegistry.register(PokeBikeEntities.BROWN_BIKE.get(), BikeRenderer::new);
        EntityRendererRegistry.register(PokeBikeEntities.RAINBOW_BIKE.get(), BikeRenderer::new);
        EntityRendererRegistry.register(PokeBikeEntities.DIAMOND_BIKE.get(), BikeRenderer::new);
        EntityRendererRegistry.register(PokeBikeEntities.EMERALD_BIKE.get(), BikeRenderer::new);
        EntityRendererRegistry.register(PokeBikeEntities.IRON_BIKE.get(), BikeRenderer::new);
        EntityRendererRegistry.register(PokeBikeEntities.NETHERITE_BIKE.get(), BikeRenderer::new);
        EntityRendererRegistry.register(PokeBikeEntities.COPPER_BIKE.get(), BikeRenderer::new);
    }

    /**
     * Because the renderer is constructed inside this call, each item passed in gets its own
     * VariantBikeItemRenderer bound to its registration, rather than sharing one across items.
     */
    private static void registerVariantItemRenderer(Item item) {
        BuiltinItemRendererRegistry.INSTANCE.register(item, new VariantBikeItemRenderer()::renderByItem);
    }
}
