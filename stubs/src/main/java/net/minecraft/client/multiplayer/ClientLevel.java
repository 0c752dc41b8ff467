// Stand-in for Minecraft's ClientLevel: the client's copy of a level; the host mirrors server entities into it.
package net.minecraft.client.multiplayer;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

public class ClientLevel extends Level {
    private final Level serverLevel;

    public ClientLevel(ResourceKey<Level> dimension, Level serverLevel) {
        super(dimension, true);
        this.serverLevel = serverLevel;
    }

    /** Blocks are shared with the server's level (the host has no chunk sync). */
    @Override
    public net.minecraft.world.level.block.state.BlockState getBlockState(net.minecraft.core.BlockPos pos) {
        return serverLevel.getBlockState(pos);
    }

    @Override
    public long getGameTime() {
        return serverLevel.getGameTime();
    }

    /** Host: adds or replaces an entity mirrored from the server, keeping the server's id. */
    public void putEntity(net.minecraft.world.entity.Entity entity) {
        entity.setLevel(this);
        entities.put(entity.getId(), entity);
    }
}
