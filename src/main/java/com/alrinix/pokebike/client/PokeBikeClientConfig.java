/*
 * Persists the player's bike style, colour override and rainbow animation speed in a
 * pretty-printed JSON file. It keeps one static instance that is replaced whole on each read.
 * Getters load lazily, sanitize and then convert ids back to enums, while setters write to disk
 * immediately. Every read and write records the file's modification time.
 * checkExternalChangeAndReload compares that time against the file on each client tick, so edits
 * made outside the game are picked up without a restart. Unknown ids fall back to the first enum
 * constant, and a tick count outside 1 to 20 is reset to 3.
 */
package com.alrinix.pokebike.client;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.alrinix.pokebike.PokeBike;
import com.alrinix.pokebike.config.PokeBikeConfigPaths;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

public final class PokeBikeClientConfig {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    /**
     * Swapped for a fresh object on every reload, so callers must go through the static accessors
     * rather than keep a reference.
     */
    private static PokeBikeClientConfig instance = new PokeBikeClientConfig();
    private static boolean loaded;
    /**
     * -1 means no timestamp has been recorded yet, and the change check ignores the file until one
     * is.
     */
    private static long lastModifiedMillis = -1L;

    private String bikeStyle = BikeStyle.STYLE_A.id();
    private String visualOverride = BikeVisualOverride.DEFAULT.id();
    private int rainbowAnimationTicksPerFrame = 3;

    private PokeBikeClientConfig() {
    }

    public static void load() {
        loaded = true;
        reloadNow();
    }

    /**
     * A missing file is recreated with defaults. Otherwise only the keys present in the JSON
     * overwrite the defaults of a new instance, which is sanitized before it replaces the current
     * one.
     */
    public static void reloadNow() {
        Path path = configPath();
        if (!Files.exists(path)) {
            instance = new PokeBikeClientConfig();
            save();
            return;
        }
        try (BufferedReader reader = Files.newBufferedReader(path, StandardCharsets.UTF_8)) {
            JsonObject json = GSON.fromJson(reader, JsonObject.class);
            PokeBikeClientConfig loadedConfig = new PokeBikeClientConfig();
            // Gson yields null for an empty file, and that case falls through to an all-default
            // config.
            if (json != null) {
                if (json.has("bikeStyle")) {
                    loadedConfig.bikeStyle = json.get("bikeStyle").getAsString();
                }
                if (json.has("visualOverride")) {
                    loadedConfig.visualOverride = json.get("visualOverride").getAsString();
                }
                if (json.has("rainbowAnimationTicksPerFrame")) {
                    loadedConfig.rainbowAnimationTicksPerFrame = json.get("rainbowAnimationTicksPerFrame").getAsInt();
                }
            }
            loadedConfig.sanitize();
            instance = loadedConfig;
            // Recording the time here keeps the next tick's change check from reloading the same
            // content again.
            lastModifiedMillis = Files.getLastModifiedTime(path).toMillis();
        } catch (IOException | JsonParseException | IllegalStateException | NumberFormatException | UnsupportedOperationException exception) {
            PokeBike.LOGGER.warn("Failed to load PokeBike client config.", exception);
            instance = new PokeBikeClientConfig();
            save();
        }
    }

    /**
     * Gson writes the three instance fields but skips the static ones. Sanitizing first means an
     * invalid value set through a setter is corrected before it reaches disk.
     */
    public static void save() {
        instance.sanitize();
        try {
            Path path = configPath();
            Files.createDirectories(path.getParent());
            try (BufferedWriter writer = Files.newBufferedWriter(path, StandardCharsets.UTF_8)) {
                GSON.toJson(instance, writer);
            }
            // Updating the time after our own write stops the change check from treating it as an
            // external edit.
            lastModifiedMillis = Files.getLastModifiedTime(path).toMillis();
        } catch (IOException exception) {
            PokeBike.LOGGER.warn("Failed to save PokeBike client config.", exception);
        }
    }

    /**
     * Does nothing before the first load, and a deleted file is not recreated here. Any difference
     * in timestamp, earlier or later, triggers a reload.
     */
    public static void checkExternalChangeAndReload() {
        if (!loaded) {
            return;
        }
        Path path = configPath();
        if (!Files.exists(path)) {
            return;
        }
        try {
            long modified = Files.getLastModifiedTime(path).toMillis();
            if (lastModifiedMillis != -1L && modified != lastModifiedMillis) {
                reloadNow();
            }
        } catch (IOException exception) {
            PokeBike.LOGGER.debug("Unable to monitor PokeBike client config changes.", exception);
        }
    }

