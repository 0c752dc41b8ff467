/*
 * Boots the game on the NeoForge loader, not dedicated, and checks in one test that the NeoForge
 * client wiring took effect. It checks for three key mappings including the open-style key, a
 * BikeRenderer for every colour, a tick hook that drains key clicks, the common registration, and
 * a Cloth Config screen from the container's factory.
 */
package com.alrinix.pokebike;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import com.alrinix.pokebike.client.render.BikeRenderer;
import com.alrinix.pokebike.entity.PokeBikeEntities;

import java.util.List;

import me.shedaniel.clothconfig2.gui.ClothConfigScreen;

import net.minecraft.client.Minecraft;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

import org.junit.jupiter.api.Test;

import standin.ConfigScreens;
import standin.Host;

/** Job 3: under NeoForge the @Mod class wires the client the NeoForge way, then the common init runs. */
class NeoForgeStartTest {
    @Test
    void modClassWiresKeysRenderersTickAndConfigScreen() {
        // TestGame.boot does nothing once a server exists, so this class must run in its own JVM;
        // a Fabric boot earlier in the same JVM would leave it on Fabric.
        TestGame.boot("neoforge", false);
        Minecraft minecraft = Minecraft.getInstance();
        // The exact order and count matter: bell, headlight, then the NeoForge-only open-style
        // key.
        assertEquals(List.of("key.pokebike.bell", "key.pokebike.headlight", "key.pokebike.open_style"),
                minecraft.options.keyMappings.stream().map(key -> key.getName()).toList());
        for (String colour : FabricStartTest.COLOURS) {
            ResourceLocation id = ResourceLocation.fromNamespaceAndPath("pokebike", colour + "_bike");
            assertInstanceOf(BikeRenderer.class, minecraft.getEntityRenderDispatcher().getRenderer(BuiltInRegistries.ENTITY_TYPE.get(id).create(minecraft.level)));
        }
        // Index 0 is the bell mapping, going by the order asserted above.
        minecraft.options.keyMappings.get(0).click();
        Host.tick();
        assertFalse(minecraft.options.keyMappings.get(0).consumeClick(), "the client tick event drains key presses");

        // A registered red bike entity type shows that the common init ran after the client
        // wiring.
        assertNotNull(PokeBikeEntities.RED_BIKE.get(), "the common init ran");
        assertInstanceOf(ClothConfigScreen.class, ConfigScreens.open(), "the container's config screen factory");
    }
}
