/*
 * Drives client-side bike behaviour on each tick. It reloads the client config when the file
 * changes on disk and keeps the visual policy in step with the world state. It also turns the bell
 * and headlight key presses into network requests. The policy is cleared when no level is loaded
 * and copied from the local server config in singleplayer; in any other case tick leaves it
 * unchanged. init only needs to run once, and tick assumes it already has, because the config's
 * change check does nothing before the first load.
 */
package com.alrinix.pokebike.client;

import com.alrinix.pokebike.config.PokeBikeConfig;
import com.alrinix.pokebike.entity.BikeEntity;
import com.alrinix.pokebike.network.PokeBikeNetwork;
import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;

import org.lwjgl.glfw.GLFW;

public final class PokeBikeClient {
    private static final String KEY_CATEGORY = "key.categories.pokebike";
    public static final KeyMapping RING_BELL_KEY = new KeyMapping("key.pokebike.bell", InputConstants.Type.KEYSYM, GLFW.GLFW_KEY_I, KEY_CATEGORY);
    public static final KeyMapping TOGGLE_HEADLIGHT_KEY = new KeyMapping("key.pokebike.headlight", InputConstants.Type.KEYSYM, GLFW.GLFW_KEY_O, KEY_CATEGORY);
    /**
     * Guards init so the config file is read only on the first call.
     */
    private static boolean initialized;

    private PokeBikeClient() {
    }

    public static void init() {
        if (!initialized) {
            PokeBikeClientConfig.load();
            initialized = true;
        }
    }

    public static void tick(Minecraft minecraft) {
        PokeBikeClientConfig.checkExternalChangeAndReload();
        // With no level loaded, any earlier server lock is dropped so menus behave unlocked.
        if (minecraft.level == null) {
            PokeBikeClientVisualPolicy.clearServerPolicy();
        } else if (minecraft.hasSingleplayerServer()) {
            PokeBikeClientVisualPolicy.applyServerPolicy(
                    PokeBikeConfig.get().allowClientBikeVisuals,
                    PokeBikeConfig.get().forceDefaultBikeStyleWhenVisualsLocked
            );
        }

        // Drains every queued click, so presses made while not riding are discarded rather than
        // replayed later.
        while (TOGGLE_HEADLIGHT_KEY.consumeClick()) {
            // Sends only when the local player is the controlling passenger of a bike, not a
            // second rider.
            if (minecraft.player != null
                    && minecraft.player.getVehicle() instanceof BikeEntity bike
                    && bike.getControllingPassenger() == minecraft.player) {
                PokeBikeNetwork.toggleBikeHeadlight();
            }
        }

        while (RING_BELL_KEY.consumeClick()) {
            if (minecraft.player != null
                    && minecraft.player.getVehicle() instanceof BikeEntity bike
                    && bike.getControllingPassenger() == minecraft.player) {
                PokeBikeNetwork.sendBikeBell();
            }
        }
    }

    /** Visual selection is allowed unless a synced server policy locks client visuals. */
    public static boolean canOpenVisualSelection() {
        return PokeBikeClientVisualPolicy.allowsClientBikeVisuals();
    }

    /**
     * Passing true shows the message on the action bar instead of in chat, and it is skipped when
     * there is no player.
     */
    public static void showVisualsLockedMessage(Minecraft minecraft) {
        if (minecraft.player != null) {
            minecraft.player.displayClientMessage(Component.translatable("message.pokebike.visuals.locked"), true);
        }
    }
}
