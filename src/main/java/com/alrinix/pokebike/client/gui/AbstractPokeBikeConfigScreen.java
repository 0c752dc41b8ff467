package com.alrinix.pokebike.client.gui;

import com.alrinix.pokebike.config.PokeBikeConfig;
import com.alrinix.pokebike.entity.BikeEntity;
import com.alrinix.pokebike.network.PokeBikeNetwork;

import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_437;
import net.minecraft.server.MinecraftServer;

/**
 * Shared base for server-config screens: edit gating, save-and-sync, header/footer drawing and
 * status text.
 */
abstract class AbstractPokeBikeConfigScreen extends class_437 {

    protected final class_437 parent;

    private class_2561 statusMessage;
    private int statusColor;

    protected AbstractPokeBikeConfigScreen(class_2561 title, class_437 parent) {
        super(title);
        this.parent = parent;
    }

    protected final boolean isEditable() {
        // Editable with no client or no world loaded, or when the method_1496 check on the client
        // passes; otherwise fields are shown read-only.
        return this.field_22787 == null || this.field_22787.field_1687 == null || this.field_22787.method_1496();
    }

    /**
     * Keeps the screen open with an error on a failed save; on success pushes the new values to
     * entities and clients before closing.
     */
    protected final boolean saveServerConfig(PokeBikeConfig updated) {
        if (!PokeBikeConfig.save(updated)) {
            setStatus(class_2561.method_43471("screen.pokebike.config.error.save"), 0xFF5555);
            return false;
        }

        class_310 minecraft = class_310.method_1551();
        MinecraftServer server = minecraft.method_1576();
        // Null when no integrated server is running, in which case the file is saved but nothing
        // is resynced.
        if (server != null) {
            BikeEntity.refreshSyncedConfig(server);
            PokeBikeNetwork.syncVisualPolicy(server);
        }
        method_25419();
        return true;
    }

    protected final void renderHeader(class_332 guiGraphics, class_2561 subtitle) {
        // Title at y=18 and subtitle at y=34, both centred.
        guiGraphics.method_27534(this.field_22793, this.field_22785, this.field_22789 / 2, 18, 0xFFFFFF);
        guiGraphics.method_27534(this.field_22793, subtitle, this.field_22789 / 2, 34, 0xA0A0A0);
    }

    protected final void renderFooter(class_332 guiGraphics) {
        if (!isEditable()) {
            guiGraphics.method_27534(
                    this.field_22793,
                    class_2561.method_43471("screen.pokebike.config.remote_warning"),
                    this.field_22789 / 2,
                    this.field_22790 - 48,
                    0xFFAA55
            );
        }

        if (this.statusMessage != null) {
            // Status sits 14 pixels above the remote warning so both can show at once.
            guiGraphics.method_27534(
                    this.field_22793,
                    this.statusMessage,
                    this.field_22789 / 2,
                    this.field_22790 - 62,
                    this.statusColor
            );
        }
    }

    protected final void setStatus(class_2561 statusMessage, int statusColor) {
        this.statusMessage = statusMessage;
        this.statusColor = statusColor;
    }

    protected final class_2561 toggleLabel(String labelKey, boolean enabled) {
        return class_2561.method_43469(
                labelKey,
                class_2561.method_43471(enabled ? "screen.pokebike.config.enabled" : "screen.pokebike.config.disabled")
        );
    }

    @Override
    public void method_25419() {
        if (this.field_22787 != null) {
            this.field_22787.method_1507(this.parent);
        }
    }
}
