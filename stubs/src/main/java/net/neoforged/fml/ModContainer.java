// Stand-in for NeoForge's ModContainer: a loaded mod and its extension points (e.g. the config screen factory).
package net.neoforged.fml;

import java.util.HashMap;
import java.util.Map;

public class ModContainer {
    private final String modId;
    private final Map<Class<?>, Object> extensions = new HashMap<>();

    public ModContainer(String modId) {
        this.modId = modId;
    }

    public String getModId() {
        return modId;
    }

    public <T> void registerExtensionPoint(Class<? super T> point, T extension) {
        extensions.put(point, extension);
    }

    @SuppressWarnings("unchecked")
    public <T> java.util.Optional<T> getCustomExtension(Class<T> point) {
        return java.util.Optional.ofNullable((T) extensions.get(point));
    }
}
