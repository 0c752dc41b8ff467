// Stand-in for Fabric API's KeyBindingHelper: adds key mappings to the client options (ids must be unique).
package net.fabricmc.fabric.api.client.keybinding.v1;

import java.util.List;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;

public final class KeyBindingHelper {
    private KeyBindingHelper() {
    }

    public static KeyMapping registerKeyBinding(KeyMapping keyMapping) {
        List<KeyMapping> keyMappings = Minecraft.getInstance().options.keyMappings;
        for (KeyMapping existing : keyMappings) {
            if (existing.getName().equals(keyMapping.getName())) {
                throw new IllegalArgumentException("Attempted to register two key bindings with equal ID: " + keyMapping.getName());
            }
        }
        keyMappings.add(keyMapping);
        return keyMapping;
    }
}
