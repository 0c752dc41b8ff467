/*
 * Defines the bike's custom packets: three client-to-server requests (steering input, bell,
 * headlight toggle) and one server-to-client visual policy. init registers the server-side
 * receivers. Each receiver defers its work with context.queue, then checks that the sender is a
 * server player who is riding and controlling the bike before it acts. The bell path shares two
 * static per-player maps, which are cleared when the player quits. initClient registers the
 * receiver for the policy packet, which the server sends on join or on demand through
 * syncVisualPolicy.
 */
package com.alrinix.pokebike.network;

import com.alrinix.pokebike.client.PokeBikeClientVisualPolicy;
import com.alrinix.pokebike.config.PokeBikeConfig;
import com.alrinix.pokebike.entity.BikeEntity;
import com.alrinix.pokebike.sound.PokeBikeSounds;

import dev.architectury.event.events.common.PlayerEvent;
import dev.architectury.networking.NetworkManager;
import dev.architectury.platform.Platform;
import dev.architectury.utils.Env;

import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;

public final class PokeBikeNetwork {
    /**
     * A player may ring at most this many times within any window of BELL_SPAM_WINDOW_MS, measured
     * back from the current press.
     */
    private static final int BELL_SPAM_LIMIT = 3;
    private static final long BELL_SPAM_WINDOW_MS = 2000L;
    private static final long BELL_WARNING_COOLDOWN_MS = 2000L;

    /**
     * Per-player accepted ring times, oldest first. Only accepted rings are appended, so rejected
     * presses never extend a block. The only accesses shown are inside queued receiver tasks and
     * the quit handler.
     */
    private static final Map<UUID, ArrayDeque<Long>> BELL_PRESS_TIMESTAMPS = new HashMap<>();
    /**
     * Time each player last saw the spam warning, used to throttle that message separately from
     * the rings themselves.
     */
    private static final Map<UUID, Long> LAST_BELL_WARNING = new HashMap<>();

    /**
     * Each payload record's type() returns its matching Type here, which ties a payload to the
     * codec registered with the same Type.
     */
    public static final CustomPacketPayload.Type<BikeInputPayload> BIKE_INPUT_TYPE =
            new CustomPacketPayload.Type<>(ResourceLocation.fromNamespaceAndPath("pokebike", "bike_input"));
    public static final CustomPacketPayload.Type<BikeBellPayload> BIKE_BELL_TYPE =
            new CustomPacketPayload.Type<>(ResourceLocation.fromNamespaceAndPath("pokebike", "bike_bell"));
    public static final CustomPacketPayload.Type<BikeHeadlightPayload> BIKE_HEADLIGHT_TYPE =
            new CustomPacketPayload.Type<>(ResourceLocation.fromNamespaceAndPath("pokebike", "bike_headlight"));
    public static final CustomPacketPayload.Type<VisualPolicyPayload> VISUAL_POLICY_TYPE =
            new CustomPacketPayload.Type<>(ResourceLocation.fromNamespaceAndPath("pokebike", "visual_policy"));

