/*
 * Boots the game under NeoForge with a client and finds the mod's style key mapping once, then
 * drives it in two tests that share the static game, screen and server config. Pressing the key
 * and ticking opens the visual selection screen, whose labels mark the current choices with "> ...
 * <". Pressing buttons moves those marks and writes the choices to the client config. With
 * allowClientBikeVisuals cleared, the same press leaves no screen open and the client receives the
 * locked message instead.
 */
package com.alrinix.pokebike.client;

import static org.junit.jupiter.api.Assertions.*;

import com.alrinix.pokebike.TestGame;
import com.alrinix.pokebike.client.gui.PokeBikeVisualSelectionScreen;
import com.alrinix.pokebike.config.PokeBikeConfig;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.protocol.Packet;
import net.neoforged.neoforge.client.settings.KeyModifier;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

import standin.Host;

/** Job 41 under NeoForge: Alt+P opens the visual selection screen. */
class ClientNeoForgeTest {
    static Minecraft mc;
    static KeyMapping altP;

    @BeforeAll
    static void boot() {
        TestGame.boot("neoforge", false);
        mc = Minecraft.getInstance();
        // orElseThrow fails the whole class at setup if no registered mapping carries this name.
        altP = mc.options.keyMappings.stream().filter(key -> key.getName().equals("key.pokebike.open_style")).findFirst().orElseThrow();
    }

    @Test
    void altPOpensTheSelectionWhereChoicesAreStoredAndMarked() {
        // Both parts are compared as one list, so a failure shows the modifier and the key
        // together.
        assertEquals(List.of(KeyModifier.ALT, GLFW.GLFW_KEY_P), List.of(altP.getKeyModifier(), altP.getKey()));
        altP.click();
        // The screen is checked only after Host.tick, so the click is handled on a client tick and
        // not at the moment of the click.
        Host.tick();
        Screen screen = assertInstanceOf(PokeBikeVisualSelectionScreen.class, mc.screen);
        // Before any choice, Style A and the Default colour are the marked entries; only the first
        // four labels are pinned, so later colour buttons may change freely.
        assertEquals(List.of("> Style A <", "Style B", "> Default (each bike's own color) <", "Red"), ClientDriver.labels(screen).subList(0, 4));

        ClientDriver.press(screen, "Style B");
        ClientDriver.press(screen, "Emerald");
        List<String> labels = ClientDriver.labels(screen);
        assertEquals(List.of("Style A", "> Style B <", "Default (each bike's own color)"), labels.subList(0, 3));
        // Skipping the first marked label, which is the style, leaves exactly one marked colour,
        // so Emerald took the mark from Default instead of adding a second one.
        assertEquals(List.of("> Emerald <"), labels.stream().filter(label -> label.startsWith(">")).skip(1).toList());
        // Stored ids are lower case with underscores, so the button "Style B" is saved as style_b.
        assertEquals(List.of("style_b", "emerald"), List.of(PokeBikeClientConfig.getBikeStyle().id(), PokeBikeClientConfig.getVisualOverride().id()));
        ClientDriver.press(screen, "Done");
        // Done closes the screen outright, leaving no screen open.
        assertNull(mc.screen);
    }

    @Test
    void lockedByTheServerItClosesWithTheLockedMessage() {
        List<Packet> messages = new ArrayList<>();
        Host.onClientMessage(messages::add);
        PokeBikeConfig.get().allowClientBikeVisuals = false;
        altP.click();
        Host.tick();
        // The flag is restored before the assertions, so the other test never runs with visuals
        // locked even when an assertion below fails.
        PokeBikeConfig.get().allowClientBikeVisuals = true;
        assertNull(mc.screen);
        assertEquals(List.of("The server has locked bike visuals, so you can't change them here."), TestGame.texts(messages));
    }
}
