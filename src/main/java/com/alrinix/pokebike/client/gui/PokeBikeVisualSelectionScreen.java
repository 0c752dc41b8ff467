/*
 * Lets the player choose one of two bike styles and one visual override from every
 * BikeVisualOverride constant. Each choice is written to PokeBikeClientConfig as soon as its
 * button is clicked. Every click then calls rebuildWidgets, which re-runs init so each label is
 * recomputed and the current choice is wrapped in the "selected" translation. If
 * PokeBikeClient.canOpenVisualSelection() is false, init shows the locked message and returns to
 * the parent without adding any widgets.
 */
package com.alrinix.pokebike.client.gui;

import com.alrinix.pokebike.client.PokeBikeClient;
import com.alrinix.pokebike.client.PokeBikeClientConfig;

import net.minecraft.network.chat.Component;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.CommonComponents;

public final class PokeBikeVisualSelectionScreen extends Screen {
    private final Screen parent;

    public PokeBikeVisualSelectionScreen(Screen parent) {
        super(Component.translatable("screen.pokebike.visuals.title"));
        this.parent = parent;
    }

    @Override
    protected void init() {
        super.init();
        // Because init also runs on every rebuild and resize, this check repeats after each click,
        // not only when the screen first opens.
        if (!PokeBikeClient.canOpenVisualSelection()) {
            PokeBikeClient.showVisualsLockedMessage(this.minecraft);
            onClose();
            return;
        }
        int buttonWidth = 190;
        int buttonHeight = 20;
        int left = this.width / 2 - buttonWidth / 2;
        // Layout is relative to the screen centre; with a height of 240, the style buttons sit at
        // y 50 and 74 and the colour list starts at 114.
        int y = this.height / 2 - 70;

        addRenderableWidget(Button.builder(styleLabel(PokeBikeClientConfig.BikeStyle.STYLE_A), button -> {
            PokeBikeClientConfig.setBikeStyle(PokeBikeClientConfig.BikeStyle.STYLE_A);
            // rebuildWidgets clears the widgets and re-runs init, so styleLabel and colorLabel
            // read the new selection.
            rebuildWidgets();
        }).bounds(left, y, buttonWidth, buttonHeight).build());
        y += 24;

        addRenderableWidget(Button.builder(styleLabel(PokeBikeClientConfig.BikeStyle.STYLE_B), button -> {
            PokeBikeClientConfig.setBikeStyle(PokeBikeClientConfig.BikeStyle.STYLE_B);
            rebuildWidgets();
        }).bounds(left, y, buttonWidth, buttonHeight).build());
        y += 40;

        // Adds one button per enum constant, each 24 pixels below the last, so the column grows
        // with the number of overrides.
        for (PokeBikeClientConfig.BikeVisualOverride override : PokeBikeClientConfig.BikeVisualOverride.values()) {
            addRenderableWidget(Button.builder(colorLabel(override), button -> {
                PokeBikeClientConfig.setVisualOverride(override);
                rebuildWidgets();
            }).bounds(left, y, buttonWidth, buttonHeight).build());
            y += 24;
        }

        y += 12;
        addRenderableWidget(Button.builder(CommonComponents.GUI_DONE, button -> onClose())
                .bounds(left, y, buttonWidth, buttonHeight)
                .build());
    }

    @Override
    public void render(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        renderBackground(guiGraphics, mouseX, mouseY, partialTick);
        super.render(guiGraphics, mouseX, mouseY, partialTick);
        int centerX = this.width / 2;
        int centerY = this.height / 2;
        // Heading offsets match the button layout; with centerY 120, the style heading is at 36
        // above the buttons at 50, and the colour heading is at 100 above the list at 114.
        guiGraphics.drawCenteredString(this.font, this.title, centerX, centerY - 122, 0xFFFFFF);
        guiGraphics.drawCenteredString(this.font, Component.translatable("screen.pokebike.visuals.subtitle"), centerX, centerY - 108, 0xA0A0A0);
        guiGraphics.drawCenteredString(this.font, Component.translatable("screen.pokebike.visuals.style_section"), centerX, centerY - 84, 0xFFFFFF);
        guiGraphics.drawCenteredString(this.font, Component.translatable("screen.pokebike.visuals.color_section"), centerX, centerY - 20, 0xFFFFFF);
    }

    /**
     * Returns to the screen that opened this one; init also calls this when the selection is
     * locked.
     */
    public void onClose() {
        if (this.minecraft != null) this.minecraft.setScreen(this.parent);
    }

    /**
     * When the style is the current one, its translated name is passed as the argument to the
     * "selected" translation; otherwise the plain name is returned.
     */
    private static Component styleLabel(PokeBikeClientConfig.BikeStyle style) {
        Component styleName = Component.translatable("screen.pokebike.style." + style.id());
        return PokeBikeClientConfig.getBikeStyle() == style
                ? Component.translatable("screen.pokebike.visuals.selected", styleName)
                : styleName;
    }

    private static Component colorLabel(PokeBikeClientConfig.BikeVisualOverride override) {
        Component visualName = Component.translatable("screen.pokebike.visuals.option." + override.id());
        return PokeBikeClientConfig.getVisualOverride() == override
                ? Component.translatable("screen.pokebike.visuals.selected", visualName)
                : visualName;
    }
}
