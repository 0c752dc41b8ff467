/*
 * Keeps one per-client setting, a bike style held as 0 or 1, in a pretty-printed JSON file that is
 * read lazily on first access and rewritten on every set. The file path is resolved through
 * PokeBikeConfigPaths on each read or write. The last-modified time recorded after each read or
 * write lets checkExternalChangeAndReload pick up edits made outside the game. I/O and JSON errors
 * are swallowed, and defaults are used instead.
 */
package com.alrinix.pokebike.client.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.alrinix.pokebike.config.PokeBikeConfigPaths;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;

public final class PokeBikeClientConfig {

    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    private static Data data;
    private static boolean loaded;
    /**
     * -1 means no timestamp is known, and checkExternalChangeAndReload then skips the comparison.
     */
    private static long lastModifiedMillis = -1L;

    private PokeBikeClientConfig() {
    }

    public static int bikeStyle() {
        ensureLoaded();
        // Clamped on read as well as on write because the file may hold any integer, so a
        // hand-edited 5 reads as 1 and -3 reads as 0.
        return clamp01(data.bikeStyle);
    }

    public static void setBikeStyle(int bikeStyle) {
        ensureLoaded();
        data.bikeStyle = clamp01(bikeStyle);
        saveNow();
    }

    /**
     * Does nothing before the first load, and does nothing if the file is missing.
     */
    public static void checkExternalChangeAndReload() {
        if (!loaded) {
            return;
        }

        Path configPath = configFilePath();
        try {
            if (!Files.exists(configPath)) {
                return;
            }
            long modified = Files.getLastModifiedTime(configPath).toMillis();
            // Any difference counts, older or newer, so touching the file without changing it
            // still triggers a reload.
            if (lastModifiedMillis != -1L && modified != lastModifiedMillis) {
                reloadNow();
            }
        } catch (IOException ignored) {
        }
    }

    /**
     * Always leaves data non-null: a missing file gets defaults written, and a read or parse
     * failure falls back to defaults.
     */
    public static void reloadNow() {
        Path configPath = configFilePath();
        try {
            if (!Files.exists(configPath)) {
                data = new Data();
                write(configPath, data);
                lastModifiedMillis = Files.getLastModifiedTime(configPath).toMillis();
                return;
            }
            try (Reader reader = Files.newBufferedReader(configPath)) {
                data = GSON.fromJson(reader, Data.class);
            }
            // Gson returns null for an empty file, which would otherwise break every later field
            // access.
            if (data == null) {
                data = new Data();
            }
            lastModifiedMillis = Files.getLastModifiedTime(configPath).toMillis();
        } catch (IOException | JsonSyntaxException ignored) {
            // Malformed JSON is replaced on disk by the defaults, so a broken hand edit is
            // overwritten rather than kept.
            data = new Data();
            try {
                write(configPath, data);
                lastModifiedMillis = Files.exists(configPath) ? Files.getLastModifiedTime(configPath).toMillis() : -1L;
            } catch (IOException alsoIgnored) {
            }
        }
    }

    private static void ensureLoaded() {
        if (loaded) {
            return;
        }
        // Set before reloading, but reloadNow always leaves usable data, so a failed read still
        // counts as loaded.
        loaded = true;
        reloadNow();
    }

    private static void saveNow() {
        Path configPath = configFilePath();
        try {
            write(configPath, data);
            // Records our own write so the next external-change check does not reload what we just
            // saved.
            lastModifiedMillis = Files.getLastModifiedTime(configPath).toMillis();
        } catch (IOException ignored) {
        }
    }

    private static void write(Path configPath, Data value) throws IOException {
        Files.createDirectories(configPath.getParent());
        try (Writer writer = Files.newBufferedWriter(configPath)) {
            GSON.toJson(value, writer);
        }
    }

    private static Path configFilePath() {
        return PokeBikeConfigPaths.resolveWithLegacyMigration(
                PokeBikeConfigPaths.clientConfigPath(),
                PokeBikeConfigPaths.legacyClientConfigPath()
        );
    }

    /**
     * Zero and negatives map to 0 and any positive value maps to 1, so 2 becomes 1 and -7 becomes
     * 0.
     */
    private static int clamp01(int value) {
        return value <= 0 ? 0 : 1;
    }

    private static final class Data {
        int bikeStyle = 0;
    }
}
