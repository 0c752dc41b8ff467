/*
 * Writes a server config that turns native recipes off, then boots the game and checks the loaded
 * recipes. The file must exist before TestGame.boot, because the check is about what happens on
 * start. The test expects no recipe with a native id to be left, and the recipe list to be exactly
 * the vanilla stick recipe.
 */
package com.alrinix.pokebike.recipe;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alrinix.pokebike.FabricStartTest;
import com.alrinix.pokebike.TestGame;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.crafting.RecipeHolder;

import org.junit.jupiter.api.Test;

/** Job 26: with enableNativeRecipes false in the server config file, the mod's recipes are removed on start and others stay. */
class DisabledRecipesTest {
    /**
     * One id per colour bike plus the wrench, all in the pokebike namespace.
     */
    static final List<ResourceLocation> NATIVE_IDS = java.util.stream.Stream.concat(FabricStartTest.COLOURS.stream().map(colour -> colour + "_bike"), java.util.stream.Stream.of("wrench"))
            .map(path -> ResourceLocation.fromNamespaceAndPath("pokebike", path)).toList();

    @Test
    void disabledNativeRecipesAreRemovedOnStart() throws IOException {
        Path config = TestGame.gameDir().resolve("config/pokebike/pokebike-server.json");
        // Creates the config/pokebike folders so the write below cannot fail on a missing
        // directory.
        Files.createDirectories(config.getParent());
        Files.writeString(config, "{\"enableNativeRecipes\": false}");
        TestGame.boot();
        List<ResourceLocation> ids = TestGame.server().getRecipeManager().getRecipes().stream().map(RecipeHolder::id).toList();
        assertTrue(ids.stream().noneMatch(NATIVE_IDS::contains));
        // An exact list: besides the removed mod recipes, this test game loads only
        // minecraft:stick.
        assertEquals(List.of(ResourceLocation.withDefaultNamespace("stick")), ids);
    }
}
