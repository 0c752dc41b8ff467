package com.alrinix.pokebike.client.gui;

import net.minecraft.client.gui.screens.Screen;

/**
 * Creates PokeBike's config UI.
 *
 * <p>Cloth Config is optional. It is probed only with a string class name at
 * runtime and is referenced only by {@link PokeBikeClothConfigScreen}.</p>
 */
public final class PokeBikeConfigScreens {
    private static final String CLOTH_BUILDER_CLASS = "me.shedaniel.clothconfig2.api.ConfigBuilder";

    private PokeBikeConfigScreens() {
    }

    public static Screen create(Screen parent) {
        // The Cloth class is referenced only after this check, so the game never loads it when
        // Cloth Config is missing.
        if (isClothConfigAvailable()) {
            Screen clothScreen = PokeBikeClothConfigScreen.create(parent);

            if (clothScreen != null) {
                return clothScreen;
            }
        }

        return new PokeBikeConfigScreen(parent);
    }

    public static boolean isClothConfigAvailable() {
        try {
            // Passing false avoids running Cloth's static initialisers just to check whether the
            // class is present.
            Class.forName(CLOTH_BUILDER_CLASS, false, PokeBikeConfigScreens.class.getClassLoader());
            return true;
        } catch (ClassNotFoundException exception) {
            return false;
        }
    }
}
