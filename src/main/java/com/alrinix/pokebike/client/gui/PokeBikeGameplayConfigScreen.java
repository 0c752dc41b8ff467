/*
 * Edits the bike gameplay settings. Four on/off toggles cover fall damage, lava breaking the bike
 * instantly, returning the bike to the inventory on dismount and switching off the headlight on
 * dismount. Two text fields hold the no-damage fall height in blocks and the speed multiplier. The
 * toggle states are copied from the config once in the constructor and flipped by their buttons.
 * The text fields are refilled from the config whenever init runs. saveConfig parses and checks
 * the two numbers, then writes all six values into a fresh copy and passes it to saveServerConfig.
 */
package com.alrinix.pokebike.client.gui;

import com.alrinix.pokebike.config.PokeBikeConfig;

import net.minecraft.network.chat.Component;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.client.gui.components.Tooltip;

public final class PokeBikeGameplayConfigScreen extends AbstractPokeBikeConfigScreen {

    private Button fallDamageButton;
    private Button lavaBreakButton;
    private Button autoReturnBikeButton;
    private Button autoTurnOffHeadlightButton;
    private EditBox noDamageBlocksField;
    private EditBox speedMultiplierField;

    private boolean bikeFallDamageEnabled;
    private boolean bikeLavaBreaksInstantly;
    private boolean autoReturnBikeToInventoryOnDismount;
    private boolean autoTurnOffHeadlightOnDismount;

    /**
     * Reads the toggles once, so flips made before a rebuild survive later init calls.
     */
    public PokeBikeGameplayConfigScreen(Screen parent) {
        super(Component.translatable("screen.pokebike.config.gameplay_button"), parent);
        PokeBikeConfig config = PokeBikeConfig.copyCurrent();
        this.bikeFallDamageEnabled = config.bikeFallDamageEnabled;
        this.bikeLavaBreaksInstantly = config.bikeLavaBreaksInstantly;
        this.autoReturnBikeToInventoryOnDismount = config.autoReturnBikeToInventoryOnDismount;
        this.autoTurnOffHeadlightOnDismount = config.autoTurnOffHeadlightOnDismount;
    }

    @Override
    protected void init() {
        super.init();

        PokeBikeConfig config = PokeBikeConfig.copyCurrent();
        int rowWidth = 220;
        int rowHeight = 20;
        int columnX = this.width / 2 - rowWidth / 2;
        int fieldX = columnX + 150;

        // Rows fall at y 60 (fall toggle), 86 (block field), 112 (speed field), 138, 164 and 190
        // (remaining toggles), with save and cancel at 228. render labels only the two fields, at
        // 88 and 114.
        int y = 60;
        int rowGap = 26;

        this.fallDamageButton = this.addRenderableWidget(Button.builder(Component.empty(), button -> {
            this.bikeFallDamageEnabled = !this.bikeFallDamageEnabled;
            updateToggleLabels();
        }).bounds(columnX, y, rowWidth, rowHeight).build());
        this.fallDamageButton.setTooltip(Tooltip.create(Component.translatable("screen.pokebike.config.fall_damage.tooltip")));

        y += rowGap;
        this.noDamageBlocksField = this.addRenderableWidget(new EditBox(this.font, fieldX, y, 70, rowHeight, Component.empty()));
        this.noDamageBlocksField.setValue(Integer.toString(config.bikeFallDamageNoDamageMaxBlocks));

        y += rowGap;
        this.speedMultiplierField = this.addRenderableWidget(new EditBox(this.font, fieldX, y, 70, rowHeight, Component.empty()));
        // Shown as Double.toString prints it, so a multiplier of 1 appears as "1.0".
        this.speedMultiplierField.setValue(Double.toString(config.bikeSpeedMultiplier));

        y += rowGap;
        this.lavaBreakButton = this.addRenderableWidget(Button.builder(Component.empty(), button -> {
            this.bikeLavaBreaksInstantly = !this.bikeLavaBreaksInstantly;
            updateToggleLabels();
        }).bounds(columnX, y, rowWidth, rowHeight).build());
        this.lavaBreakButton.setTooltip(Tooltip.create(Component.translatable("screen.pokebike.config.lava_breaks.tooltip")));

        y += rowGap;
        this.autoReturnBikeButton = this.addRenderableWidget(Button.builder(Component.empty(), button -> {
            this.autoReturnBikeToInventoryOnDismount = !this.autoReturnBikeToInventoryOnDismount;
            updateToggleLabels();
        }).bounds(columnX, y, rowWidth, rowHeight).build());
        this.autoReturnBikeButton.setTooltip(Tooltip.create(Component.translatable("screen.pokebike.config.auto_return_on_dismount.tooltip")));

        y += rowGap;
        this.autoTurnOffHeadlightButton = this.addRenderableWidget(Button.builder(Component.empty(), button -> {
            this.autoTurnOffHeadlightOnDismount = !this.autoTurnOffHeadlightOnDismount;
            updateToggleLabels();
        }).bounds(columnX, y, rowWidth, rowHeight).build());
        this.autoTurnOffHeadlightButton.setTooltip(Tooltip.create(Component.translatable("screen.pokebike.config.auto_headlight_off_dismount.tooltip")));

        y += 38;
        this.addRenderableWidget(Button.builder(Component.translatable("screen.pokebike.config.save"), button -> saveConfig())
                .bounds(columnX, y, 108, rowHeight)
                .build());
        this.addRenderableWidget(Button.builder(CommonComponents.GUI_CANCEL, button -> onClose())
                .bounds(columnX + 112, y, 108, rowHeight)
                .build());

        // Labels can only be set here, after all four toggle buttons have been created.
        updateToggleLabels();
        boolean editable = isEditable();
        this.fallDamageButton.active = editable;
        this.lavaBreakButton.active = editable;
        this.autoReturnBikeButton.active = editable;
        this.autoTurnOffHeadlightButton.active = editable;
        this.noDamageBlocksField.setEditable(editable);
        this.noDamageBlocksField.active = editable;
        this.speedMultiplierField.setEditable(editable);
        this.speedMultiplierField.active = editable;
    }

