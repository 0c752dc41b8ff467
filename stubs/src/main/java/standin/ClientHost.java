// The stand-in host's client side (only the integrated game has it): the Minecraft client, its level and player, entity tracking.
package standin;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

final class ClientHost {
    private static Minecraft client;

    private ClientHost() {
    }

    static void start() {
        client = new Minecraft();
    }

    static Minecraft client() {
        return client;
    }

    static Player localPlayer() {
        return client == null ? null : client.player;
    }

    static Player playerFor(ServerPlayer serverPlayer) {
        Player local = localPlayer();
        return local != null && local.getId() == serverPlayer.getId() ? local : null;
    }

    /** The integrated game's client plays on the server as the player who joined first. */
    static void connect(MinecraftServer server, ServerPlayer joined, String name) {
        client.setSingleplayerServer(server);
        client.level = new ClientLevel(Level.OVERWORLD, server.overworld());
        client.player = new LocalPlayer(client.level, name);
        client.player.setId(joined.getId());
        client.player.setUUID(joined.getUUID());
        client.level.putEntity(client.player);
    }

    /** The client's part of a game tick: its entities, then the loaders' client tick events. */
    static void tick(List<Runnable> clientTickHooks) {
        if (client.level != null) {
            for (Entity entity : client.level.getAllEntities()) {
                if (!entity.isRemoved() && !entity.isPassenger() && entity != client.player) {
                    entity.tick();
                    for (Entity passenger : entity.getPassengers()) {
                        passenger.rideTick();
                    }
                }
            }
        }
        clientTickHooks.forEach(Runnable::run);
    }

    /** Entity tracking in its plainest form: the player's server level is copied into the client level, ids kept. */
    static void mirror(ServerPlayer player) {
        if (client == null || client.level == null) {
            return;
        }
        ClientLevel clientLevel = client.level;
        Level serverLevel = player.level();
        Set<Integer> seen = new HashSet<>();
        for (Entity source : serverLevel.getAllEntities()) {
            seen.add(source.getId());
            Entity copy = clientLevel.getEntity(source.getId());
            if (copy == null) {
                copy = source.getType().create(clientLevel);
                if (copy == null) {
                    continue;
                }
                copy.setId(source.getId());
                copy.setUUID(source.getUUID());
                clientLevel.putEntity(copy);
            }
            if (copy != client.player) {
                copy.moveTo(source.getX(), source.getY(), source.getZ(), source.getYRot(), source.getXRot());
                copy.yRotO = source.yRotO;
                copy.setDeltaMovement(source.getDeltaMovement());
                copy.setOnGround(source.onGround());
                source.getEntityData().copyTo(copy.getEntityData());
            }
            copy.setCustomName(source.getCustomName());
        }
        for (Entity copy : clientLevel.getAllEntities()) {
            if (!seen.contains(copy.getId()) && copy != client.player) {
                copy.ejectPassengers();
                clientLevel.onEntityRemoved(copy);
            }
        }
        for (Entity source : serverLevel.getAllEntities()) {
            Entity copy = clientLevel.getEntity(source.getId());
            Entity vehicle = source.getVehicle() == null ? null : clientLevel.getEntity(source.getVehicle().getId());
            if (copy != null && copy.getVehicle() != vehicle) {
                if (vehicle == null) {
                    copy.stopRiding();
                } else {
                    copy.startRiding(vehicle, true);
                }
            }
            if (copy == client.player) {
                copy.setPos(source.position());
                copy.setYRot(source.getYRot());
                copy.setXRot(source.getXRot());
            }
        }
    }
}
