// The stand-in host: boots the game through a loader (as an integrated game with one player, or a dedicated server) and ticks it.
package standin;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraft.locale.Language;
import net.minecraft.network.protocol.Packet;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public final class Host {
    public static final String PLAYER_NAME = "Player";
    private static boolean dedicated;
    private static String loader;
    private static final Set<String> loadedMods = new HashSet<>();
    private static final List<Runnable> clientTickHooks = new ArrayList<>();
    private static MinecraftServer server;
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

    /** The integrated game's client (null on a dedicated server, which has no client classes). */
    public static Minecraft client() {
        return dedicated ? null : ClientHost.client();
    }

    /** The one player of the integrated game (null on a dedicated server until one joins). */
    public static ServerPlayer player() {
        return player;
    }

    public static Player localPlayer() {
        return dedicated ? null : ClientHost.localPlayer();
    }

    public static ServerPlayer serverPlayerFor(Player clientPlayer) {
        return clientPlayer != null && player != null && clientPlayer.getId() == player.getId() ? player : null;
    }

    public static Player clientPlayerFor(ServerPlayer serverPlayer) {
        return dedicated ? null : ClientHost.playerFor(serverPlayer);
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
            ClientHost.start();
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
            join(PLAYER_NAME, playerMessages);
        }
    }

    /** A player joins the server at the overworld spawn (on the ground, y = 64); on the integrated game it is the client's player. */
    public static ServerPlayer join(String name, Consumer<Packet> messages) {
        ServerPlayer joined = new ServerPlayer(server, server.overworld(), name);
        // Every joining player gets operator level 4 and spawns at a fixed point, unlike the game,
        // which uses the operator list and the world spawn.
        joined.setPermissionLevel(4);
        joined.moveTo(0.5D, Level.GROUND_TOP, 0.5D, 0.0F, 0.0F);
        joined.connection.setListener(messages);
        if (player == null && !dedicated) {
            player = joined;
            ClientHost.connect(server, joined, name);
        }
        server.addPlayer(joined);
        mirror();
        return joined;
    }

    /** One game tick: the client (its entities and the loaders' client tick events), then the server, then entity tracking. */
    public static void tick() {
        if (!dedicated) {
            ClientHost.tick(clientTickHooks);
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
        if (!dedicated && player != null) {
            ClientHost.mirror(player);
        }
    }

    /** Stops the server (PLAYER_QUIT fires). */
    public static void stop() {
        if (server != null) {
            server.stop();
        }
    }
}
