/*
 * Holds the mod's shared identity, meaning the "pokebike" namespace and a logger named after it,
 * plus a single common startup entry point. The init method calls each subsystem's loader once in
 * a fixed sequence, loading the config before any registration step. The id helper builds every
 * namespaced resource location the other classes use.
 */
package com.alrinix.pokebike;

import com.alrinix.pokebike.command.PokeBikeCommands;
import com.alrinix.pokebike.config.PokeBikeConfig;
import com.alrinix.pokebike.entity.PokeBikeEntities;
import com.alrinix.pokebike.item.PokeBikeCreativeTabs;
import com.alrinix.pokebike.item.PokeBikeItems;
import com.alrinix.pokebike.network.PokeBikeNetwork;
import com.alrinix.pokebike.recipe.PokeBikeRecipes;
import com.alrinix.pokebike.sound.PokeBikeSounds;
import com.alrinix.pokebike.world.DecorativeBikeManager;

import net.minecraft.resources.ResourceLocation;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class PokeBike {
    public static final String MOD_ID = "pokebike";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    private PokeBike() {
    }

    /**
     * Runs the loaders in exactly this sequence with no guard, so a second call would run every
     * loader again.
     */
    public static void init() {
        PokeBikeConfig.load();
        PokeBikeEntities.register();
        PokeBikeItems.register();
        PokeBikeSounds.register();
        PokeBikeCreativeTabs.register();
        PokeBikeNetwork.init();
        PokeBikeRecipes.register();
        DecorativeBikeManager.register();
        PokeBikeCommands.register();
    }

    /**
     * Puts the path under the mod namespace, e.g. id("geo/red_bike.geo.json") gives
     * pokebike:geo/red_bike.geo.json.
     */
    public static ResourceLocation id(String path) {
        return ResourceLocation.fromNamespaceAndPath(MOD_ID, path);
    }
}
