package com.alrinix.pokebike.client.gui;

import com.alrinix.pokebike.config.PokeBikeConfig;

import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_342;
import net.minecraft.class_4185;
import net.minecraft.class_437;
import net.minecraft.class_5244;
import net.minecraft.class_7919;

/**
 * Edits the durability fields of the server config; toggle state lives in the screen until Save is
 * pressed.
 */
public final class PokeBikeDurabilityConfigScreen extends AbstractPokeBikeConfigScreen {

    private class_4185 durabilityButton;
    private class_342 maxDurabilityField;
    private class_342 fallDurabilityDamageField;
    private class_342 lowDurabilityThresholdField;
    private class_342 lowDurabilityPenaltyField;

    private boolean bikeDurabilityEnabled;

    public PokeBikeDurabilityConfigScreen(class_437 parent) {
        super(class_2561.method_43471("screen.pokebike.config.durability_button"), parent);
        PokeBikeConfig config = PokeBikeConfig.get();
        // Toggle is read once at construction so it survives re-initialisation on resize, unlike
        // the text fields, which are refilled from the config each time.
        this.bikeDurabilityEnabled = config.bikeDurabilityEnabled;
    }

    @Override
    protected void method_25426() {
        super.method_25426();

        PokeBikeConfig config = PokeBikeConfig.copyCurrent();
        int rowWidth = 220;
        int rowHeight = 20;
        int columnX = this.field_22789 / 2 - rowWidth / 2;
        // Fields start 150 pixels into the 220-wide column, leaving room for labels drawn in the
        // render method.
        int fieldX = columnX + 150;

        int y = 60;
        int rowGap = 26;

        this.durabilityButton = this.method_37063(class_4185.method_46430(class_2561.method_43473(), button -> {
            this.bikeDurabilityEnabled = !this.bikeDurabilityEnabled;
            updateToggleLabels();
        }).method_46434(columnX, y, rowWidth, rowHeight).method_46431());
        this.durabilityButton.method_47400(class_7919.method_47407(class_2561.method_43471("screen.pokebike.config.durability_enabled.tooltip")));

        // Rows step 26 pixels from y=60, so fields land at 86, 112, 138 and 164; labels are drawn
        // 2 pixels lower at 88, 114, 140, 166 to line up.
        y += rowGap;
        this.maxDurabilityField = this.method_37063(new class_342(this.field_22793, fieldX, y, 70, rowHeight, class_2561.method_43473()));
        this.maxDurabilityField.method_1852(Integer.toString(config.bikeMaxDurability));

        y += rowGap;
        this.fallDurabilityDamageField = this.method_37063(new class_342(this.field_22793, fieldX, y, 70, rowHeight, class_2561.method_43473()));
        this.fallDurabilityDamageField.method_1852(Integer.toString(config.bikeFallDurabilityDamage));

        y += rowGap;
        this.lowDurabilityThresholdField = this.method_37063(new class_342(this.field_22793, fieldX, y, 70, rowHeight, class_2561.method_43473()));
        this.lowDurabilityThresholdField.method_1852(Integer.toString(config.bikeLowDurabilityThreshold));

        y += rowGap;
        this.lowDurabilityPenaltyField = this.method_37063(new class_342(this.field_22793, fieldX, y, 70, rowHeight, class_2561.method_43473()));
        this.lowDurabilityPenaltyField.method_1852(Integer.toString(config.bikeLowDurabilitySpeedPenaltyPercent));

        // Larger gap before Save/Cancel: 164 + 38 = 202.
        y += 38;
        this.method_37063(class_4185.method_46430(class_2561.method_43471("screen.pokebike.config.save"), button -> saveConfig())
                .method_46434(columnX, y, 108, rowHeight)
                .method_46431());
        this.method_37063(class_4185.method_46430(class_5244.field_24335, button -> method_25419())
                .method_46434(columnX + 112, y, 108, rowHeight)
                .method_46431());

        // Run after all buttons exist, since the toggle button is created with an empty label.
        updateToggleLabels();
        boolean editable = isEditable();
        this.durabilityButton.field_22763 = editable;
        this.maxDurabilityField.method_1888(editable);
        this.maxDurabilityField.field_22763 = editable;
        this.fallDurabilityDamageField.method_1888(editable);
        this.fallDurabilityDamageField.field_22763 = editable;
        this.lowDurabilityThresholdField.method_1888(editable);
        this.lowDurabilityThresholdField.field_22763 = editable;
        this.lowDurabilityPenaltyField.method_1888(editable);
        this.lowDurabilityPenaltyField.field_22763 = editable;
    }

