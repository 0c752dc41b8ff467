/*
 * Fallback screen that draws the title, a notice, and the server and client JSON config paths,
 * with a single Done button that returns to the parent screen.
 */
package com.alrinix.pokebike.client.gui;

import com.alrinix.pokebike.config.PokeBikeConfigPaths;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;

public final class PokeBikeConfigScreen extends Screen {
    private final Screen parent;

    public PokeBikeConfigScreen(Screen parent) {
        super(Component.translatable("screen.pokebike.config.title"));
        this.parent = parent;
    }

    @Override
    protected void init() {
        int buttonWidth = 220;
        int buttonHeight = 20;
        // Centres the button horizontally. For example, a width of 480 gives 240 - 110 = 130.
        int left = this.width / 2 - buttonWidth / 2;
        // The button sits 54 below the centre, under the last text line at centre + 12.
        this.addRenderableWidget(Button.builder(CommonComponents.GUI_DONE, button -> this.onClose())
                .bounds(left, this.height / 2 + 54, buttonWidth, buttonHeight)
                .build());
    }

    @Override
    public void render(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        // The background is drawn first and the widgets are drawn over it. The text is drawn last,
        // so it lands on top.
        this.renderBackground(guiGraphics, mouseX, mouseY, partialTick);
        super.render(guiGraphics, mouseX, mouseY, partialTick);

        int centerX = this.width / 2;
        // The text lines sit at offsets 0, 24, 48 and 64 from a start 52 above the centre.
        int y = this.height / 2 - 52;
        guiGraphics.drawCenteredString(this.font, this.title, centerX, y, 0xFFFFFF);
        guiGraphics.drawCenteredString(this.font, Component.translatable("screen.pokebike.config.cloth_missing"), centerX, y + 24, 0xFFAA55);
        guiGraphics.drawCenteredString(this.font, Component.translatable("screen.pokebike.config.json_server", PokeBikeConfigPaths.serverConfigPath().toString()), centerX, y + 48, 0xA0A0A0);
        guiGraphics.drawCenteredString(this.font, Component.translatable("screen.pokebike.config.json_client", PokeBikeConfigPaths.clientConfigPath().toString()), centerX, y + 64, 0xA0A0A0);
    }

    @Override
    public void onClose() {
        // Skips switching screens when no client instance is attached.
        if (this.minecraft != null) {
            this.minecraft.setScreen(this.parent);
        }
    }
}
