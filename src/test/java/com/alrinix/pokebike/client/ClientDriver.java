/*
 * Helpers that read a screen the way a player would: the labels of its widgets, the text it draws,
 * and pressing a button by its label.
 */
package com.alrinix.pokebike.client;

import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;

/** What a player sees on a screen and does with its buttons. */
final class ClientDriver {
    private ClientDriver() {
    }

    static List<String> labels(Screen screen) {
        return screen.renderables().stream().map(widget -> widget.getMessage().getString()).toList();
    }

    /**
     * Renders once with the mouse at 0,0 and a partial tick of zero, then returns the drawn
     * strings in draw order.
     */
    static List<String> drawn(Screen screen) {
        GuiGraphics graphics = new GuiGraphics();
        screen.render(graphics, 0, 0, 0.0F);
        return graphics.getDrawnStrings().stream().map(GuiGraphics.DrawnString::text).toList();
    }

    /**
     * If a label appears twice, the first widget with it is pressed, and that widget must be a
     * Button or the cast throws.
     */
    static void press(Screen screen, String label) {
        ((Button) screen.renderables().get(labels(screen).indexOf(label))).press();
    }
}
