// Stand-in for Architectury's LifecycleEvent: server lifecycle callbacks fired by the host.
package dev.architectury.event.events.common;

import dev.architectury.event.Event;
import dev.architectury.event.EventFactory;

import net.minecraft.server.MinecraftServer;

public interface LifecycleEvent {
    Event<ServerState> SERVER_STARTED = EventFactory.createLoop(ServerState.class);
    Event<ServerState> SERVER_STOPPING = EventFactory.createLoop(ServerState.class);

    interface ServerState {
        void stateChanged(MinecraftServer server);
    }
}
