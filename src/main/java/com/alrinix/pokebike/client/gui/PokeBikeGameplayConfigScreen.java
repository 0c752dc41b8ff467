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
 * Edits fall damage, speed and dismount behaviour of the server config; toggle values are held
 * here until Save.
 */
public final class PokeBikeGameplayConfigScreen extends AbstractPokeBikeConfigScreen {

    private class_4185 fallDamageButton;
    private class_4185 lavaBreakButton;
    private class_4185 autoReturnBikeButton;
    private class_4185 autoTurnOffHeadlightButton;
    private class_342 noDamageBlocksField;
    private class_342 speedMultiplierField;

    private boolean bikeFallDamageEnabled;
    private boolean bikeLavaBreaksInstantly;
    private boolean autoReturnBikeToInventoryOnDismount;
    private boolean autoTurnOffHeadlightOnDismount;

    public PokeBikeGameplayConfigScreen(class_437 parent) {
        super(class_2561.method_43471("screen.pokebike.config.gameplay_button"), parent);
        // Toggles are captured once so flipping them survives a resize, while the two text fields
        // are reset from the config on each init.
        PokeBikeConfig config = PokeBikeConfig.copyCurrent();
        this.bikeFallDamageEnabled = config.bikeFallDamageEnabled;
        this.bikeLavaBreaksInstantly = config.bikeLavaBreaksInstantly;
        this.autoReturnBikeToInventoryOnDismount = config.autoReturnBikeToInventoryOnDismount;
        this.autoTurnOffHeadlightOnDismount = config.autoTurnOffHeadlightOnDismount;
    }

    @Override
    protected void method_25426() {
        super.method_25426();

        PokeBikeConfig config = PokeBikeConfig.copyCurrent();
        int rowWidth = 220;
        int rowHeight = 20;
        int columnX = this.field_22789 / 2 - rowWidth / 2;
        int fieldX = columnX + 150;

        int y = 60;
        int rowGap = 26;

        this.fallDamageButton = this.method_37063(class_4185.method_46430(class_2561.method_43473(), button -> {
            this.bikeFallDamageEnabled = !this.bikeFallDamageEnabled;
            updateToggleLabels();
        }).method_46434(columnX, y, rowWidth, rowHeight).method_46431());
        this.fallDamageButton.method_47400(class_7919.method_47407(class_2561.method_43471("screen.pokebike.config.fall_damage.tooltip")));

        // Rows step 26 from y=60: the no-damage field at 86 and speed at 112, matching labels
        // drawn at 88 and 114.
        y += rowGap;
        this.noDamageBlocksField = this.method_37063(new class_342(this.field_22793, fieldX, y, 70, rowHeight, class_2561.method_43473()));
        this.noDamageBlocksField.method_1852(Integer.toString(config.bikeFallDamageNoDamageMaxBlocks));

        y += rowGap;
        this.speedMultiplierField = this.method_37063(new class_342(this.field_22793, fieldX, y, 70, rowHeight, class_2561.method_43473()));
        // Double.toString gives forms like "1.0", which parseDouble on save reads back unchanged.
        this.speedMultiplierField.method_1852(Double.toString(config.bikeSpeedMultiplier));

        y += rowGap;
        this.lavaBreakButton = this.method_37063(class_4185.method_46430(class_2561.method_43473(), button -> {
            this.bikeLavaBreaksInstantly = !this.bikeLavaBreaksInstantly;
            updateToggleLabels();
        }).method_46434(columnX, y, rowWidth, rowHeight).method_46431());
        this.lavaBreakButton.method_47400(class_7919.method_47407(class_2561.method_43471("screen.pokebike.config.lava_breaks.tooltip")));

        y += rowGap;
        this.autoReturnBikeButton = this.method_37063(class_4185.method_46430(class_2561.method_43473(), button -> {
            this.autoReturnBikeToInventoryOnDismount = !this.autoReturnBikeToInventoryOnDismount;
            updateToggleLabels();
        }).method_46434(columnX, y, rowWidth, rowHeight).method_46431());
        this.autoReturnBikeButton.method_47400(class_7919.method_47407(class_2561.method_43471("screen.pokebike.config.auto_return_on_dismount.tooltip")));

        y += rowGap;
        this.autoTurnOffHeadlightButton = this.method_37063(class_4185.method_46430(class_2561.method_43473(), button -> {
            this.autoTurnOffHeadlightOnDismount = !this.autoTurnOffHeadlightOnDismount;
            updateToggleLabels();
        }).method_46434(columnX, y, rowWidth, rowHeight).method_46431());
        this.autoTurnOffHeadlightButton.method_47400(class_7919.method_47407(class_2561.method_43471("screen.pokebike.config.auto_headlight_off_dismount.tooltip")));

        // Save/Cancel go 38 below the last toggle at 164, at y=202.
        y += 38;
        this.method_37063(class_4185.method_46430(class_2561.method_43471("screen.pokebike.config.save"), button -> saveConfig())
                .method_46434(columnX, y, 108, rowHeight)
                .method_46431());
        this.method_37063(class_4185.method_46430(class_5244.field_24335, button -> method_25419())
                .method_46434(columnX + 112, y, 108, rowHeight)
                .method_46431());

        // Toggle buttons are built with empty text, so labels are filled only here.
        updateToggleLabels();
        boolean editable = isEditable();
        this.fallDamageButton.field_22763 = editable;
        this.lavaBreakButton.field_22763 = editable;
        this.autoReturnBikeButton.field_22763 = editable;
        this.autoTurnOffHeadlightButton.field_22763 = editable;
        this.noDamageBlocksField.method_1888(editable);
        this.noDamageBlocksField.field_22763 = editable;
        this.speedMultiplierField.method_1888(editable);
        this.speedMultiplierField.field_22763 = editable;
    }

