package com.alrinix.pokebike.world;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alrinix.pokebike.TestGame;
import com.alrinix.pokebike.entity.BikeEntity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.server.MinecraftServer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import standin.Host;

/** Jobs 32-34 and 21: decor export/import, reloadpresets, server start, and what a decorative bike refuses. */
class DecorStorageTest {
    static final Path CONFIG = Path.of("config/pokebike");

    @BeforeAll
    static void boot() {
        TestGame.boot();
    }

    @BeforeEach
    void reset() throws IOException {
        DecorDriver.reset();
    }

    static String run(String command) {
        return String.join("\n", TestGame.run(command));
    }

    static Path config(String file) {
        return TestGame.gameDir().resolve(CONFIG).resolve(file);
    }

    static String bike(String id, String type, String dimension, int x, String extra) {
        return "{\"id\":\"" + id + "\",\"bike_type\":\"pokebike:" + type + "\",\"dimension\":\"minecraft:" + dimension
                + "\",\"x\":" + x + ",\"y\":64,\"z\":5" + extra + "}";
    }

    static void writePresets(String version, String... bikes) throws IOException {
        Files.writeString(config("preset_decorative_bikes.json"), "{\"version\":" + version + ",\"bikes\":[" + String.join(",", bikes) + "]}");
    }

    static String placeBelow() {
        DecorDriver.look(0, 90);
        assertEquals("Decorative bike placed.", run("/pokebike decor place red"));
        return DecorDriver.decor(TestGame.player().serverLevel()).get(0).getDecorativeId();
    }

    static List<String> ids(Level level) {
        return DecorDriver.decor(level).stream().map(BikeEntity::getDecorativeId).sorted().toList();
    }

    @Test
    void exportWritesEachScopeUnderTheExportsFolder() throws IOException {
        writePresets("\"7\"", bike("p1", "green_bike", "overworld", 5, ",\"group\":\"Shops\""));
        run("/pokebike reloadpresets");
        placeBelow();
        run("/pokebike decor setgroup nearest shops");
        for (String scope : List.of("all:2", "manual:1", "preset:1")) {
            String[] parts = scope.split(":");
            Path file = config("exports/" + parts[0] + "_decorative_bikes.json");
            assertEquals("Decorative bikes exported to " + file, run("/pokebike decor export " + parts[0]));
            JsonObject root = JsonParser.parseString(Files.readString(file)).getAsJsonObject();
            assertEquals("7", root.get("version").getAsString());
            assertEquals(Integer.parseInt(parts[1]), root.getAsJsonArray("bikes").size(), scope);
        }
        Path group = config("exports/group_shops_decorative_bikes.json");
        assertEquals("Decor group exported to " + group, run("/pokebike decor export group Shops"));
        assertEquals(2, DecorDriver.records(group).size());
    }

    @Test
    void importManualReadsAConfigFileCountsBadEntriesAndRefusesPathsOutsideTheFolder() throws IOException {
        placeBelow();
        Files.writeString(config("mine.json"), "{\"bikes\":[" + String.join(",", bike("m1", "blue_bike", "overworld", -5, ""),
                bike("m2", "blue_bike", "overworld", -8, ",\"enabled\":false"), bike("m3", "blue_bike", "nowhere", -5, ""),
                bike("m4", "car", "overworld", -5, ""), "{\"x\":1}") + "]}");
        assertEquals("[Decor Import] 1\nFile: mine.json\nOld Manual: 1  Imported: 1\nInvalid: 1  Disabled: 1\nBad Dim: 1  Bad Type: 1",
                run("/pokebike decor import manual mine.json"));
        assertEquals(2, DecorDriver.records("pokebike_manual_decorative_bikes.json").size());
        assertTrue(ids(TestGame.server().overworld()).contains("m1"));
        assertEquals("Manual decor import failed.", run("/pokebike decor import manual ../pokebike-server.json"));
        assertEquals("Manual decor import failed.", run("/pokebike decor import manual exports/../../mine.json"));
        assertEquals("Import file not found: nothing.json", run("/pokebike decor import manual nothing.json"));
        assertEquals(2, DecorDriver.records("pokebike_manual_decorative_bikes.json").size());
    }

