/*
 * A simpler picker for the two bike styles, with a Done button. Buttons are labelled through
 * labelFor, where index 0 stands for STYLE_A and 1 for STYLE_B. A click stores the style in
 * PokeBikeClientConfig and relabels the existing buttons in place instead of rebuilding them. The
 * screen does not pause the game.
 */
package com.alrinix.pokebike.client.screen;

import com.alrinix.pokebike.client.PokeBikeClientConfig;

import net.minecraft.network.chat.Component;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;

public final class PokeBikeStyleScreen extends Screen {
    private final Screen parent;
    private Button btnA;
    private Button btnB;

    public PokeBikeStyleScreen(Screen parent) {
        super(Component.translatable("screen.pokebike.style.title"));
        this.parent = parent;
    }

    @Override
    protected void init() {
        // Both buttons are centred horizontally; at cy - 12 and cy + 12 with a height of 20, they
        // leave a 4-pixel gap.
        int w = 160, h = 20;
        int cx = this.width / 2;
        int cy = this.height / 2;

        this.btnA = this.addRenderableWidget(Button.builder(labelFor(0), b -> {
            PokeBikeClientConfig.setBikeStyle(PokeBikeClientConfig.BikeStyle.STYLE_A);
            refreshLabels();
        }).bounds(cx - w / 2, cy - 12, w, h).build());

        this.btnB = this.addRenderableWidget(Button.builder(labelFor(1), b -> {
            PokeBikeClientConfig.setBikeStyle(PokeBikeClientConfig.BikeStyle.STYLE_B);
            refreshLabels();
        }).bounds(cx - w / 2, cy + 12, w, h).build());

        // Done goes straight to the parent screen through setScreen.
        this.addRenderableWidget(Button.builder(Component.translatable("gui.done"),
                b -> this.minecraft.setScreen(this.parent)
        ).bounds(cx - 50, cy + 48, 100, h).build());

        refreshLabels();
    }

    /**
     * The null checks skip any button that has not yet been assigned.
     */
    private void refreshLabels() {
        if (this.btnA != null) this.btnA.setMessage(labelFor(0));
        if (this.btnB != null) this.btnB.setMessage(labelFor(1));
    }

    private static Component labelFor(int style) {
        // Any style other than STYLE_A is treated as index 1.
        int sel = PokeBikeClientConfig.getBikeStyle() == PokeBikeClientConfig.BikeStyle.STYLE_A ? 0 : 1;
        boolean on = (style == sel);
        // Every index other than 0 gets the style B label.
        Component base = Component.translatable(style == 0 ? "screen.pokebike.style.a" : "screen.pokebike.style.b");
        if (!on) return base;
        // The copy gives a mutable component that the suffix can be appended to, leaving base
        // itself unchanged; the selected style shows its name followed by two spaces and the
        // "selected" text.
        return base.copy()
                .append(Component.literal("  "))
                .append(Component.translatable("screen.pokebike.style.selected"));
    }

    @Override
    public boolean isPauseScreen() { return false; }
}
