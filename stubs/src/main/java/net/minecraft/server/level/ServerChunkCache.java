// Stand-in for Minecraft's ServerChunkCache: broadcast packets are kept so a driver can read them.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.protocol.Packet;
import net.minecraft.world.entity.Entity;

public class ServerChunkCache {
    public final List<Packet> broadcast = new ArrayList<>();

    public void broadcast(Entity entity, Packet packet) {
        // Ignores the entity: packets are only stored, not sent to players tracking it.
        broadcast.add(packet);
    }
}
