package com.alrinix.pokebike;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alrinix.pokebike.network.PokeBikeNetwork;

import dev.architectury.networking.NetworkManager;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.commands.CommandSourceStack;

import org.junit.jupiter.api.Test;

import standin.Host;

/**
 * Job 4, run without the client's classes (its own Surefire execution), so a common class that loads one fails it:
 * the mod registers the visual-policy type itself, so a joining player's sync goes out.
 */
class DedicatedServerTest {
    String loader() {
        return "fabric";
    }

    @Test
    void joinSyncWorksWithoutAClient() {
        // Proves the client classes are absent on this classpath; without this the test could pass
        // with a client loaded.
        assertThrows(ClassNotFoundException.class, () -> Class.forName("net.minecraft.client.Minecraft"));
        TestGame.boot(loader(), true);
        assertTrue(NetworkManager.hasCodec(NetworkManager.Side.S2C, PokeBikeNetwork.VISUAL_POLICY_TYPE));
        // The payload type is registered for encoding, but no S2C receiver exists because no
        // client is loaded.
        assertFalse(NetworkManager.hasReceiver(NetworkManager.Side.S2C, PokeBikeNetwork.VISUAL_POLICY_TYPE));
        // The join is what sends the visual-policy sync, so it must run without error.
        Host.join("Visitor", packet -> { });
        assertEquals(1, TestGame.server().getPlayerList().getPlayers().size());

        List<String> console = new ArrayList<>();
        TestGame.server().getCommands().performPrefixedCommand(
                CommandSourceStack.forConsole(TestGame.server(), message -> console.add(message.getString())), "/pokebike reload");
        // Exactly one console line: the reload reports success and nothing else.
        assertEquals(List.of("PokeBike config reloaded."), console);
    }
}
