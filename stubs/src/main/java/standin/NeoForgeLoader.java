// The stand-in host's NeoForge loader: reads META-INF/neoforge.mods.toml, builds the @Mod class with a mod bus and a ModContainer.
package standin;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.loading.FMLEnvironment;

public final class NeoForgeLoader {
    /**
     * This finds a modId only when it is the first key on the line right after [[mods]], while
     * TOML, which NeoForge parses in full, lets it stand anywhere in that table.
     */
    private static final Pattern MOD_ID = Pattern.compile("^\\[\\[mods]]\\s*\\n\\s*modId\\s*=\\s*\"([^\"]+)\"", Pattern.MULTILINE);
    private static final String MOD_DESCRIPTOR = "L" + Mod.class.getName().replace('.', '/') + ";";
    private static final Map<String, ModContainer> CONTAINERS = new HashMap<>();
    private static final Map<String, IEventBus> BUSES = new HashMap<>();

    private NeoForgeLoader() {
    }

    public static ModContainer container(String modId) {
        return CONTAINERS.get(modId);
    }

    /** Builds each mod's @Mod class (constructor (IEventBus, ModContainer)), then posts the client registration events. */
    static List<String> load(boolean dedicated) {
        FMLEnvironment.dist = dedicated ? Dist.DEDICATED_SERVER : Dist.CLIENT;
        List<String> ids = new ArrayList<>();
        try {
            Enumeration<URL> files = NeoForgeLoader.class.getClassLoader().getResources("META-INF/neoforge.mods.toml");
            while (files.hasMoreElements()) {
                URL file = files.nextElement();
                String toml;
                try (InputStream in = file.openStream()) {
                    toml = new String(in.readAllBytes(), StandardCharsets.UTF_8);
                }
                Matcher matcher = MOD_ID.matcher(toml);
                while (matcher.find()) {
                    String modId = matcher.group(1);
                    Path root = Path.of(URI.create(file.toString())).getParent().getParent();
                    construct(modId, findModClass(root, modId));
                    ids.add(modId);
                }
            }
        } catch (IOException exception) {
            throw new UncheckedIOException(exception);
        }
        if (!dedicated) {
            // These two are the only mod-bus events posted, and only on a client, while NeoForge
            // also fires setup events such as FMLCommonSetupEvent on either side.
            NeoForgeClientEvents.postRegistration(BUSES.values());
            Host.addClientTickHook(NeoForgeClientEvents::postClientTick);
        }
        return ids;
    }

    /** As the real loader does, reads the class files and loads only those that carry the @Mod annotation. */
    private static Class<?> findModClass(Path root, String modId) throws IOException {
        try (Stream<Path> classes = Files.walk(root)) {
            for (Path file : classes.filter(path -> path.toString().endsWith(".class")).toList()) {
                if (!new String(Files.readAllBytes(file), StandardCharsets.ISO_8859_1).contains(MOD_DESCRIPTOR)) {
                    continue;
                }
                String name = root.relativize(file).toString().replace(java.io.File.separatorChar, '.');
                name = name.substring(0, name.length() - ".class".length());
                try {
                    Class<?> candidate = Class.forName(name, false, NeoForgeLoader.class.getClassLoader());
                    Mod mod = candidate.getAnnotation(Mod.class);
                    if (mod != null && mod.value().equals(modId)) {
                        return candidate;
                    }
                } catch (ClassNotFoundException exception) {
                    throw new IllegalStateException("Class file without its class: " + name, exception);
                }
            }
        }
        throw new IllegalStateException("No @Mod(\"" + modId + "\") class under " + root);
    }

    private static void construct(String modId, Class<?> modClass) {
        IEventBus bus = BusBuilder.builder().build();
        ModContainer container = new ModContainer(modId);
        BUSES.put(modId, bus);
        CONTAINERS.put(modId, container);
        try {
            // Only a public (IEventBus, ModContainer) constructor is accepted, unlike NeoForge,
            // which also takes other orders, fewer parameters, Dist or FMLModContainer.
            modClass.getConstructor(IEventBus.class, ModContainer.class).newInstance(bus, container);
        } catch (java.lang.reflect.InvocationTargetException exception) {
            throw new IllegalStateException("Mod " + modId + " failed to construct", exception.getCause());
        } catch (ReflectiveOperationException exception) {
            throw new IllegalStateException("Mod " + modId + " has no (IEventBus, ModContainer) constructor", exception);
        }
    }
}
