// The stand-in host's config button: opens the mod's config screen as Mod Menu (Fabric) or the mod list (NeoForge) does, and prints it.
package standin;

import com.terraformersmc.modmenu.api.ModMenuApi;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;

public final class ConfigScreens {
    private ConfigScreens() {
    }

    /** The screen the config button opens (set as the current screen). */
    public static Screen open() {
        Minecraft minecraft = Minecraft.getInstance();
        Screen parent = minecraft.screen;
        Screen screen;
        if (Host.loader().equals("fabric")) {
            ModMenuApi api = FabricLoader.entrypoints("modmenu", ModMenuApi.class).get(0);
            screen = api.getModConfigScreenFactory().create(parent);
        } else {
            IConfigScreenFactory factory = NeoForgeLoader.container("pokebike").getCustomExtension(IConfigScreenFactory.class)
                    .orElseThrow(() -> new IllegalStateException("The mod registered no config screen"));
            screen = factory.createScreen(NeoForgeLoader.container("pokebike"), parent);
        }
        minecraft.setScreen(screen);
        return screen;
    }

    /** Prints the screen's title, what it draws, and its widgets' labels. */
    public static void print(Screen screen) {
        System.out.println("[Screen] " + screen.getClass().getSimpleName() + ": " + Launcher.text(screen.getTitle()));
        GuiGraphics graphics = new GuiGraphics();
        screen.render(graphics, 0, 0, 0.0F);
        graphics.getDrawnStrings().forEach(drawn -> System.out.println("[Text] " + drawn.text()));
        screen.renderables().forEach(widget -> System.out.println("[Widget] " + Launcher.text(widget.getMessage())));
    }
}
