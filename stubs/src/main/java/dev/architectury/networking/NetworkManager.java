// Stand-in for Architectury's NetworkManager: payload codecs and receivers per side; sending encodes the payload and the other side decodes it and runs its receiver.
package dev.architectury.networking;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;

import standin.Host;

public final class NetworkManager {
    private static final Map<Side, Map<CustomPacketPayload.Type<?>, StreamCodec<RegistryFriendlyByteBuf, ?>>> CODECS = Map.of(Side.S2C, new HashMap<>(), Side.C2S, new HashMap<>());
    private static final Map<Side, Map<CustomPacketPayload.Type<?>, NetworkReceiver<?>>> RECEIVERS = Map.of(Side.S2C, new HashMap<>(), Side.C2S, new HashMap<>());

    private NetworkManager() {
    }

    public static <T extends CustomPacketPayload> void registerReceiver(Side side, CustomPacketPayload.Type<T> type, StreamCodec<? super RegistryFriendlyByteBuf, T> codec, NetworkReceiver<T> receiver) {
        registerCodec(side, type, codec);
        RECEIVERS.get(side).put(type, receiver);
    }

    public static <T extends CustomPacketPayload> void registerS2CPayloadType(CustomPacketPayload.Type<T> type, StreamCodec<? super RegistryFriendlyByteBuf, T> codec) {
        registerCodec(Side.S2C, type, codec);
    }

    @SuppressWarnings("unchecked")
    private static <T extends CustomPacketPayload> void registerCodec(Side side, CustomPacketPayload.Type<T> type, StreamCodec<? super RegistryFriendlyByteBuf, T> codec) {
        if (CODECS.get(side).containsKey(type)) {
            throw new IllegalArgumentException("Payload type " + type.id() + " is already registered for " + side);
        }
        CODECS.get(side).put(type, (StreamCodec<RegistryFriendlyByteBuf, ?>) codec);
    }

    /** Host: whether a payload type has a codec on that side. */
    public static boolean hasCodec(Side side, CustomPacketPayload.Type<?> type) {
        return CODECS.get(side).containsKey(type);
    }

    /** Host: whether a receiver is registered for the payload type on that side. */
    public static boolean hasReceiver(Side side, CustomPacketPayload.Type<?> type) {
        return RECEIVERS.get(side).containsKey(type);
    }

    /**
     * sendToServer never touches a connection in this stub: the payload is encoded and decoded in
     * memory and the server-side receiver runs at once on the calling thread, whereas Architectury
     * sends it over the network to be handled later on the server.
     */
    public static void sendToServer(CustomPacketPayload payload) {
        Player sender = Host.localPlayer();
        CustomPacketPayload decoded = transfer(Side.C2S, payload);
        deliver(Side.C2S, decoded, Host.serverPlayerFor(sender));
    }

    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload) {
        CustomPacketPayload decoded = transfer(Side.S2C, payload);
        player.connection.send(new net.minecraft.network.protocol.common.ClientboundCustomPayloadPacket(decoded));
        Player client = Host.clientPlayerFor(player);
        if (client != null) {
            deliver(Side.S2C, decoded, client);
        }
    }

    @SuppressWarnings("unchecked")
    private static CustomPacketPayload transfer(Side side, CustomPacketPayload payload) {
        StreamCodec<RegistryFriendlyByteBuf, CustomPacketPayload> codec = (StreamCodec<RegistryFriendlyByteBuf, CustomPacketPayload>) CODECS.get(side).get(payload.type());
        if (codec == null) {
            throw new IllegalArgumentException("Unknown custom packet payload: " + payload.type().id() + " (" + side + ")");
        }
        RegistryFriendlyByteBuf buffer = new RegistryFriendlyByteBuf();
        codec.encode(buffer, payload);
        CustomPacketPayload decoded = codec.decode(buffer);
        if (buffer.readableBytes() != 0) {
            throw new IllegalStateException("Payload " + payload.type().id() + " left " + buffer.readableBytes() + " bytes unread");
        }
        return decoded;
    }

    @SuppressWarnings("unchecked")
    private static void deliver(Side side, CustomPacketPayload payload, Player player) {
        NetworkReceiver<CustomPacketPayload> receiver = (NetworkReceiver<CustomPacketPayload>) RECEIVERS.get(side).get(payload.type());
        if (receiver == null) {
            return;
        }
        receiver.receive(payload, new PacketContext() {
            @Override
            public Player getPlayer() {
                return player;
            }

            @Override
            public void queue(Runnable task) {
                // In this stub queue runs the task straight away; Architectury hands it to the
                // game's main thread to run later.
                task.run();
            }
        });
    }

    public enum Side {
        S2C, C2S
    }

    @FunctionalInterface
    public interface NetworkReceiver<T> {
        void receive(T payload, PacketContext context);
    }

    public interface PacketContext {
        Player getPlayer();

        void queue(Runnable task);
    }
}
