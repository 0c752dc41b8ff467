package com.alrinix.pokebike.client.screen;

import com.alrinix.pokebike.client.config.PokeBikeClientConfig;

import net.minecraft.class_2561;
import net.minecraft.class_4185;
import net.minecraft.class_437;

/**
 * Two-button style picker storing the style as an int: 0 is style A, and any other value labels as
 * style B.
 */
public final class PokeBikeStyleScreen extends class_437 {
    private final class_437 parent;
    private class_4185 btnA;
    private class_4185 btnB;

    public PokeBikeStyleScreen(class_437 parent) {
        super(class_2561.method_43471("screen.pokebike.style.title"));
        this.parent = parent;
    }

    @Override
    protected void method_25426() {
        int w = 160, h = 20;
        int cx = this.field_22789 / 2;
        int cy = this.field_22790 / 2;

        this.btnA = this.method_37063(class_4185.method_46430(labelFor(0), b -> {
            // Labels are refreshed in place rather than rebuilding the screen.
            PokeBikeClientConfig.setBikeStyle(0);
            refreshLabels();
        }).method_46434(cx - w / 2, cy - 12, w, h).method_46431());

        this.btnB = this.method_37063(class_4185.method_46430(labelFor(1), b -> {
            PokeBikeClientConfig.setBikeStyle(1);
            refreshLabels();
        }).method_46434(cx - w / 2, cy + 12, w, h).method_46431());

        this.method_37063(class_4185.method_46430(class_2561.method_43471("gui.done"),
                b -> this.field_22787.method_1507(this.parent)
        ).method_46434(cx - 50, cy + 48, 100, h).method_46431());

        refreshLabels();
    }

    private void refreshLabels() {
        // Null checks matter because labelFor runs while building the buttons, before either field
        // is assigned.
        if (this.btnA != null) this.btnA.method_25355(labelFor(0));
        if (this.btnB != null) this.btnB.method_25355(labelFor(1));
    }

    private static class_2561 labelFor(int style) {
        int sel = PokeBikeClientConfig.bikeStyle();
        boolean on = (style == sel);
        class_2561 base = class_2561.method_43471(style == 0 ? "screen.pokebike.style.a" : "screen.pokebike.style.b");
        if (!on) return base;
        // A copy is taken before appending, so the shared translatable text is left unchanged.
        return base.method_27661()
                .method_10852(class_2561.method_43470("  "))
                .method_10852(class_2561.method_43471("screen.pokebike.style.selected"));
    }

    @Override
    public boolean method_25421() { return false; }
}