    /**
     * Sanitizes on every read, so the returned enum always matches a known id.
     */
    public static BikeStyle getBikeStyle() {
        ensureLoaded();
        instance.sanitize();
        return BikeStyle.fromId(instance.bikeStyle);
    }

    public static void setBikeStyle(BikeStyle bikeStyle) {
        ensureLoaded();
        instance.bikeStyle = bikeStyle.id();
        save();
    }

    public static BikeVisualOverride getVisualOverride() {
        ensureLoaded();
        instance.sanitize();
        return BikeVisualOverride.fromId(instance.visualOverride);
    }

    public static void setVisualOverride(BikeVisualOverride visualOverride) {
        ensureLoaded();
        instance.visualOverride = visualOverride.id();
        save();
    }

    public static int getRainbowAnimationTicksPerFrame() {
        ensureLoaded();
        instance.sanitize();
        return instance.rainbowAnimationTicksPerFrame;
    }

    /**
     * No range check happens here; a value such as 0 is stored, then reset to 3 by the sanitize
     * inside save, and that 3 is what gets written.
     */
    public static void setRainbowAnimationTicksPerFrame(int ticksPerFrame) {
        ensureLoaded();
        instance.rainbowAnimationTicksPerFrame = ticksPerFrame;
        save();
    }

    /**
     * Lets getters and setters be called before PokeBikeClient.init, at the cost of reading the
     * file on that first call.
     */
    private static void ensureLoaded() {
        if (!loaded) {
            load();
        }
    }

    /**
     * Normalizes ids through fromId, so "STYLE_B" becomes "style_b" and "foo" becomes "style_a".
     * This keeps the tick count at least 1, which the rainbow frame division relies on.
     */
    private void sanitize() {
        this.bikeStyle = BikeStyle.fromId(this.bikeStyle).id();
        this.visualOverride = BikeVisualOverride.fromId(this.visualOverride).id();
        if (this.rainbowAnimationTicksPerFrame < 1 || this.rainbowAnimationTicksPerFrame > 20) {
            PokeBike.LOGGER.warn(
                    "Invalid PokeBike client config value for rainbowAnimationTicksPerFrame={}. Using safe value 3.",
                    this.rainbowAnimationTicksPerFrame
            );
            this.rainbowAnimationTicksPerFrame = 3;
        }
    }

    /**
     * The path helper handles moving a legacy file to the current location; this class only ever
     * uses the returned path.
     */
    private static Path configPath() {
        return PokeBikeConfigPaths.resolveWithLegacyMigration(
                PokeBikeConfigPaths.clientConfigPath(),
                PokeBikeConfigPaths.legacyClientConfigPath()
        );
    }

    public enum BikeStyle {
        STYLE_A("style_a"),
        STYLE_B("style_b");

        private final String id;

        BikeStyle(String id) {
            this.id = id;
        }

        public String id() {
            return this.id;
        }

        /**
         * Matches case-insensitively. A null or unknown id returns STYLE_A because
         * equalsIgnoreCase(null) is false.
         */
        public static BikeStyle fromId(String id) {
            for (BikeStyle value : values()) {
                if (value.id.equalsIgnoreCase(id)) {
                    return value;
                }
            }
            return STYLE_A;
        }
    }

    public enum BikeVisualOverride {
        DEFAULT("default"),
        RED("red"),
        BLUE("blue"),
        YELLOW("yellow"),
        GREEN("green"),
        BLACK("black"),
        WHITE("white"),
        ORANGE("orange"),
        MAGENTA("magenta"),
        LIGHT_BLUE("light_blue"),
        LIME("lime"),
        PINK("pink"),
        GRAY("gray"),
        LIGHT_GRAY("light_gray"),
        CYAN("cyan"),
        PURPLE("purple"),
        BROWN("brown"),
        RAINBOW("rainbow"),
        DIAMOND("diamond"),
        EMERALD("emerald"),
        IRON("iron"),
        NETHERITE("netherite"),
        COPPER("copper");

        private final String id;

        BikeVisualOverride(String id) {
            this.id = id;
        }

        public String id() {
            return this.id;
        }

        /**
         * Same lookup rule as BikeStyle.fromId, falling back to DEFAULT.
         */
        public static BikeVisualOverride fromId(String id) {
            for (BikeVisualOverride value : values()) {
                if (value.id.equalsIgnoreCase(id)) {
                    return value;
                }
            }
            return DEFAULT;
        }
    }
}