    @Override
    public void render(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        this.renderBackground(guiGraphics, mouseX, mouseY, partialTick);
        super.render(guiGraphics, mouseX, mouseY, partialTick);
        renderHeader(guiGraphics, Component.translatable("screen.pokebike.config.gameplay_button.hint"));

        int leftLabelX = this.width / 2 - 110;
        int labelColor = 0xFFFFFF;
        int infoColor = 0xA0A0A0;

        guiGraphics.drawString(this.font, Component.translatable("screen.pokebike.config.no_damage_blocks"), leftLabelX, 88, labelColor, false);
        guiGraphics.drawString(this.font, Component.translatable("screen.pokebike.config.no_damage_blocks.hint"), leftLabelX + 226, 88, infoColor, false);

        guiGraphics.drawString(this.font, Component.translatable("screen.pokebike.config.speed_multiplier"), leftLabelX, 114, labelColor, false);
        guiGraphics.drawString(this.font, Component.translatable("screen.pokebike.config.speed_multiplier.hint"), leftLabelX + 226, 114, infoColor, false);

        renderFooter(guiGraphics);
    }

    private void updateToggleLabels() {
        this.fallDamageButton.setMessage(toggleLabel("screen.pokebike.config.fall_damage", this.bikeFallDamageEnabled));
        this.lavaBreakButton.setMessage(toggleLabel("screen.pokebike.config.lava_breaks", this.bikeLavaBreaksInstantly));
        this.autoReturnBikeButton.setMessage(toggleLabel("screen.pokebike.config.auto_return_on_dismount", this.autoReturnBikeToInventoryOnDismount));
        this.autoTurnOffHeadlightButton.setMessage(toggleLabel("screen.pokebike.config.auto_headlight_off_dismount", this.autoTurnOffHeadlightOnDismount));
    }

    private void saveConfig() {
        int noDamageBlocks;
        double speedMultiplier;

        try {
            // Parsed first, and a bad value returns before the speed field is looked at. Only this
            // failure uses the integer error message.
            noDamageBlocks = Integer.parseInt(this.noDamageBlocksField.getValue().trim());
        } catch (NumberFormatException exception) {
            setStatus(Component.translatable("screen.pokebike.config.error.integer"), 0xFF5555);
            return;
        }

        try {
            // Accepts decimal and whole-number text such as "1.5" or "2".
            speedMultiplier = Double.parseDouble(this.speedMultiplierField.getValue().trim());
        } catch (NumberFormatException exception) {
            setStatus(Component.translatable("screen.pokebike.config.error.speed"), 0xFF5555);
            return;
        }

        // Zero blocks is allowed, but the multiplier must be strictly positive, so "0" and "-1"
        // fail. Both failures show the speed error message.
        if (noDamageBlocks < 0 || speedMultiplier <= 0.0D) {
            setStatus(Component.translatable("screen.pokebike.config.error.speed"), 0xFF5555);
            return;
        }

        // Built from the current config so values edited on other screens are carried over
        // unchanged.
        PokeBikeConfig updated = PokeBikeConfig.copyCurrent();
        updated.bikeFallDamageEnabled = this.bikeFallDamageEnabled;
        updated.bikeFallDamageNoDamageMaxBlocks = noDamageBlocks;
        updated.bikeSpeedMultiplier = speedMultiplier;
        updated.bikeLavaBreaksInstantly = this.bikeLavaBreaksInstantly;
        updated.autoReturnBikeToInventoryOnDismount = this.autoReturnBikeToInventoryOnDismount;
        updated.autoTurnOffHeadlightOnDismount = this.autoTurnOffHeadlightOnDismount;
        saveServerConfig(updated);
    }
}
