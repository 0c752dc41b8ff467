/*
 * Computes where the server and client config files live: the preferred paths sit in a pokebike
 * subfolder of the platform's config folder, and the legacy paths sit directly in that folder.
 * Callers pass a preferred and legacy pair to resolveWithLegacyMigration() to get the path to use.
 */
package com.alrinix.pokebike.config;

import com.alrinix.pokebike.PokeBike;

import dev.architectury.platform.Platform;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;

public final class PokeBikeConfigPaths {
    private PokeBikeConfigPaths() {
    }

    public static Path configDirectory() {
        return Platform.getConfigFolder().resolve("pokebike");
    }

    public static Path serverConfigPath() {
        return configDirectory().resolve("pokebike-server.json");
    }

    public static Path legacyServerConfigPath() {
        return Platform.getConfigFolder().resolve("pokebike-server.json");
    }

    public static Path clientConfigPath() {
        return configDirectory().resolve("pokebike-client.json");
    }

    public static Path legacyClientConfigPath() {
        return Platform.getConfigFolder().resolve("pokebike-client.json");
    }

    /**
     * Moves the legacy file only when the preferred one is absent; if creating the folder or
     * moving fails, the error is logged and the preferred path is still returned.
     */
    public static Path resolveWithLegacyMigration(Path preferredPath, Path legacyPath) {
        try {
            Files.createDirectories(preferredPath.getParent());
            if (!Files.exists(preferredPath) && Files.exists(legacyPath)) {
                Files.move(legacyPath, preferredPath, StandardCopyOption.REPLACE_EXISTING);
            }
        } catch (IOException exception) {
            PokeBike.LOGGER.warn("Failed to migrate config file from {} to {}", legacyPath, preferredPath, exception);
        }
        return preferredPath;
    }
}
