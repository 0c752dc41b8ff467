// Stand-in for Minecraft's ServerGamePacketListenerImpl: a player's connection; keeps what was sent so a driver can read it.
package net.minecraft.server.network;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import net.minecraft.network.protocol.Packet;

public class ServerGamePacketListenerImpl {
    private final List<Packet> sent = new ArrayList<>();
    private Consumer<Packet> listener = packet -> { };

    public void send(Packet packet) {
        // Packets are only recorded, never sent over a network.
        sent.add(packet);
        listener.accept(packet);
    }

    /** Host: every packet sent so far, oldest first. */
    public List<Packet> sent() {
        return sent;
    }

    /** Host: called for each packet as it is sent (the launcher prints messages). */
    public void setListener(Consumer<Packet> listener) {
        this.listener = listener;
    }
}
