package com.alrinix.pokebike.world;

import com.alrinix.pokebike.TestGame;
import com.alrinix.pokebike.entity.BikeEntity;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Stream;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/** Test driver: a clean world for each test, the player's look, and the decor files. */
final class DecorDriver {
    private DecorDriver() {
    }

    static void reset() throws IOException {
        for (ServerLevel level : TestGame.server().getAllLevels()) {
            level.getAllEntities().stream().filter(BikeEntity.class::isInstance).forEach(Entity::discard);
            level.particles.clear();
            level.getSetBlocks().clear();
        }
        ServerPlayer player = TestGame.player();
        player.stopRiding();
        player.teleportTo(TestGame.server().overworld(), 0.5, 64, 0.5, 0, 0);
        player.setPermissionLevel(4);
        for (Path path : List.of(TestGame.gameDir().resolve("world/data"), TestGame.gameDir().resolve("config/pokebike/exports"))) {
            if (Files.exists(path)) {
                try (Stream<Path> files = Files.walk(path)) {
                    for (Path file : files.sorted(Comparator.reverseOrder()).toList()) {
                        Files.delete(file);
                    }
                }
            }
        }
        Files.deleteIfExists(TestGame.gameDir().resolve("config/pokebike/preset_decorative_bikes.json"));
    }

    static void look(float yaw, float pitch) {
        TestGame.player().setYRot(yaw);
        TestGame.player().setXRot(pitch);
    }

    static Path data(String file) {
        return TestGame.gameDir().resolve("world/data").resolve(file);
    }

    static JsonArray records(Path file) {
        try {
            return JsonParser.parseString(Files.readString(file)).getAsJsonObject().getAsJsonArray("bikes");
        } catch (IOException exception) {
            throw new UncheckedIOException(exception);
        }
    }

    static JsonArray records(String worldFile) {
        return records(data(worldFile));
    }

    static List<BikeEntity> decor(Level level) {
        return level.getAllEntities().stream().filter(BikeEntity.class::isInstance).map(BikeEntity.class::cast)
                .filter(bike -> !bike.isRemoved() && bike.isDecorative()).toList();
    }

    static String round(Vec3 position) {
        return "(" + Math.round(position.x * 100) / 100.0 + ", " + Math.round(position.y * 100) / 100.0 + ", " + Math.round(position.z * 100) / 100.0 + ")";
    }
}