    @Test
    void reloadpresetsAppliesAChangedVersionCountsSkippedEntriesAndRespawns() throws IOException {
        writePresets("2", bike("p1", "green_bike", "overworld", 5, ""), bike("p2", "green_bike", "overworld", 8, ",\"enabled\":false"),
                bike("p3", "green_bike", "nowhere", 8, ""), bike("p4", "car", "overworld", 8, ""), "3", "{\"id\":\"p5\"}");
        assertEquals("[Preset Reload] applied\nOld Version: none  New Version: 2\nOld Count: 0  New Count: 1\nInvalid: 2  Disabled: 1"
                + "\nBad Dim: 1  Bad Type: 1\nApplied: true", run("/pokebike reloadpresets"));
        assertEquals(List.of("p1"), ids(TestGame.server().overworld()));
        assertTrue(run("/pokebike reloadpresets").startsWith("[Preset Reload] unchanged\nOld Version: 2  New Version: 2\n"));

        writePresets("3", bike("p6", "green_bike", "overworld", 9, ""));
        assertTrue(run("/pokebike reloadpresets").startsWith("[Preset Reload] applied\nOld Version: 2  New Version: 3\nOld Count: 1  New Count: 1"));
        assertEquals(List.of("p6"), ids(TestGame.server().overworld()));

        Files.writeString(config("preset_decorative_bikes.json"), "{ broken");
        assertEquals("Could not reload the decorative bike presets.", run("/pokebike reloadpresets"));
        assertEquals(List.of("p6"), ids(TestGame.server().overworld()));
        TestGame.player().setPermissionLevel(1);
        assertTrue(run("/pokebike reloadpresets").startsWith("Unknown or incomplete command"));
    }

    @Test
    void serverStartMigratesTheLegacyFileSyncsPresetsAndRespawnsEveryStoredBike() throws IOException {
        String placed = placeBelow();
        Vec3 position = DecorDriver.decor(TestGame.server().overworld()).get(0).position();
        writePresets("\"1\"", bike("q1", "iron_bike", "the_nether", 3, ""));
        // an older world: its manual bikes are in the legacy file
        Files.move(DecorDriver.data("pokebike_manual_decorative_bikes.json"), DecorDriver.data("pokebike_decorative_bikes.json"));

        MinecraftServer restarted = new MinecraftServer(TestGame.gameDir().resolve("world"), false);
        restarted.start();
        assertFalse(Files.exists(DecorDriver.data("pokebike_decorative_bikes.json")));
        assertEquals(placed, DecorDriver.records("pokebike_manual_decorative_bikes.json").get(0).getAsJsonObject().get("id").getAsString());
        JsonObject preset = JsonParser.parseString(Files.readString(DecorDriver.data("pokebike_preset_decorative_bikes.json"))).getAsJsonObject();
        assertEquals("1", preset.get("preset_version").getAsString());
        assertTrue(preset.get("preset_applied").getAsBoolean());
        BikeEntity respawned = DecorDriver.decor(restarted.overworld()).get(0);
        assertEquals(placed, respawned.getDecorativeId());
        assertEquals(position, respawned.position());
        assertEquals(List.of("q1"), ids(restarted.getLevel(Level.NETHER)));
    }

    @Test
    void decorativeBikeIsNotRiddenPushedOrHurtButTheVoidRemovesItAndItsRecord() {
        placeBelow();
        BikeEntity bike = DecorDriver.decor(TestGame.server().overworld()).get(0);
        bike.interact(TestGame.player(), InteractionHand.MAIN_HAND);
        assertFalse(TestGame.player().startRiding(bike));
        assertFalse(TestGame.player().isPassenger());
        assertFalse(bike.isPushable());
        TestGame.player().moveTo(1.2, 64, 0.5, 0, 0);
        bike.push(TestGame.player());
        assertEquals(Vec3.ZERO, bike.getDeltaMovement());
        assertFalse(bike.hurt(new DamageSource(DamageTypes.PLAYER_ATTACK, TestGame.player()), 10.0F));
        assertFalse(bike.shouldBeSaved());
        Host.tick();
        assertFalse(bike.isRemoved());

        bike.moveTo(0.5, -200, 0.5, 0, 0);
        Host.tick();
        assertTrue(bike.isRemoved());
        JsonArray records = DecorDriver.records("pokebike_manual_decorative_bikes.json");
        assertEquals(0, records.size());
    }
}
