// The stand-in host's Fabric loader: reads fabric.mod.json from the classpath and runs its entrypoints.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.client.rendering.v1.EntityRendererRegistry;

public final class FabricLoader {
    private static final List<JsonObject> MODS = new ArrayList<>();

    private FabricLoader() {
    }

    /** Reads every fabric.mod.json; runs the "main" entrypoints, then (on a client) the "client" ones. Returns the mod ids. */
    static List<String> load(boolean dedicated) {
        List<String> ids = new ArrayList<>();
        try {
            Enumeration<URL> files = FabricLoader.class.getClassLoader().getResources("fabric.mod.json");
            while (files.hasMoreElements()) {
                try (Reader reader = new InputStreamReader(files.nextElement().openStream(), StandardCharsets.UTF_8)) {
                    JsonObject mod = JsonParser.parseReader(reader).getAsJsonObject();
                    MODS.add(mod);
                    ids.add(mod.get("id").getAsString());
                }
            }
        } catch (IOException exception) {
            throw new UncheckedIOException(exception);
        }
        if (!dedicated) {
            Host.addClientTickHook(FabricLoader::clientTick);
        }
        for (ModInitializer initializer : entrypoints("main", ModInitializer.class)) {
            initializer.onInitialize();
        }
        // A dedicated server runs only the "main" entrypoints here, unlike Fabric, which also runs
        // "server" (DedicatedServerModInitializer) entrypoints there.
        if (!dedicated) {
            for (ClientModInitializer initializer : entrypoints("client", ClientModInitializer.class)) {
                initializer.onInitializeClient();
            }
            EntityRendererRegistry.getRenderers().forEach(Host.client().getEntityRenderDispatcher()::register);
        }
        return ids;
    }

    private static void clientTick() {
        net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(Host.client());
    }

    /** Instances of the classes a mod names under entrypoints.&lt;name&gt;. */
    public static <T> List<T> entrypoints(String name, Class<T> type) {
        List<T> instances = new ArrayList<>();
        for (JsonObject mod : MODS) {
            JsonObject entrypoints = mod.getAsJsonObject("entrypoints");
            JsonArray classes = entrypoints == null ? null : entrypoints.getAsJsonArray(name);
            if (classes == null) {
                continue;
            }
            for (JsonElement element : classes) {
                String className = element.isJsonObject() ? element.getAsJsonObject().get("value").getAsString() : element.getAsString();
                try {
                    // Each entrypoint is built with its no-argument constructor, so a value such
                    // as Class::method or Class::field fails here, though Fabric's default
                    // language adapter accepts both.
                    instances.add(type.cast(Class.forName(className).getDeclaredConstructor().newInstance()));
                } catch (ReflectiveOperationException exception) {
                    throw new IllegalStateException("Could not create entrypoint " + className, exception);
                }
            }
        }
        return instances;
    }
}
