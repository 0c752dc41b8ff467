/*
 * Boots one non-dedicated Fabric game for the whole class and checks what the mod's entrypoints
 * left behind. It checks the server config file, every bike's entity type and item, the wrench,
 * the bell sound, the creative tab order, the client-to-server receivers and the command. It then
 * checks the client config, key mappings, tick hook, item and entity renderers and
 * server-to-client receiver, and finally the command replies to an empty-handed player. All tests
 * share the one booted game, so anything a test changes is still there for the next.
 */
package com.alrinix.pokebike;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.architectury.networking.NetworkManager;

import java.nio.file.Files;
import java.util.List;

import com.alrinix.pokebike.client.PokeBikeClient;
import com.alrinix.pokebike.client.render.BikeRenderer;
import com.mojang.blaze3d.vertex.PoseStack;

import com.alrinix.pokebike.network.PokeBikeNetwork;

import net.fabricmc.fabric.api.client.rendering.v1.BuiltinItemRendererRegistry;
import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientboundSystemChatPacket;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import standin.Host;

/** Job 1: the Fabric main entrypoint registers everything and the command exists once the server runs. */
public class FabricStartTest {
    /**
     * The 22 colour names in the order the creative tab must list them; other test classes reuse
     * this list to visit every bike.
     */
    public static final List<String> COLOURS = List.of("red", "blue", "yellow", "green", "black", "white", "orange", "magenta", "light_blue",
            "lime", "pink", "gray", "light_gray", "cyan", "purple", "brown", "rainbow", "diamond", "emerald", "iron", "netherite", "copper");

    @BeforeAll
    static void boot() {
        // TestGame.boot() uses the fabric loader on a non-dedicated host, and it does nothing if a
        // server is already running in this JVM.
        TestGame.boot();
    }

    @Test
    void registersConfigContentReceiversAndCommand() {
        // The server config is written to disk during start, before any command or save has run.
        assertTrue(Files.isRegularFile(TestGame.gameDir().resolve("config/pokebike/pokebike-server.json")));
        for (String colour : COLOURS) {
            // Each entity type and its item share one id, for example pokebike:light_blue_bike for
            // the colour light_blue.
            ResourceLocation id = ResourceLocation.fromNamespaceAndPath("pokebike", colour + "_bike");
            // Passing the id as the message names the missing entry when an assertion fails.
            assertNotNull(BuiltInRegistries.ENTITY_TYPE.get(id), id.toString());
            assertNotNull(BuiltInRegistries.ITEM.get(id), id.toString());
        }
        assertNotNull(BuiltInRegistries.ITEM.get(ResourceLocation.fromNamespaceAndPath("pokebike", "wrench")));
        assertNotNull(BuiltInRegistries.SOUND_EVENT.get(ResourceLocation.fromNamespaceAndPath("pokebike", "bike_bell")));

        CreativeModeTab tab = BuiltInRegistries.CREATIVE_MODE_TAB.get(ResourceLocation.fromNamespaceAndPath("pokebike", "pokebike"));
        List<String> tabItems = tab.getDisplayItems().stream().map(ItemStack::getItem).map(BuiltInRegistries.ITEM::getKey).map(ResourceLocation::getPath).toList();
        // The first 22 tab entries must be the bikes in COLOURS order and the 23rd, at index 22,
        // the wrench; nothing after that is checked.
        assertEquals(COLOURS.stream().map(colour -> colour + "_bike").toList(), tabItems.subList(0, 22));
        assertEquals("wrench", tabItems.get(22));

        // The input, bell and headlight payloads each need a server-side receiver, or client
        // presses would reach the server with nothing to handle them.
        assertTrue(NetworkManager.hasReceiver(NetworkManager.Side.C2S, PokeBikeNetwork.BIKE_INPUT_TYPE));
        assertTrue(NetworkManager.hasReceiver(NetworkManager.Side.C2S, PokeBikeNetwork.BIKE_BELL_TYPE));
        assertTrue(NetworkManager.hasReceiver(NetworkManager.Side.C2S, PokeBikeNetwork.BIKE_HEADLIGHT_TYPE));
        // The pokebike literal must be a direct child of the dispatcher root once the server runs.
        assertNotNull(TestGame.server().getCommands().getDispatcher().getRoot().getChild("pokebike"));
    }

