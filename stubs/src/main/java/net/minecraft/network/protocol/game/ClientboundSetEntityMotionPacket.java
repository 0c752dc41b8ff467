// Stand-in for Minecraft's ClientboundSetEntityMotionPacket: an entity's velocity.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

public record ClientboundSetEntityMotionPacket(int id, Vec3 motion) implements Packet {
    public ClientboundSetEntityMotionPacket(Entity entity) {
        // Motion is not clamped here; Minecraft clamps each axis to ±3.9.
        this(entity.getId(), entity.getDeltaMovement());
    }
}