    @Override
    public void method_25394(class_332 guiGraphics, int mouseX, int mouseY, float partialTick) {
        this.method_25420(guiGraphics, mouseX, mouseY, partialTick);
        super.method_25394(guiGraphics, mouseX, mouseY, partialTick);
        renderHeader(guiGraphics, class_2561.method_43471("screen.pokebike.config.durability_button.hint"));

        // 110 is half the row width, so labels start at the column's left edge; hints at +226 sit
        // just right of the 220-wide column.
        int leftLabelX = this.field_22789 / 2 - 110;
        int labelColor = 0xFFFFFF;
        int infoColor = 0xA0A0A0;

        guiGraphics.method_51439(this.field_22793, class_2561.method_43471("screen.pokebike.config.max_durability"), leftLabelX, 88, labelColor, false);
        guiGraphics.method_51439(this.field_22793, class_2561.method_43471("screen.pokebike.config.max_durability.hint"), leftLabelX + 226, 88, infoColor, false);

        guiGraphics.method_51439(this.field_22793, class_2561.method_43471("screen.pokebike.config.fall_durability_damage"), leftLabelX, 114, labelColor, false);
        guiGraphics.method_51439(this.field_22793, class_2561.method_43471("screen.pokebike.config.fall_durability_damage.hint"), leftLabelX + 226, 114, infoColor, false);

        guiGraphics.method_51439(this.field_22793, class_2561.method_43471("screen.pokebike.config.low_durability_threshold"), leftLabelX, 140, labelColor, false);
        guiGraphics.method_51439(this.field_22793, class_2561.method_43471("screen.pokebike.config.low_durability_threshold.hint"), leftLabelX + 226, 140, infoColor, false);

        guiGraphics.method_51439(this.field_22793, class_2561.method_43471("screen.pokebike.config.low_durability_penalty"), leftLabelX, 166, labelColor, false);
        guiGraphics.method_51439(this.field_22793, class_2561.method_43471("screen.pokebike.config.low_durability_penalty.hint"), leftLabelX + 226, 166, infoColor, false);

        renderFooter(guiGraphics);
    }

    private void updateToggleLabels() {
        this.durabilityButton.method_25355(toggleLabel("screen.pokebike.config.durability_enabled", this.bikeDurabilityEnabled));
    }

    private void saveConfig() {
        int maxDurability;
        int fallDurabilityDamage;
        int lowDurabilityThreshold;
        int lowDurabilityPenalty;

        // One integer error message covers all four fields; the first bad field aborts the save.
        try {
            maxDurability = Integer.parseInt(this.maxDurabilityField.method_1882().trim());
            fallDurabilityDamage = Integer.parseInt(this.fallDurabilityDamageField.method_1882().trim());
            lowDurabilityThreshold = Integer.parseInt(this.lowDurabilityThresholdField.method_1882().trim());
            lowDurabilityPenalty = Integer.parseInt(this.lowDurabilityPenaltyField.method_1882().trim());
        } catch (NumberFormatException exception) {
            setStatus(class_2561.method_43471("screen.pokebike.config.error.integer"), 0xFF5555);
            return;
        }

        // Threshold may equal max durability, and the penalty is a percentage from 0 to 100
        // inclusive.
        if (maxDurability < 1
                || fallDurabilityDamage < 0
                || lowDurabilityThreshold < 0
                || lowDurabilityThreshold > maxDurability
                || lowDurabilityPenalty < 0
                || lowDurabilityPenalty > 100) {
            setStatus(class_2561.method_43471("screen.pokebike.config.error.durability"), 0xFF5555);
            return;
        }

        // Starts from a fresh copy so settings not on this screen keep their current values.
        PokeBikeConfig updated = PokeBikeConfig.copyCurrent();
        updated.bikeDurabilityEnabled = this.bikeDurabilityEnabled;
        updated.bikeMaxDurability = maxDurability;
        updated.bikeFallDurabilityDamage = fallDurabilityDamage;
        updated.bikeLowDurabilityThreshold = lowDurabilityThreshold;
        updated.bikeLowDurabilitySpeedPenaltyPercent = lowDurabilityPenalty;
        saveServerConfig(updated);
    }
}
