/*
 * Base class for decorative-bike tests. The game boots once per class. Before each test, every
 * level loses its bikes, particles and set blocks. The player is unmounted, moved to spawn in the
 * overworld and given permission level 4. The world data folder, the exports folder and the preset
 * file are deleted, so no saved state carries over. The helpers run /pokebike decor commands, set
 * the player's look and read the decor JSON files.
 */
package com.alrinix.pokebike.world;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.alrinix.pokebike.TestGame;
import com.alrinix.pokebike.entity.BikeEntity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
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

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;

/** One booted game, a clean world before each test, the player's look, the decor files. */
abstract class DecorBase {
    static final String MANUAL = "pokebike_manual_decorative_bikes.json";

    @BeforeAll
    static void boot() {
        TestGame.boot();
    }

    @BeforeEach
    void reset() throws IOException {
        for (ServerLevel level : TestGame.server().getAllLevels()) {
            level.getAllEntities().stream().filter(BikeEntity.class::isInstance).forEach(Entity::discard);
            // Particles and set blocks are recorded per level and cleared along with the bikes.
            level.particles.clear();
            level.getSetBlocks().clear();
        }
        p().stopRiding();
        p().teleportTo(TestGame.server().overworld(), 0.5, 64, 0.5, 0, 0);
        p().setPermissionLevel(4);
        // data("") is the world/data folder itself, so the whole folder is removed.
        for (Path path : List.of(data(""), config("exports"))) {
            // Files.walk keeps the directory open until the stream is closed; a missing path gives
            // an empty stream instead of an exception.
            try (Stream<Path> files = Files.exists(path) ? Files.walk(path) : Stream.empty()) {
                // Reverse order removes files before their folders, because Files.delete fails on
                // a folder that still has entries.
                for (Path file : files.sorted(Comparator.reverseOrder()).toList()) {
                    Files.delete(file);
                }
            }
        }
        Files.deleteIfExists(config("preset_decorative_bikes.json"));
    }

    static ServerPlayer p() {
        return TestGame.player();
    }

    static String run(String command) {
        return String.join("\n", TestGame.run(command));
    }

    static String cmd(String decorCommand) {
        return run("/pokebike decor " + decorCommand);
    }

    static void look(float yaw, float pitch) {
        p().setYRot(yaw);
        p().setXRot(pitch);
    }

    /** Places a bike under the player (looking straight down) and returns its decorative id. */
    static String placeBelow(String args) {
        // Yaw 0 and pitch 90 point the look straight down, at the block under the player.
        look(0, 90);
        assertEquals("Decorative bike placed.", cmd("place " + args));
        List<BikeEntity> bikes = decor(p().level());
        // Takes the last decorative bike in the level's entity order as the one just placed.
        return bikes.get(bikes.size() - 1).getDecorativeId();
    }

    static Path data(String file) {
        return TestGame.gameDir().resolve("world/data").resolve(file);
    }

    static Path config(String file) {
        return TestGame.gameDir().resolve("config/pokebike").resolve(file);
    }

    static JsonObject json(Path file) throws IOException {
        return JsonParser.parseString(Files.readString(file)).getAsJsonObject();
    }

    static JsonArray records(Path file) throws IOException {
        return json(file).getAsJsonArray("bikes");
    }

    /** The file is sorted by dimension, group, x, y, z, id. */
    static JsonObject manual(int i) throws IOException {
        // Index i follows the file's own sort order, not placement order.
        return records(data(MANUAL)).get(i).getAsJsonObject();
    }

    static List<BikeEntity> decor(Level level) {
        return level.getAllEntities().stream().filter(BikeEntity.class::isInstance).map(BikeEntity.class::cast)
                .filter(bike -> !bike.isRemoved() && bike.isDecorative()).toList();
    }

    static List<BikeEntity> decor() {
        return decor(TestGame.server().overworld());
    }

    static String round(Vec3 v) {
        // Rounds each axis to two decimals, for example 0.125 to 0.13, so positions compare as
        // short strings.
        return new Vec3(Math.round(v.x * 100) / 100.0, Math.round(v.y * 100) / 100.0, Math.round(v.z * 100) / 100.0).toString();
    }
}
