// The stand-in host: boots the game through a loader (as an integrated game with one player, or a dedicated server) and ticks it.
package standin;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.locale.Language;
import net.minecraft.network.protocol.Packet;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public final class Host {
    public static final String PLAYER_NAME = "Player";
    private static boolean dedicated;
    private static String loader;
    private static final Set<String> loadedMods = new HashSet<>();
    private static final List<Runnable> clientTickHooks = new ArrayList<>();
    private static MinecraftServer server;
    private static Minecraft client;
    private static ServerPlayer player;
    private static Consumer<Packet> clientMessages = packet -> { };

    private Host() {
    }

    /** The game folder: the system property pokebike.gameDir, else run/. */
    public static Path gameDirectory() {
        return Path.of(System.getProperty("pokebike.gameDir", "run")).toAbsolutePath();
    }

    public static boolean isDedicated() {
        return dedicated;
    }

    public static String loader() {
        return loader;
    }

    public static boolean isModLoaded(String id) {
        return loadedMods.contains(id);
    }

    public static MinecraftServer server() {
        return server;
    }

    public static Minecraft client() {
        return client;
    }

    /** The one player of the integrated game (null on a dedicated server until one joins). */
    public static ServerPlayer player() {
        return player;
    }

    public static LocalPlayer localPlayer() {
        return client == null ? null : client.player;
    }

    public static ServerPlayer serverPlayerFor(Player clientPlayer) {
        return clientPlayer != null && player != null && clientPlayer.getId() == player.getId() ? player : null;
    }

    public static Player clientPlayerFor(ServerPlayer serverPlayer) {
        LocalPlayer local = localPlayer();
        return local != null && local.getId() == serverPlayer.getId() ? local : null;
    }

    public static void addClientTickHook(Runnable hook) {
        clientTickHooks.add(hook);
    }

    public static void onClientMessage(Consumer<Packet> listener) {
        clientMessages = listener;
    }

    public static void clientMessage(Packet packet) {
        clientMessages.accept(packet);
    }

    /**
     * Boots the game: "fabric" or "neoforge"; dedicated = a server without a client. The mod's entrypoints run,
     * then the server starts and (integrated) the player joins.
     */
    public static void boot(String loaderName, boolean dedicatedServer, Consumer<Packet> playerMessages) {
        if (loader != null) {
            throw new IllegalStateException("The host boots once per JVM (the mod's registries are static)");
        }
        loader = loaderName;
        dedicated = dedicatedServer;
        net.minecraft.server.Bootstrap.bootStrap();
        if (!dedicated) {
            client = new Minecraft();
        }
        List<String> mods = switch (loaderName) {
            case "fabric" -> FabricLoader.load(dedicated);
            case "neoforge" -> NeoForgeLoader.load(dedicated);
            default -> throw new IllegalArgumentException("Unknown loader " + loaderName + " (fabric or neoforge)");
        };
        loadedMods.addAll(mods);
        mods.forEach(Language.getInstance()::load);
        server = new MinecraftServer(gameDirectory().resolve("world"), dedicated);
        server.start();
        if (!dedicated) {
            client.setSingleplayerServer(server);
            join(PLAYER_NAME, playerMessages);
        }
    }

    /** A player joins the server at the overworld spawn (on the ground, y = 64); on the integrated game it is the client's player. */
    public static ServerPlayer join(String name, Consumer<Packet> messages) {
        ServerPlayer joined = new ServerPlayer(server, server.overworld(), name);
        joined.setPermissionLevel(4);
        joined.moveTo(0.5D, Level.GROUND_TOP, 0.5D, 0.0F, 0.0F);
        joined.connection.setListener(messages);
        if (player == null && !dedicated) {
            player = joined;
            client.level = new ClientLevel(Level.OVERWORLD, server.overworld());
            client.player = new LocalPlayer(client.level, name);
            client.player.setId(joined.getId());
            client.player.setUUID(joined.getUUID());
            client.level.putEntity(client.player);
        }
        server.addPlayer(joined);
        mirror();
        return joined;
    }

    /** One game tick: the client (its entities and the loaders' client tick events), then the server, then entity tracking. */
    public static void tick() {
        if (client != null && client.level != null) {
            for (Entity entity : client.level.getAllEntities()) {
                if (!entity.isRemoved() && !entity.isPassenger() && entity != client.player) {
                    entity.tick();
                    for (Entity passenger : entity.getPassengers()) {
                        passenger.rideTick();
                    }
                }
            }
        }
        if (client != null) {
            clientTickHooks.forEach(Runnable::run);
        }
        server.tick();
        mirror();
    }

    public static void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            tick();
        }
    }

    /** Entity tracking in its plainest form: the player's server level is copied into the client level, ids kept. */
    public static void mirror() {
        if (client == null || client.level == null || player == null) {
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

    /** Stops the server (PLAYER_QUIT fires). */
    public static void stop() {
        if (server != null) {
            server.stop();
        }
    }
}
