// Stand-in for Fabric API's ClientTickEvents: the end-of-client-tick event the host fires each client tick.
package net.fabricmc.fabric.api.client.event.lifecycle.v1;

import dev.architectury.event.Event;
import dev.architectury.event.EventFactory;

import net.minecraft.client.Minecraft;

public final class ClientTickEvents {
    public static final Event<EndTick> END_CLIENT_TICK = EventFactory.createLoop(EndTick.class);

    private ClientTickEvents() {
    }

    @FunctionalInterface
    public interface EndTick {
        void onEndTick(Minecraft client);
    }
}
