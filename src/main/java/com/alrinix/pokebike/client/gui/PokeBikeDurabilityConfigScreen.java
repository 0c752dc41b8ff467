/*
 * Edits the bike durability settings: an on/off toggle, maximum durability, durability lost on a
 * fall, the low-durability threshold and the speed penalty percent applied below it. The toggle
 * lives in a field that the button flips. The text fields are filled from a copy of the current
 * config each time init runs. saveConfig parses and range-checks all four numbers before handing a
 * filled copy to saveServerConfig. When the base screen reports the config as not editable, every
 * input is disabled.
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

public final class PokeBikeDurabilityConfigScreen extends AbstractPokeBikeConfigScreen {

    private Button durabilityButton;
    private EditBox maxDurabilityField;
    private EditBox fallDurabilityDamageField;
    private EditBox lowDurabilityThresholdField;
    private EditBox lowDurabilityPenaltyField;

    /**
     * Held outside the widgets, so it keeps an unsaved flip when init rebuilds the screen, while
     * the text fields are reloaded from the current config.
     */
    private boolean bikeDurabilityEnabled;

    public PokeBikeDurabilityConfigScreen(Screen parent) {
        super(Component.translatable("screen.pokebike.config.durability_button"), parent);
        PokeBikeConfig config = PokeBikeConfig.get();
        this.bikeDurabilityEnabled = config.bikeDurabilityEnabled;
    }

    @Override
    protected void init() {
        super.init();

        PokeBikeConfig config = PokeBikeConfig.copyCurrent();
        int rowWidth = 220;
        int rowHeight = 20;
        // Centers a 220-wide column, and fieldX puts the 70-wide fields flush with its right edge
        // (150 + 70 = 220). With a width of 400, columnX is 90 and fieldX is 240.
        int columnX = this.width / 2 - rowWidth / 2;
        int fieldX = columnX + 150;

        // Rows fall at y 60, 86, 112, 138 and 164, and the save and cancel buttons at 202. render
        // draws the labels 2 px lower at 88, 114, 140 and 166 to line up with the fields.
        int y = 60;
        int rowGap = 26;

        // Created with an empty label that updateToggleLabels fills once all widgets exist.
        this.durabilityButton = this.addRenderableWidget(Button.builder(Component.empty(), button -> {
            this.bikeDurabilityEnabled = !this.bikeDurabilityEnabled;
            updateToggleLabels();
        }).bounds(columnX, y, rowWidth, rowHeight).build());
        this.durabilityButton.setTooltip(Tooltip.create(Component.translatable("screen.pokebike.config.durability_enabled.tooltip")));

        y += rowGap;
        this.maxDurabilityField = this.addRenderableWidget(new EditBox(this.font, fieldX, y, 70, rowHeight, Component.empty()));
        this.maxDurabilityField.setValue(Integer.toString(config.bikeMaxDurability));

        y += rowGap;
        this.fallDurabilityDamageField = this.addRenderableWidget(new EditBox(this.font, fieldX, y, 70, rowHeight, Component.empty()));
        this.fallDurabilityDamageField.setValue(Integer.toString(config.bikeFallDurabilityDamage));

        y += rowGap;
        this.lowDurabilityThresholdField = this.addRenderableWidget(new EditBox(this.font, fieldX, y, 70, rowHeight, Component.empty()));
        this.lowDurabilityThresholdField.setValue(Integer.toString(config.bikeLowDurabilityThreshold));

        y += rowGap;
        this.lowDurabilityPenaltyField = this.addRenderableWidget(new EditBox(this.font, fieldX, y, 70, rowHeight, Component.empty()));
        this.lowDurabilityPenaltyField.setValue(Integer.toString(config.bikeLowDurabilitySpeedPenaltyPercent));

        y += 38;
        this.addRenderableWidget(Button.builder(Component.translatable("screen.pokebike.config.save"), button -> saveConfig())
                .bounds(columnX, y, 108, rowHeight)
                .build());
        this.addRenderableWidget(Button.builder(CommonComponents.GUI_CANCEL, button -> onClose())
                .bounds(columnX + 112, y, 108, rowHeight)
                .build());

        // Must run after the toggle button exists, and the editability flags are applied last so
        // that every widget is covered.
        updateToggleLabels();
        boolean editable = isEditable();
        this.durabilityButton.active = editable;
        this.maxDurabilityField.setEditable(editable);
        this.maxDurabilityField.active = editable;
        this.fallDurabilityDamageField.setEditable(editable);
        this.fallDurabilityDamageField.active = editable;
        this.lowDurabilityThresholdField.setEditable(editable);
        this.lowDurabilityThresholdField.active = editable;
        this.lowDurabilityPenaltyField.setEditable(editable);
        this.lowDurabilityPenaltyField.active = editable;
    }

    @Override
    public void render(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        this.renderBackground(guiGraphics, mouseX, mouseY, partialTick);
        super.render(guiGraphics, mouseX, mouseY, partialTick);
        renderHeader(guiGraphics, Component.translatable("screen.pokebike.config.durability_button.hint"));

        // Equals columnX, so labels start at the column's left edge. The hints at +226 sit 6 px
        // past its 220-wide right edge.
        int leftLabelX = this.width / 2 - 110;
        int labelColor = 0xFFFFFF;
        int infoColor = 0xA0A0A0;

        guiGraphics.drawString(this.font, Component.translatable("screen.pokebike.config.max_durability"), leftLabelX, 88, labelColor, false);
        guiGraphics.drawString(this.font, Component.translatable("screen.pokebike.config.max_durability.hint"), leftLabelX + 226, 88, infoColor, false);

        guiGraphics.drawString(this.font, Component.translatable("screen.pokebike.config.fall_durability_damage"), leftLabelX, 114, labelColor, false);
        guiGraphics.drawString(this.font, Component.translatable("screen.pokebike.config.fall_durability_damage.hint"), leftLabelX + 226, 114, infoColor, false);

        guiGraphics.drawString(this.font, Component.translatable("screen.pokebike.config.low_durability_threshold"), leftLabelX, 140, labelColor, false);
        guiGraphics.drawString(this.font, Component.translatable("screen.pokebike.config.low_durability_threshold.hint"), leftLabelX + 226, 140, infoColor, false);

        guiGraphics.drawString(this.font, Component.translatable("screen.pokebike.config.low_durability_penalty"), leftLabelX, 166, labelColor, false);
        guiGraphics.drawString(this.font, Component.translatable("screen.pokebike.config.low_durability_penalty.hint"), leftLabelX + 226, 166, infoColor, false);

        renderFooter(guiGraphics);
    }

    private void updateToggleLabels() {
        this.durabilityButton.setMessage(toggleLabel("screen.pokebike.config.durability_enabled", this.bikeDurabilityEnabled));
    }

    private void saveConfig() {
        int maxDurability;
        int fallDurabilityDamage;
        int lowDurabilityThreshold;
        int lowDurabilityPenalty;

        try {
            // Whitespace around a number is allowed. An empty field or any non-integer text
            // rejects the whole save before anything is range-checked.
            maxDurability = Integer.parseInt(this.maxDurabilityField.getValue().trim());
            fallDurabilityDamage = Integer.parseInt(this.fallDurabilityDamageField.getValue().trim());
            lowDurabilityThreshold = Integer.parseInt(this.lowDurabilityThresholdField.getValue().trim());
            lowDurabilityPenalty = Integer.parseInt(this.lowDurabilityPenaltyField.getValue().trim());
        } catch (NumberFormatException exception) {
            setStatus(Component.translatable("screen.pokebike.config.error.integer"), 0xFF5555);
            return;
        }

        // Requires max at least 1, fall damage at least 0, a threshold from 0 to max inclusive,
        // and a penalty from 0 to 100. For example, max 100 with threshold 150 is rejected, while
        // threshold 100 is accepted.
        if (maxDurability < 1
                || fallDurabilityDamage < 0
                || lowDurabilityThreshold < 0
                || lowDurabilityThreshold > maxDurability
                || lowDurabilityPenalty < 0
                || lowDurabilityPenalty > 100) {
            setStatus(Component.translatable("screen.pokebike.config.error.durability"), 0xFF5555);
            return;
        }

        // Starts from a fresh copy so settings this screen does not show keep their current
        // values.
        PokeBikeConfig updated = PokeBikeConfig.copyCurrent();
        updated.bikeDurabilityEnabled = this.bikeDurabilityEnabled;
        updated.bikeMaxDurability = maxDurability;
        updated.bikeFallDurabilityDamage = fallDurabilityDamage;
        updated.bikeLowDurabilityThreshold = lowDurabilityThreshold;
        updated.bikeLowDurabilitySpeedPenaltyPercent = lowDurabilityPenalty;
        saveServerConfig(updated);
    }
}
