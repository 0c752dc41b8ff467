package com.alrinix.pokebike.client.gui;

import com.alrinix.pokebike.config.PokeBikeConfig;

import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_4185;
import net.minecraft.class_437;
import net.minecraft.class_5244;
import net.minecraft.class_7919;

/**
 * Server-side visual lock settings. Edits stay local in the two fields until Save is pressed, so
 * Cancel drops them.
 */
public final class PokeBikeVisualLockConfigScreen extends AbstractPokeBikeConfigScreen {
    private class_4185 allowClientBikeVisualsButton;
    private class_4185 forceDefaultBikeStyleWhenLockedButton;

    private boolean allowClientBikeVisuals;
    private boolean forceDefaultBikeStyleWhenVisualsLocked;

    public PokeBikeVisualLockConfigScreen(class_437 parent) {
        super(class_2561.method_43471("screen.pokebike.config.visual_lock_button"), parent);
        // Seeded from a copy of the current config so the toggles open on the values now in force.
        PokeBikeConfig config = PokeBikeConfig.copyCurrent();
        this.allowClientBikeVisuals = config.allowClientBikeVisuals;
        this.forceDefaultBikeStyleWhenVisualsLocked = config.forceDefaultBikeStyleWhenVisualsLocked;
    }

    @Override
    protected void method_25426() {
        super.method_25426();

        int buttonWidth = 220;
        int buttonHeight = 20;
        int left = this.field_22789 / 2 - buttonWidth / 2;
        int y = 84;

        // Buttons are created with an empty label; updateToggleLabels fills it in once both
        // buttons exist.
        this.allowClientBikeVisualsButton = method_37063(class_4185.method_46430(class_2561.method_43473(), button -> {
            this.allowClientBikeVisuals = !this.allowClientBikeVisuals;
            updateToggleLabels();
        }).method_46434(left, y, buttonWidth, buttonHeight).method_46431());
        this.allowClientBikeVisualsButton.method_47400(class_7919.method_47407(class_2561.method_43471("screen.pokebike.config.allow_client_bike_visuals.tooltip")));
        // 20px button plus a 16px gap; the larger 52 step below leaves room before Save and
        // Cancel.
        y += 36;
        this.forceDefaultBikeStyleWhenLockedButton = method_37063(class_4185.method_46430(class_2561.method_43473(), button -> {
            this.forceDefaultBikeStyleWhenVisualsLocked = !this.forceDefaultBikeStyleWhenVisualsLocked;
            updateToggleLabels();
        }).method_46434(left, y, buttonWidth, buttonHeight).method_46431());
        this.forceDefaultBikeStyleWhenLockedButton.method_47400(class_7919.method_47407(class_2561.method_43471("screen.pokebike.config.force_default_bike_style_when_visuals_locked.tooltip")));

        y += 52;
        // Save (108) and Cancel (108 at left+112) leave a 4px gap and together span the 220px
        // toggle width.
        method_37063(class_4185.method_46430(class_2561.method_43471("screen.pokebike.config.save"), button -> saveConfig())
                .method_46434(left, y, 108, buttonHeight)
                .method_46431());
        method_37063(class_4185.method_46430(class_5244.field_24335, button -> method_25419())
                .method_46434(left + 112, y, 108, buttonHeight)
                .method_46431());

        // Must run after both toggle buttons are assigned, since it dereferences both.
        updateToggleLabels();
        // Only the toggles are disabled when not editable; Save and Cancel stay active.
        boolean editable = isEditable();
        this.allowClientBikeVisualsButton.field_22763 = editable;
        this.forceDefaultBikeStyleWhenLockedButton.field_22763 = editable;
    }

    @Override
    public void method_25394(class_332 guiGraphics, int mouseX, int mouseY, float partialTick) {
        method_25420(guiGraphics, mouseX, mouseY, partialTick);
        super.method_25394(guiGraphics, mouseX, mouseY, partialTick);
        renderHeader(guiGraphics, class_2561.method_43471("screen.pokebike.config.visual_lock_button.hint"));
        guiGraphics.method_27534(this.field_22793, class_2561.method_43471("screen.pokebike.config.visual_lock_button.note"), this.field_22789 / 2, 56, 0xB0B0B0);
        renderFooter(guiGraphics);
    }

    private void updateToggleLabels() {
        this.allowClientBikeVisualsButton.method_25355(toggleLabel("screen.pokebike.config.allow_client_bike_visuals", this.allowClientBikeVisuals));
        this.forceDefaultBikeStyleWhenLockedButton.method_25355(toggleLabel("screen.pokebike.config.force_default_bike_style_when_visuals_locked", this.forceDefaultBikeStyleWhenVisualsLocked));
    }

    /**
     * Starts from a fresh copy of the current config so fields this screen does not edit keep
     * their present values.
     */
    private void saveConfig() {
        PokeBikeConfig updated = PokeBikeConfig.copyCurrent();
        updated.allowClientBikeVisuals = this.allowClientBikeVisuals;
        updated.forceDefaultBikeStyleWhenVisualsLocked = this.forceDefaultBikeStyleWhenVisualsLocked;
        saveServerConfig(updated);
    }
}
