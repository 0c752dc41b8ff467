/*
 * Boots the game with the current config and checks the recipe manager after start. Each native
 * id, one per colour bike plus the wrench, must be present next to the vanilla stick recipe. Each
 * recipe in the pokebike namespace must produce the item that is registered under the recipe's own
 * id.
 */
package com.alrinix.pokebike.recipe;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alrinix.pokebike.FabricStartTest;
import com.alrinix.pokebike.TestGame;

import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.crafting.RecipeHolder;

import org.junit.jupiter.api.Test;

/** Job 26: the 23 shipped recipes load on server start, each making the item of its own id. */
class NativeRecipesTest {
    /**
     * One id per colour bike plus the wrench, all in the pokebike namespace.
     */
    static final List<ResourceLocation> NATIVE_IDS = java.util.stream.Stream.concat(FabricStartTest.COLOURS.stream().map(colour -> colour + "_bike"), java.util.stream.Stream.of("wrench"))
            .map(path -> ResourceLocation.fromNamespaceAndPath("pokebike", path)).toList();

    @Test
    void theModsRecipesAreThereAfterStart() {
        TestGame.boot();
        Set<ResourceLocation> ids = TestGame.server().getRecipeManager().getRecipes().stream().map(RecipeHolder::id).collect(Collectors.toSet());
        // containsAll only checks that they are present; other recipes may be loaded too.
        assertTrue(ids.containsAll(NATIVE_IDS));
        assertTrue(ids.contains(ResourceLocation.withDefaultNamespace("stick")));
        for (RecipeHolder<?> recipe : TestGame.server().getRecipeManager().getRecipes()) {
            if (recipe.id().getNamespace().equals("pokebike")) {
                // For example, pokebike:wrench must produce the item registered as
                // pokebike:wrench.
                assertEquals(recipe.id(), BuiltInRegistries.ITEM.getKey(recipe.value().result().getItem()));
            }
        }
    }
}
