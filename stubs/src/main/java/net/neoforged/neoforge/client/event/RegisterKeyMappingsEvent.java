// Stand-in for NeoForge's RegisterKeyMappingsEvent: mod-bus event collecting the mod's key mappings for the client options.
package net.neoforged.neoforge.client.event;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Options;
import net.neoforged.bus.api.Event;

public class RegisterKeyMappingsEvent extends Event {
    private final Options options;

    public RegisterKeyMappingsEvent(Options options) {
        this.options = options;
    }

    public void register(KeyMapping keyMapping) {
        options.keyMappings.add(keyMapping);
    }
}
