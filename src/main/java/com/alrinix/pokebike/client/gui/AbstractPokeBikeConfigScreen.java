/*
 * Base for the screens that edit the shared PokeBikeConfig. It supplies the editability check,
 * save-and-apply, header and footer drawing, a one-line status message and localized on/off button
 * labels, and it returns to the parent screen on close. Subclasses build their widgets in init and
 * call renderHeader and renderFooter from render. To save, they fill a copy of the config and pass
 * it to saveServerConfig.
 */
package com.alrinix.pokebike.client.gui;

import com.alrinix.pokebike.config.PokeBikeConfig;
import com.alrinix.pokebike.entity.BikeEntity;
import com.alrinix.pokebike.network.PokeBikeNetwork;

import net.minecraft.network.chat.Component;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.server.MinecraftServer;

abstract class AbstractPokeBikeConfigScreen extends Screen {

    protected final Screen parent;

    private Component statusMessage;
    private int statusColor;

    protected AbstractPokeBikeConfigScreen(Component title, Screen parent) {
        super(title);
        this.parent = parent;
    }

    protected final boolean isEditable() {
        // Editable with no client or no world loaded, or when the hasSingleplayerServer check on the client
        // passes; otherwise fields are shown read-only.
        return this.minecraft == null || this.minecraft.level == null || this.minecraft.hasSingleplayerServer();
    }

    /**
     * On a failed save it shows a red status and stays open so the user can retry. On success it
     * pushes the new config to bike entities and network sync when an integrated server is
     * running, then closes. The return value says whether the save succeeded.
     */
    protected final boolean saveServerConfig(PokeBikeConfig updated) {
        if (!PokeBikeConfig.save(updated)) {
            setStatus(Component.translatable("screen.pokebike.config.error.save"), 0xFF5555);
            return false;
        }

        Minecraft minecraft = Minecraft.getInstance();
        MinecraftServer server = minecraft.getSingleplayerServer();
        if (server != null) {
            BikeEntity.refreshSyncedConfig(server);
            PokeBikeNetwork.syncVisualPolicy(server);
        }
        onClose();
        return true;
    }

    protected final void renderHeader(GuiGraphics guiGraphics, Component subtitle) {
        guiGraphics.drawCenteredString(this.font, this.title, this.width / 2, 18, 0xFFFFFF);
        guiGraphics.drawCenteredString(this.font, subtitle, this.width / 2, 34, 0xA0A0A0);
    }

    protected final void renderFooter(GuiGraphics guiGraphics) {
        // The read-only warning sits at height minus 48, and the status line is drawn above it at
        // height minus 62 so both can show at once.
        if (!isEditable()) {
            guiGraphics.drawCenteredString(
                    this.font,
                    Component.translatable("screen.pokebike.config.remote_warning"),
                    this.width / 2,
                    this.height - 48,
                    0xFFAA55
            );
        }

        if (this.statusMessage != null) {
            guiGraphics.drawCenteredString(
                    this.font,
                    this.statusMessage,
                    this.width / 2,
                    this.height - 62,
                    this.statusColor
            );
        }
    }

    protected final void setStatus(Component statusMessage, int statusColor) {
        this.statusMessage = statusMessage;
        this.statusColor = statusColor;
    }

    /**
     * The localized enabled or disabled word is passed as the argument to labelKey, so each label
     * key is expected to contain a placeholder.
     */
    protected final Component toggleLabel(String labelKey, boolean enabled) {
        return Component.translatable(
                labelKey,
                Component.translatable(enabled ? "screen.pokebike.config.enabled" : "screen.pokebike.config.disabled")
        );
    }

    @Override
    public void onClose() {
        // Before the screen has been initialized minecraft is null, and closing then does nothing.
        if (this.minecraft != null) {
            this.minecraft.setScreen(this.parent);
        }
    }
}
