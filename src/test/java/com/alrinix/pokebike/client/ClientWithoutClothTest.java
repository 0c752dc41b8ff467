/*
 * With the Cloth Config builder class absent, checks that the config screen the mod menu opens is
 * the plain screen, and that it draws a title, an install hint and the server and client config
 * file paths under the game directory. It also checks that Done closes the screen.
 */
package com.alrinix.pokebike.client;

import static org.junit.jupiter.api.Assertions.*;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import com.alrinix.pokebike.TestGame;
import com.alrinix.pokebike.client.gui.PokeBikeConfigScreen;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;

import org.junit.jupiter.api.Test;

import standin.ConfigScreens;

/** Job 40 with Cloth Config off the classpath (its own Surefire execution): the plain screen names both config files. */
class ClientWithoutClothTest {
    @Test
    void modMenuOpensThePlainScreenShowingBothConfigPaths() {
        // The probe looks for the Cloth builder class file on this class loader; when it is
        // present the test is skipped, not failed.
        assumeTrue(getClass().getClassLoader().getResource("me/shedaniel/clothconfig2/api/ConfigBuilder.class") == null, "run without Cloth");
        TestGame.boot();
        Screen screen = assertInstanceOf(PokeBikeConfigScreen.class, ConfigScreens.open());
        // Path.resolve drops the trailing slash, so "/" is added again before each file name in
        // the expected lines.
        String dir = TestGame.gameDir().resolve("config/pokebike/").toString();
        // Drawn strings come in draw order: the Done button first, then the title, the hint and
        // the two paths.
        assertEquals(List.of("Done", "PokeBike Settings", "Install Cloth Config to edit these settings in game.",
                "Server config: " + dir + "/pokebike-server.json", "Client config: " + dir + "/pokebike-client.json"), ClientDriver.drawn(screen));
        ClientDriver.press(screen, "Done");
        assertNull(Minecraft.getInstance().screen);
    }
}
