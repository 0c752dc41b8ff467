package com.alrinix.pokebike.client.gui;

import com.alrinix.pokebike.client.PokeBikeClient;
import com.alrinix.pokebike.client.PokeBikeClientConfig;

import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_4185;
import net.minecraft.class_437;
import net.minecraft.class_5244;

/**
 * Per-client choice of bike style and visual override, rebuilt on every pick to refresh the
 * selected marker.
 */
public final class PokeBikeVisualSelectionScreen extends class_437 {
    private final class_437 parent;

    public PokeBikeVisualSelectionScreen(class_437 parent) {
        super(class_2561.method_43471("screen.pokebike.visuals.title"));
        this.parent = parent;
    }

    @Override
    protected void method_25426() {
        super.method_25426();
        // Closes before adding any widgets when selection is locked, so no buttons are ever shown
        // in that state.
        if (!PokeBikeClient.canOpenVisualSelection()) {
            PokeBikeClient.showVisualsLockedMessage(this.field_22787);
            method_25419();
            return;
        }
        int buttonWidth = 190;
        int buttonHeight = 20;
        int left = this.field_22789 / 2 - buttonWidth / 2;
        // Layout is anchored 70px above the vertical centre; the section headings in the render
        // method use offsets tied to these rows.
        int y = this.field_22790 / 2 - 70;

        method_37063(class_4185.method_46430(styleLabel(PokeBikeClientConfig.BikeStyle.STYLE_A), button -> {
            PokeBikeClientConfig.setBikeStyle(PokeBikeClientConfig.BikeStyle.STYLE_A);
            // Rebuilding the widgets recomputes every label, moving the selected marker to the new
            // choice.
            method_41843();
        }).method_46434(left, y, buttonWidth, buttonHeight).method_46431());
        y += 24;

        method_37063(class_4185.method_46430(styleLabel(PokeBikeClientConfig.BikeStyle.STYLE_B), button -> {
            PokeBikeClientConfig.setBikeStyle(PokeBikeClientConfig.BikeStyle.STYLE_B);
            method_41843();
        }).method_46434(left, y, buttonWidth, buttonHeight).method_46431());
        // Extra 16px beyond a normal row leaves room for the colour section heading.
        y += 40;

        for (PokeBikeClientConfig.BikeVisualOverride override : PokeBikeClientConfig.BikeVisualOverride.values()) {
            // One button per override value, in declaration order, 24px apart; adding values
            // pushes the Done button further down.
            PokeBikeClientConfig.BikeVisualOverride current = override;
            method_37063(class_4185.method_46430(colorLabel(current), button -> {
                PokeBikeClientConfig.setVisualOverride(current);
                method_41843();
            }).method_46434(left, y, buttonWidth, buttonHeight).method_46431());
            y += 24;
        }

        y += 12;
        method_37063(class_4185.method_46430(class_5244.field_24334, button -> method_25419())
                .method_46434(left, y, buttonWidth, buttonHeight)
                .method_46431());
    }

    @Override
    public void method_25394(class_332 guiGraphics, int mouseX, int mouseY, float partialTick) {
        method_25420(guiGraphics, mouseX, mouseY, partialTick);
        super.method_25394(guiGraphics, mouseX, mouseY, partialTick);
        int centerX = this.field_22789 / 2;
        int centerY = this.field_22790 / 2;
        guiGraphics.method_27534(this.field_22793, this.field_22785, centerX, centerY - 122, 0xFFFFFF);
        guiGraphics.method_27534(this.field_22793, class_2561.method_43471("screen.pokebike.visuals.subtitle"), centerX, centerY - 108, 0xA0A0A0);
        guiGraphics.method_27534(this.field_22793, class_2561.method_43471("screen.pokebike.visuals.style_section"), centerX, centerY - 84, 0xFFFFFF);
        guiGraphics.method_27534(this.field_22793, class_2561.method_43471("screen.pokebike.visuals.color_section"), centerX, centerY - 20, 0xFFFFFF);
    }

    /**
     * Returns to the parent rather than closing outright; nothing happens if the client reference
     * is null.
     */
    public void method_25419() {
        if (this.field_22787 != null) this.field_22787.method_1507(this.parent);
    }

    private static class_2561 styleLabel(PokeBikeClientConfig.BikeStyle style) {
        class_2561 styleName = class_2561.method_43471("screen.pokebike.style." + style.id());
        // Compared by identity, so exactly the stored style is marked as selected.
        return PokeBikeClientConfig.getBikeStyle() == style
                ? class_2561.method_43469("screen.pokebike.visuals.selected", styleName)
                : styleName;
    }

    private static class_2561 colorLabel(PokeBikeClientConfig.BikeVisualOverride override) {
        class_2561 visualName = class_2561.method_43471("screen.pokebike.visuals.option." + override.id());
        return PokeBikeClientConfig.getVisualOverride() == override
                ? class_2561.method_43469("screen.pokebike.visuals.selected", visualName)
                : visualName;
    }
}
