// Stand-in for Minecraft's RecipeManager: loads data/*/recipe/*.json from the classpath, results resolved in the item registry.
package net.minecraft.world.item.crafting;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public class RecipeManager {
    private List<RecipeHolder<?>> recipes = new ArrayList<>();

    public Collection<RecipeHolder<?>> getRecipes() {
        return recipes;
    }

    public void replaceRecipes(Iterable<RecipeHolder<?>> replacement) {
        List<RecipeHolder<?>> copy = new ArrayList<>();
        replacement.forEach(copy::add);
        recipes = copy;
    }

    /** Reads every data/&lt;namespace&gt;/recipe/*.json on the classpath; an unknown result item is an error. */
    public void load(ClassLoader loader) throws IOException {
        List<RecipeHolder<?>> loaded = new ArrayList<>();
        Enumeration<URL> roots = loader.getResources("data");
        while (roots.hasMoreElements()) {
            URI uri = URI.create(roots.nextElement().toString());
            if (uri.getScheme().equals("jar")) {
                try (FileSystem fs = FileSystems.newFileSystem(uri, Map.of())) {
                    readRecipes(fs.getPath("data"), loaded);
                }
            } else {
                readRecipes(Path.of(uri), loaded);
            }
        }
        recipes = loaded;
    }

    private static void readRecipes(Path dataRoot, List<RecipeHolder<?>> out) throws IOException {
        try (Stream<Path> namespaces = Files.list(dataRoot)) {
            for (Path namespace : namespaces.toList()) {
                Path folder = namespace.resolve("recipe");
                if (!Files.isDirectory(folder)) {
                    continue;
                }
                try (Stream<Path> files = Files.list(folder)) {
                    // Only files directly in the recipe folder are read. Minecraft also loads
                    // recipes in subfolders and puts the subfolder path in their ids.
                    for (Path file : files.filter(path -> path.toString().endsWith(".json")).sorted().toList()) {
                        String name = file.getFileName().toString();
                        ResourceLocation id = ResourceLocation.fromNamespaceAndPath(namespace.getFileName().toString().replace("/", ""), name.substring(0, name.length() - 5));
                        try (Reader reader = new InputStreamReader(Files.newInputStream(file), StandardCharsets.UTF_8)) {
                            out.add(new RecipeHolder<>(id, parse(id, JsonParser.parseReader(reader).getAsJsonObject())));
                        }
                    }
                }
            }
        }
    }

    /**
     * Only the type, result item and count are read, and the raw JSON is kept. Minecraft decodes
     * each recipe into its full typed form through its recipe serializers.
     */
    private static Recipe parse(ResourceLocation id, JsonObject json) {
        JsonObject result = json.getAsJsonObject("result");
        ResourceLocation itemId = ResourceLocation.parse(result.get("id").getAsString());
        Item item = BuiltInRegistries.ITEM.get(itemId);
        if (item == null) {
            throw new IllegalStateException("Parsing error loading recipe " + id + ": Unknown item '" + itemId + "'");
        }
        int count = result.has("count") ? result.get("count").getAsInt() : 1;
        return new Recipe(json.get("type").getAsString(), new ItemStack(item, count), json);
    }
}
