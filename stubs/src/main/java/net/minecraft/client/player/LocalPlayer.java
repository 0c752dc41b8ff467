// Stand-in for Minecraft's LocalPlayer: the client's own player; its movement input is set by a driver.
package net.minecraft.client.player;

import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundSystemChatPacket;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class LocalPlayer extends Player {
    public LocalPlayer(Level level, String name) {
        super(level, name);
    }

    @Override
    public boolean isLocalPlayer() {
        return true;
    }

    /** Shown on the client's own screen (the host keeps it with the server player's messages). */
    @Override
    public void displayClientMessage(Component message, boolean actionBar) {
        standin.Host.clientMessage(new ClientboundSystemChatPacket(message, actionBar));
    }

    /** The client ticks its own player only to move it with its vehicle. */
    @Override
    public void tick() {
    }
}
