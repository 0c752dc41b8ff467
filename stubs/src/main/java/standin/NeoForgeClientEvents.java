// The stand-in host's NeoForge client events: registration events on the mod buses, the client tick on NeoForge.EVENT_BUS.
package standin;

import java.util.Collection;

import net.minecraft.client.Minecraft;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.common.NeoForge;

final class NeoForgeClientEvents {
    private NeoForgeClientEvents() {
    }

    static void postRegistration(Collection<IEventBus> modBuses) {
        Minecraft minecraft = Minecraft.getInstance();
        for (IEventBus bus : modBuses) {
            bus.post(new RegisterKeyMappingsEvent(minecraft.options));
            bus.post(new EntityRenderersEvent.RegisterRenderers(minecraft.getEntityRenderDispatcher()));
        }
    }

    static void postClientTick() {
        // Only the Post phase is posted, unlike NeoForge, which also fires ClientTickEvent.Pre
        // before each client tick.
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
    }
}
