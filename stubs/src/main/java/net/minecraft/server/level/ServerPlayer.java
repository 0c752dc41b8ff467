// Stand-in for Minecraft's ServerPlayer: a player on the server with a connection and a permission level.
package net.minecraft.server.level;

import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundSystemChatPacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public class ServerPlayer extends Player {
    public final ServerGamePacketListenerImpl connection = new ServerGamePacketListenerImpl();
    private final MinecraftServer server;
    private int permissionLevel;

    public ServerPlayer(MinecraftServer server, ServerLevel level, String name) {
        super(level, name);
        this.server = server;
    }

    @Override
    public MinecraftServer getServer() {
        return server;
    }

    public ServerLevel serverLevel() {
        return (ServerLevel) level();
    }

    /**
     * Held in a field that starts at 0; Minecraft reads a player's level from the server's
     * operator list.
     */
    public int getPermissionLevel() {
        return permissionLevel;
    }

    public void setPermissionLevel(int permissionLevel) {
        this.permissionLevel = permissionLevel;
    }

    public boolean hasPermissions(int level) {
        return permissionLevel >= level;
    }

    @Override
    public void displayClientMessage(Component message, boolean actionBar) {
        connection.send(new ClientboundSystemChatPacket(message, actionBar));
    }

    public void sendSystemMessage(Component message) {
        displayClientMessage(message, false);
    }

    /** Ray cast on blocks along the look direction. */
    public HitResult pick(double distance, float partialTicks, boolean includeFluids) {
        Vec3 eye = getEyePosition();
        Vec3 end = eye.add(getLookAngle().scale(distance));
        return level().clip(new ClipContext(eye, end, ClipContext.Block.OUTLINE, includeFluids ? ClipContext.Fluid.ANY : ClipContext.Fluid.NONE, this));
    }

    /** Moves the player to another level of the server, or within this one. */
    public void teleportTo(ServerLevel level, double x, double y, double z, float yRot, float xRot) {
        // Only moves the player between levels' entity lists; Minecraft's cross-level teleport
        // also sends the client a respawn and other packets.
        if (level != level()) {
            level().onEntityRemoved(this);
            level.addFreshEntity(this);
        }
        moveTo(x, y, z, yRot, xRot);
    }
}
