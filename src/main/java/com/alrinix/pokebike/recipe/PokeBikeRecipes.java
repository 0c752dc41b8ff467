/*
 * When the config turns native recipes off, removes this mod's bike and wrench recipes from the
 * server's recipe manager once the server has started. Recipes whose id is in a fixed set are
 * filtered out and the remaining list is written back, so every recipe with another id stays.
 */
package com.alrinix.pokebike.recipe;

import com.alrinix.pokebike.PokeBike;
import com.alrinix.pokebike.config.PokeBikeConfig;

import dev.architectury.event.events.common.LifecycleEvent;

import java.util.List;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeManager;

public final class PokeBikeRecipes {
    /**
     * The set holds 23 ids: sixteen colours, six materials and the wrench. Set.of throws on a
     * duplicate entry when the class loads, so each id must be unique.
     */
    private static final Set<ResourceLocation> NATIVE_RECIPE_IDS = Set.of(
            PokeBike.id("red_bike"),
            PokeBike.id("blue_bike"),
            PokeBike.id("yellow_bike"),
            PokeBike.id("green_bike"),
            PokeBike.id("black_bike"),
            PokeBike.id("white_bike"),
            PokeBike.id("orange_bike"),
            PokeBike.id("magenta_bike"),
            PokeBike.id("light_blue_bike"),
            PokeBike.id("lime_bike"),
            PokeBike.id("pink_bike"),
            PokeBike.id("gray_bike"),
            PokeBike.id("light_gray_bike"),
            PokeBike.id("cyan_bike"),
            PokeBike.id("purple_bike"),
            PokeBike.id("brown_bike"),
            PokeBike.id("rainbow_bike"),
            PokeBike.id("diamond_bike"),
            PokeBike.id("emerald_bike"),
            PokeBike.id("iron_bike"),
            PokeBike.id("netherite_bike"),
            PokeBike.id("copper_bike"),
            PokeBike.id("wrench")
    );
    private PokeBikeRecipes() {
    }

    public static void register() {
        // The listener only runs after the server has started, so the recipe manager already holds
        // the loaded recipes by then.
        LifecycleEvent.SERVER_STARTED.register(server -> applyNativeRecipeConfig(server.getRecipeManager()));
    }

    public static void applyNativeRecipeConfig(RecipeManager recipeManager) {
        // When native recipes are enabled, the method returns at once and the recipe list is left
        // untouched.
        if (PokeBikeConfig.get().enableNativeRecipes) {
            return;
        }

        // A recipe is kept only if its id is not in the set.
        List<RecipeHolder<?>> filteredRecipes = recipeManager.getRecipes().stream()
                .filter(recipe -> !NATIVE_RECIPE_IDS.contains(recipe.id()))
                .toList();
        recipeManager.replaceRecipes(filteredRecipes);
        PokeBike.LOGGER.info("PokeBike native recipes are disabled by config. Removed {} built-in recipes.", NATIVE_RECIPE_IDS.size());
    }
}
