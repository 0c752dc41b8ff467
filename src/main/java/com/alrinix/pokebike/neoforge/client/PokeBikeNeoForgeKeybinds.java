/*
 * Declares one key mapping, Alt+P by default, under the pokebike category; its UNIVERSAL conflict
 * context lets it fire both in game and while a screen is open.
 */
package com.alrinix.pokebike.neoforge.client;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.KeyMapping;
import net.neoforged.neoforge.client.settings.KeyConflictContext;
import net.neoforged.neoforge.client.settings.KeyModifier;

import org.lwjgl.glfw.GLFW;

public final class PokeBikeNeoForgeKeybinds {
    public static final KeyMapping OPEN_STYLE = new KeyMapping(
            "key.pokebike.open_style",
            KeyConflictContext.UNIVERSAL,
            KeyModifier.ALT,
            InputConstants.Type.KEYSYM,
            GLFW.GLFW_KEY_P,
            "key.pokebike.category"
    );
}
