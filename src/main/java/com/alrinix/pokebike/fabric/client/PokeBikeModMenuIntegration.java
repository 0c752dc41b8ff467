/*
 * Lets Mod Menu open the mod's settings by handing it PokeBikeConfigScreens.create, which receives
 * the parent screen and returns the configuration screen.
 */
package com.alrinix.pokebike.fabric.client;

import com.alrinix.pokebike.client.gui.PokeBikeConfigScreens;
import com.terraformersmc.modmenu.api.ConfigScreenFactory;
import com.terraformersmc.modmenu.api.ModMenuApi;

public final class PokeBikeModMenuIntegration implements ModMenuApi {
    @Override
    public ConfigScreenFactory<?> getModConfigScreenFactory() {
        return PokeBikeConfigScreens::create;
    }
}