    /**
     * Wire layout is a varint entity id followed by strafe, forward and yaw as floats. decode must
     * read in exactly the order encode writes.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, BikeInputPayload> BIKE_INPUT_CODEC =
            new StreamCodec<>() {
                @Override
                public BikeInputPayload decode(RegistryFriendlyByteBuf buf) {
                    int entityId = buf.readVarInt();
                    float strafe = buf.readFloat();
                    float forward = buf.readFloat();
                    float yaw = buf.readFloat();
                    return new BikeInputPayload(entityId, strafe, forward, yaw);
                }

                @Override
                public void encode(RegistryFriendlyByteBuf buf, BikeInputPayload payload) {
                    buf.writeVarInt(payload.entityId());
                    buf.writeFloat(payload.strafe());
                    buf.writeFloat(payload.forward());
                    buf.writeFloat(payload.yaw());
                }
            };

    /**
     * Bell and headlight packets carry no fields, because the packet type alone is the request.
     * encode writes nothing and decode reads nothing.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, BikeBellPayload> BIKE_BELL_CODEC =
            new StreamCodec<>() {
                @Override
                public BikeBellPayload decode(RegistryFriendlyByteBuf buf) {
                    return new BikeBellPayload();
                }

                @Override
                public void encode(RegistryFriendlyByteBuf buf, BikeBellPayload payload) {
                }
            };

    public static final StreamCodec<RegistryFriendlyByteBuf, BikeHeadlightPayload> BIKE_HEADLIGHT_CODEC =
            new StreamCodec<>() {
                @Override
                public BikeHeadlightPayload decode(RegistryFriendlyByteBuf buf) {
                    return new BikeHeadlightPayload();
                }

                @Override
                public void encode(RegistryFriendlyByteBuf buf, BikeHeadlightPayload payload) {
                }
            };

    /**
     * Two booleans, allow-visuals first, then force-default-style. The read order must match the
     * write order.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, VisualPolicyPayload> VISUAL_POLICY_CODEC =
            new StreamCodec<>() {
                @Override
                public VisualPolicyPayload decode(RegistryFriendlyByteBuf buf) {
                    return new VisualPolicyPayload(buf.readBoolean(), buf.readBoolean());
                }

                @Override
                public void encode(RegistryFriendlyByteBuf buf, VisualPolicyPayload payload) {
                    buf.writeBoolean(payload.allowClientBikeVisuals());
                    buf.writeBoolean(payload.forceDefaultBikeStyleWhenVisualsLocked());
                }
            };

    private PokeBikeNetwork() {
    }

    public static void init() {
        // The S2C type is registered here only in a dedicated server environment. Client
        // environments register a receiver for the same type in initClient instead.
        if (Platform.getEnvironment() == Env.SERVER) {
            NetworkManager.registerS2CPayloadType(VISUAL_POLICY_TYPE, VISUAL_POLICY_CODEC);
        }

        NetworkManager.registerReceiver(NetworkManager.Side.C2S, BIKE_INPUT_TYPE, BIKE_INPUT_CODEC, (payload, context) ->
                context.queue(() -> {
                    Player contextPlayer = context.getPlayer();
                    if (!(contextPlayer instanceof ServerPlayer serverPlayer)) {
                        return;
                    }

                    // The id is resolved in the sender's own level. Unknown ids and entities that
                    // are not bikes drop the packet.
                    Entity entity = serverPlayer.level().getEntity(payload.entityId());
                    if (!(entity instanceof BikeEntity bike)) {
                        return;
                    }

                    // Non-finite or far out-of-range values drop the whole packet rather than
                    // being clamped.
                    if (!isSafeBikeInput(payload)) {
                        return;
                    }

                    // Both checks are needed. The sender must control this bike and also be riding
                    // it, so an id for some other bike is ignored.
                    if (bike.getControllingPassenger() != serverPlayer) {
                        return;
                    }

                    if (serverPlayer.getVehicle() != bike) {
                        return;
                    }

                    // isSafeBikeInput lets values up to 1.25 through, and they are clamped here.
                    // For example, forward 1.2 becomes 1.0, while 1.3 was already rejected. Yaw is
                    // wrapped to the range -180..180, so 370 becomes 10.
                    float strafe = Mth.clamp(payload.strafe(), -1.0f, 1.0f);
                    float forward = Mth.clamp(payload.forward(), -1.0f, 1.0f);
                    float yaw = Mth.wrapDegrees(payload.yaw());

                    bike.setServerInput(strafe, forward, yaw);
                }));

        NetworkManager.registerReceiver(NetworkManager.Side.C2S, BIKE_BELL_TYPE, BIKE_BELL_CODEC, (payload, context) ->
                context.queue(() -> {
                    Player contextPlayer = context.getPlayer();
                    if (!(contextPlayer instanceof ServerPlayer serverPlayer)) {
                        return;
                    }

                    // The bell and headlight packets carry no id, so the target is taken from the
                    // sender's current vehicle.
                    Entity vehicle = serverPlayer.getVehicle();
                    if (!(vehicle instanceof BikeEntity bike)) {
                        return;
                    }

                    if (bike.getControllingPassenger() != serverPlayer) {
                        return;
                    }

                    // A rejected ring does not play. Instead it triggers a warning, which has its
                    // own cooldown.
                    if (!canRingBell(serverPlayer)) {
                        warnBellSpam(serverPlayer);
                        return;
                    }

                    // Passing null as the player argument plays the sound for every nearby
                    // listener, the ringer included.
                    bike.level().playSound(null, bike.getX(), bike.getY(), bike.getZ(), PokeBikeSounds.BIKE_BELL.get(), SoundSource.PLAYERS, 1.0f, 1.0f);
                }));

        NetworkManager.registerReceiver(NetworkManager.Side.C2S, BIKE_HEADLIGHT_TYPE, BIKE_HEADLIGHT_CODEC, (payload, context) ->
                context.queue(() -> {
                    Player contextPlayer = context.getPlayer();
                    if (!(contextPlayer instanceof ServerPlayer serverPlayer)) {
                        return;
                    }

                    Entity vehicle = serverPlayer.getVehicle();
                    if (!(vehicle instanceof BikeEntity bike)) {
                        return;
                    }

                    if (bike.getControllingPassenger() != serverPlayer) {
                        return;
                    }

                    // The state is toggled first and read back afterwards, so the action-bar
                    // message shows the new state.
                    bike.toggleHeadlight();
                    serverPlayer.displayClientMessage(
                            Component.translatable(bike.isHeadlightOn()
                                    ? "message.pokebike.headlight.on"
                                    : "message.pokebike.headlight.off"),
                            true
                    );
                }));

        PlayerEvent.PLAYER_JOIN.register(PokeBikeNetwork::syncVisualPolicy);
        // Dropping the quit player's entries keeps the two static maps from growing with every
        // player who has ever joined.
        PlayerEvent.PLAYER_QUIT.register(player -> clearPlayerCooldowns(player.getUUID()));
    }

    public static void initClient() {
        // Hands the server's two flags to the client policy holder on the queued task.
        NetworkManager.registerReceiver(NetworkManager.Side.S2C, VISUAL_POLICY_TYPE, VISUAL_POLICY_CODEC, (payload, context) ->
                context.queue(() -> PokeBikeClientVisualPolicy.applyServerPolicy(
                        payload.allowClientBikeVisuals(),
                        payload.forceDefaultBikeStyleWhenVisualsLocked()
                )));
    }

    /**
     * No checks are made on the client side. The server receiver validates and clamps whatever
     * arrives.
     */
    public static void sendBikeInput(int entityId, float strafe, float forward, float yaw) {
        NetworkManager.sendToServer(new BikeInputPayload(entityId, strafe, forward, yaw));
    }

