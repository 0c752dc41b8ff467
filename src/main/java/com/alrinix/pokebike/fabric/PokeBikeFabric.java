/*
 * Runs the shared PokeBike initialisation when Fabric loads the mod on either side.
 */
package com.alrinix.pokebike.fabric;

import com.alrinix.pokebike.PokeBike;

import net.fabricmc.api.ModInitializer;

public final class PokeBikeFabric implements ModInitializer {
    @Override
    public void onInitialize() {
        PokeBike.init();
    }
}
