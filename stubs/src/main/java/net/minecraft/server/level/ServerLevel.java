// Stand-in for Minecraft's ServerLevel: a dimension of the server.
package net.minecraft.server.level;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.Level;

public class ServerLevel extends Level {
    private final MinecraftServer server;
    private final ServerChunkCache chunkSource = new ServerChunkCache();

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension) {
        super(dimension, false);
        this.server = server;
    }

    @Override
    public MinecraftServer getServer() {
        return server;
    }

    public ServerChunkCache getChunkSource() {
        return chunkSource;
    }

    /** Sends particles to one player; kept in the level's particle list. */
    public <T extends ParticleOptions> boolean sendParticles(ServerPlayer player, T options, boolean longDistance, double x, double y, double z, int count, double dx, double dy, double dz, double speed) {
        // Ignores distance and always returns true, unlike Minecraft.
        particles.add(new Particle(options, x, y, z, count));
        return true;
    }

    public <T extends ParticleOptions> int sendParticles(T options, double x, double y, double z, int count, double dx, double dy, double dz, double speed) {
        particles.add(new Particle(options, x, y, z, count));
        // Returns the particle count; Minecraft returns how many players it reached.
        return count;
    }
}