    @Override
    public void method_25394(class_332 guiGraphics, int mouseX, int mouseY, float partialTick) {
        this.method_25420(guiGraphics, mouseX, mouseY, partialTick);
        super.method_25394(guiGraphics, mouseX, mouseY, partialTick);
        renderHeader(guiGraphics, class_2561.method_43471("screen.pokebike.config.gameplay_button.hint"));

        int leftLabelX = this.field_22789 / 2 - 110;
        int labelColor = 0xFFFFFF;
        int infoColor = 0xA0A0A0;

        guiGraphics.method_51439(this.field_22793, class_2561.method_43471("screen.pokebike.config.no_damage_blocks"), leftLabelX, 88, labelColor, false);
        guiGraphics.method_51439(this.field_22793, class_2561.method_43471("screen.pokebike.config.no_damage_blocks.hint"), leftLabelX + 226, 88, infoColor, false);

        guiGraphics.method_51439(this.field_22793, class_2561.method_43471("screen.pokebike.config.speed_multiplier"), leftLabelX, 114, labelColor, false);
        guiGraphics.method_51439(this.field_22793, class_2561.method_43471("screen.pokebike.config.speed_multiplier.hint"), leftLabelX + 226, 114, infoColor, false);

        renderFooter(guiGraphics);
    }

    private void updateToggleLabels() {
        this.fallDamageButton.method_25355(toggleLabel("screen.pokebike.config.fall_damage", this.bikeFallDamageEnabled));
        this.lavaBreakButton.method_25355(toggleLabel("screen.pokebike.config.lava_breaks", this.bikeLavaBreaksInstantly));
        this.autoReturnBikeButton.method_25355(toggleLabel("screen.pokebike.config.auto_return_on_dismount", this.autoReturnBikeToInventoryOnDismount));
        this.autoTurnOffHeadlightButton.method_25355(toggleLabel("screen.pokebike.config.auto_headlight_off_dismount", this.autoTurnOffHeadlightOnDismount));
    }

    private void saveConfig() {
        int noDamageBlocks;
        double speedMultiplier;

        try {
            noDamageBlocks = Integer.parseInt(this.noDamageBlocksField.method_1882().trim());
        } catch (NumberFormatException exception) {
            setStatus(class_2561.method_43471("screen.pokebike.config.error.integer"), 0xFF5555);
            return;
        }

        // Parsed separately from the block count so each failure shows its own message.
        try {
            speedMultiplier = Double.parseDouble(this.speedMultiplierField.method_1882().trim());
        } catch (NumberFormatException exception) {
            setStatus(class_2561.method_43471("screen.pokebike.config.error.speed"), 0xFF5555);
            return;
        }

        // A negative block count also reports the speed error message. Zero blocks is allowed; the
        // multiplier must be strictly positive.
        if (noDamageBlocks < 0 || speedMultiplier <= 0.0D) {
            setStatus(class_2561.method_43471("screen.pokebike.config.error.speed"), 0xFF5555);
            return;
        }

        // Copy first so fields this screen does not edit, such as the durability settings, are
        // preserved.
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