    public static void sendBikeBell() {
        NetworkManager.sendToServer(new BikeBellPayload());
    }

    public static void toggleBikeHeadlight() {
        NetworkManager.sendToServer(new BikeHeadlightPayload());
    }

    /**
     * Config values are read at send time, so a config change only reaches players when this is
     * called again, for example through the server overload.
     */
    public static void syncVisualPolicy(ServerPlayer player) {
        NetworkManager.sendToPlayer(player, new VisualPolicyPayload(
                PokeBikeConfig.get().allowClientBikeVisuals,
                PokeBikeConfig.get().forceDefaultBikeStyleWhenVisualsLocked
        ));
    }

    /**
     * Pushes the current policy to every online player, one packet each.
     */
    public static void syncVisualPolicy(MinecraftServer server) {
        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            syncVisualPolicy(player);
        }
    }

    /**
     * Sliding-window limiter. Expired entries are dropped from the front, the remaining count is
     * compared with the limit, and only on success is the press recorded. Trace: presses at 0, 500
     * and 1000 ms are accepted. At 1500 three entries remain, so it is rejected. At 2100 the 0
     * entry is 2100 ms old, which is more than 2000, so it is removed, leaving two, and the press
     * is accepted. Because the comparison is strict, an entry exactly 2000 ms old still counts.
     */
    private static boolean canRingBell(ServerPlayer player) {
        long now = System.currentTimeMillis();
        UUID playerId = player.getUUID();
        ArrayDeque<Long> timestamps = BELL_PRESS_TIMESTAMPS.computeIfAbsent(playerId, ignored -> new ArrayDeque<>());

        while (!timestamps.isEmpty() && now - timestamps.peekFirst() > BELL_SPAM_WINDOW_MS) {
            timestamps.removeFirst();
        }

        if (timestamps.size() >= BELL_SPAM_LIMIT) {
            return false;
        }

        timestamps.addLast(now);
        return true;
    }

    /**
     * With no stored warning the default of 0 makes the difference far larger than the cooldown,
     * so a player's first warning always shows. After that, at most one warning appears per
     * BELL_WARNING_COOLDOWN_MS.
     */
    private static void warnBellSpam(ServerPlayer player) {
        long now = System.currentTimeMillis();
        long lastWarning = LAST_BELL_WARNING.getOrDefault(player.getUUID(), 0L);

        if (now - lastWarning < BELL_WARNING_COOLDOWN_MS) {
            return;
        }

        LAST_BELL_WARNING.put(player.getUUID(), now);
        player.displayClientMessage(Component.translatable("message.pokebike.bell.spam"), true);
    }

    /**
     * NaN and infinite values fail Float.isFinite, which keeps them out of clamp and wrapDegrees.
     * Yaw only needs to be finite because it is wrapped later. Strafe and forward allow 0.25
     * beyond the unit range before rejection.
     */
    private static boolean isSafeBikeInput(BikeInputPayload payload) {
        if (!Float.isFinite(payload.strafe()) || !Float.isFinite(payload.forward()) || !Float.isFinite(payload.yaw())) {
            return false;
        }

        return Math.abs(payload.strafe()) <= 1.25f && Math.abs(payload.forward()) <= 1.25f;
    }

    /**
     * Removing an absent id is harmless, so this can run for players who never rang.
     */
    private static void clearPlayerCooldowns(UUID playerId) {
        BELL_PRESS_TIMESTAMPS.remove(playerId);
        LAST_BELL_WARNING.remove(playerId);
    }

    /**
     * Steering request for the bike with this entity id. The values are raw client input and are
     * validated by the receiver.
     */
    public record BikeInputPayload(int entityId, float strafe, float forward, float yaw) implements CustomPacketPayload {
        @Override
        public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
            return BIKE_INPUT_TYPE;
        }
    }

    /**
     * Empty request to ring the sender's current bike.
     */
    public record BikeBellPayload() implements CustomPacketPayload {
        @Override
        public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
            return BIKE_BELL_TYPE;
        }
    }

    /**
     * Empty request to toggle the headlight on the sender's current bike.
     */
    public record BikeHeadlightPayload() implements CustomPacketPayload {
        @Override
        public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
            return BIKE_HEADLIGHT_TYPE;
        }
    }

    /**
     * Server config flags sent to a client so it can apply the server's visual rules.
     */
    public record VisualPolicyPayload(boolean allowClientBikeVisuals, boolean forceDefaultBikeStyleWhenVisualsLocked) implements CustomPacketPayload {
        @Override
        public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
            return VISUAL_POLICY_TYPE;
        }
    }
}