    /** Job 2: the client entrypoint's config file, keys, tick hook, item and entity renderers and S2C receiver. */
    @Test
    void clientEntrypointWiresKeysTickRenderersAndReceiver() {
        // The client entrypoint writes its own config file, separate from the server one.
        assertTrue(Files.isRegularFile(TestGame.gameDir().resolve("config/pokebike/pokebike-client.json")));
        Minecraft minecraft = Minecraft.getInstance();
        // Each mapping is compared as name:code, and the whole list must match exactly, so an
        // extra mapping on Fabric, such as a style key, would fail here.
        assertEquals(List.of("key.pokebike.bell:73", "key.pokebike.headlight:79"),
                minecraft.options.keyMappings.stream().map(key -> key.getName() + ":" + key.getKey()).toList());
        // A click queued before the tick must be gone after it, which proves the client tick hook
        // ran and drained the key.
        PokeBikeClient.RING_BELL_KEY.click();
        Host.tick();
        assertFalse(PokeBikeClient.RING_BELL_KEY.consumeClick(), "the client tick drains key presses");

        for (String colour : COLOURS) {
            ResourceLocation id = ResourceLocation.fromNamespaceAndPath("pokebike", colour + "_bike");
            MultiBufferSource.Recording buffers = new MultiBufferSource.Recording();
            // Each bike item needs an entry in Fabric's builtin item renderer registry; drawing it
            // in the GUI context into recording buffers captures the render types it used.
            BuiltinItemRendererRegistry.INSTANCE.get(BuiltInRegistries.ITEM.get(id))
                    .render(new ItemStack(BuiltInRegistries.ITEM.get(id)), ItemDisplayContext.GUI, new PoseStack(), buffers, 0, 0);
            // Each item draws with its own colour's texture (the rainbow one with its animated frames).
            assertFalse(buffers.buffers().isEmpty(), colour);
            // Each render type's texture path must start with textures/entity/ and the colour, so
            // the red item passes only with paths under textures/entity/red.
            assertTrue(buffers.buffers().keySet().stream().map(RenderType::texture)
                    .allMatch(texture -> texture.getPath().startsWith("textures/entity/" + colour)), colour);
            // A client-side entity of each type is created only to ask the dispatcher which
            // renderer it maps to.
            Entity bike = BuiltInRegistries.ENTITY_TYPE.get(id).create(minecraft.level);
            assertInstanceOf(BikeRenderer.class, minecraft.getEntityRenderDispatcher().getRenderer(bike));
        }
        // The visual policy receiver exists only when the client entrypoint has run, unlike the
        // dedicated server case.
        assertTrue(NetworkManager.hasReceiver(NetworkManager.Side.S2C, PokeBikeNetwork.VISUAL_POLICY_TYPE));
    }

    @Test
    void durabilityWithEmptyHandsFailsInRedAndUnknownSubcommandIsASyntaxError() {
        // With nothing held and no bike ridden, the durability subcommand replies with exactly
        // this one message.
        assertEquals(List.of("No bike or wrench durability found. Ride a bike or hold a bike/wrench."), TestGame.run("/pokebike durability"));
        List<Packet> sent = TestGame.player().connection.sent();
        // The newest packet must be system chat whose colour is red's RGB value, so the failure is
        // shown in red and not only sent as text.
        assertEquals(ChatFormatting.RED.getColor(), ((MutableComponent) ((ClientboundSystemChatPacket) sent.get(sent.size() - 1)).content()).getColor());
        // An unknown word after pokebike fails parsing, so the first reply is the command parser's
        // syntax error text, not a mod message.
        assertEquals("Incorrect argument for command", TestGame.run("/pokebike nosuch").get(0));
    }
}
