/*
 * Edits two server-side flags: whether clients may pick their own bike visuals, and whether the
 * default bike style is forced while visuals are locked. The constructor copies both values from
 * PokeBikeConfig.copyCurrent() into fields. The toggle buttons flip those fields and relabel
 * themselves, so nothing is written while the screen is open. Save takes a fresh copy of the
 * config, overwrites only these two fields and hands it to saveServerConfig. Cancel calls onClose
 * instead. The inherited isEditable decides whether the toggles can be pressed.
 */
package com.alrinix.pokebike.client.gui;

import com.alrinix.pokebike.config.PokeBikeConfig;

import net.minecraft.network.chat.Component;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.client.gui.components.Tooltip;

public final class PokeBikeVisualLockConfigScreen extends AbstractPokeBikeConfigScreen {
    private Button allowClientBikeVisualsButton;
    private Button forceDefaultBikeStyleWhenLockedButton;

    /**
     * Pending values are set once in the constructor rather than in init, so a resize that re-runs
     * init keeps unsaved toggles.
     */
    private boolean allowClientBikeVisuals;
    private boolean forceDefaultBikeStyleWhenVisualsLocked;

    public PokeBikeVisualLockConfigScreen(Screen parent) {
        super(Component.translatable("screen.pokebike.config.visual_lock_button"), parent);
        PokeBikeConfig config = PokeBikeConfig.copyCurrent();
        this.allowClientBikeVisuals = config.allowClientBikeVisuals;
        this.forceDefaultBikeStyleWhenVisualsLocked = config.forceDefaultBikeStyleWhenVisualsLocked;
    }

    @Override
    protected void init() {
        super.init();

        int buttonWidth = 220;
        int buttonHeight = 20;
        // Centres the 220-wide column; for example, a width of 400 gives left = 200 - 110 = 90.
        int left = this.width / 2 - buttonWidth / 2;
        int y = 84;

        // Starts with an empty label; updateToggleLabels fills it in at the end of init, once both
        // buttons exist.
        this.allowClientBikeVisualsButton = addRenderableWidget(Button.builder(Component.empty(), button -> {
            this.allowClientBikeVisuals = !this.allowClientBikeVisuals;
            updateToggleLabels();
        }).bounds(left, y, buttonWidth, buttonHeight).build());
        this.allowClientBikeVisualsButton.setTooltip(Tooltip.create(Component.translatable("screen.pokebike.config.allow_client_bike_visuals.tooltip")));
        y += 36;
        this.forceDefaultBikeStyleWhenLockedButton = addRenderableWidget(Button.builder(Component.empty(), button -> {
            this.forceDefaultBikeStyleWhenVisualsLocked = !this.forceDefaultBikeStyleWhenVisualsLocked;
            updateToggleLabels();
        }).bounds(left, y, buttonWidth, buttonHeight).build());
        this.forceDefaultBikeStyleWhenLockedButton.setTooltip(Tooltip.create(Component.translatable("screen.pokebike.config.force_default_bike_style_when_visuals_locked.tooltip")));

        y += 52;
        // Save and Cancel split the 220-pixel column as 108 + 4 gap + 108.
        addRenderableWidget(Button.builder(Component.translatable("screen.pokebike.config.save"), button -> saveConfig())
                .bounds(left, y, 108, buttonHeight)
                .build());
        addRenderableWidget(Button.builder(CommonComponents.GUI_CANCEL, button -> onClose())
                .bounds(left + 112, y, 108, buttonHeight)
                .build());

        // Must run after both toggle buttons are assigned, because updateToggleLabels dereferences
        // both fields.
        updateToggleLabels();
        // Only the two toggles are deactivated; the Save and Cancel buttons stay active.
        boolean editable = isEditable();
        this.allowClientBikeVisualsButton.active = editable;
        this.forceDefaultBikeStyleWhenLockedButton.active = editable;
    }

    @Override
    public void render(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        // Draws the background first, then the widgets via super.render, then the header, note and
        // footer text on top.
        renderBackground(guiGraphics, mouseX, mouseY, partialTick);
        super.render(guiGraphics, mouseX, mouseY, partialTick);
        renderHeader(guiGraphics, Component.translatable("screen.pokebike.config.visual_lock_button.hint"));
        guiGraphics.drawCenteredString(this.font, Component.translatable("screen.pokebike.config.visual_lock_button.note"), this.width / 2, 56, 0xB0B0B0);
        renderFooter(guiGraphics);
    }

    private void updateToggleLabels() {
        this.allowClientBikeVisualsButton.setMessage(toggleLabel("screen.pokebike.config.allow_client_bike_visuals", this.allowClientBikeVisuals));
        this.forceDefaultBikeStyleWhenLockedButton.setMessage(toggleLabel("screen.pokebike.config.force_default_bike_style_when_visuals_locked", this.forceDefaultBikeStyleWhenVisualsLocked));
    }

    private void saveConfig() {
        // Re-copies the current config instead of reusing the constructor snapshot, so fields this
        // screen does not edit keep their latest values.
        PokeBikeConfig updated = PokeBikeConfig.copyCurrent();
        updated.allowClientBikeVisuals = this.allowClientBikeVisuals;
        updated.forceDefaultBikeStyleWhenVisualsLocked = this.forceDefaultBikeStyleWhenVisualsLocked;
        saveServerConfig(updated);
    }
}
