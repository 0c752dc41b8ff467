// Stand-in for Architectury's Platform: environment and folders of the host game.
package dev.architectury.platform;

import java.nio.file.Path;

import dev.architectury.utils.Env;

import standin.Host;

public final class Platform {
    private Platform() {
    }

    public static Env getEnvironment() {
        return Host.isDedicated() ? Env.SERVER : Env.CLIENT;
    }

    public static Path getGameFolder() {
        return Host.gameDirectory();
    }

    public static Path getConfigFolder() {
        return getGameFolder().resolve("config");
    }

    public static boolean isModLoaded(String id) {
        return Host.isModLoaded(id);
    }
}
