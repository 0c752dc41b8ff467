/*
 * Covers the decor data files: export by scope and group, import of a manual file with per-entry
 * validation counts, preset reload driven by a version value, migration and respawn on server
 * start, keeping of unparseable files, and what a decorative bike refuses to do. The helpers bike
 * and write build JSON text by hand into config files, so each case controls the exact input,
 * malformed entries included. Each test then checks the reply text, the files under the world data
 * and config folders, and the live entities in each level.
 */
package com.alrinix.pokebike.world;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alrinix.pokebike.TestGame;
import com.alrinix.pokebike.entity.BikeEntity;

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

import org.junit.jupiter.api.Test;

import standin.Host;

/** Jobs 32-34 and 21: decor export/import, reloadpresets, server start, and what a decorative bike refuses. */
class DecorStorageTest extends DecorBase {
    /**
     * Every record sits at (5, 64, 5); extra is pasted raw before the closing brace, so it must be
     * empty or start with a comma, e.g. bike("p1","green_bike","overworld","") gives
     * {"id":"p1","bike_type":"pokebike:green_bike","dimension":"minecraft:overworld","x":5,"y":64,"z":5}.
     */
    static String bike(String id, String type, String dimension, String extra) {
        return "{\"id\":\"" + id + "\",\"bike_type\":\"pokebike:" + type + "\",\"dimension\":\"minecraft:" + dimension
                + "\",\"x\":5,\"y\":64,\"z\":5" + extra + "}";
    }

    /**
     * version is raw JSON text with its own trailing comma, or "" to leave the version field out;
     * the bikes are joined with commas into the "bikes" array.
     */
    static void write(String file, String version, String... bikes) throws IOException {
        Files.writeString(config(file), "{" + version + "\"bikes\":[" + String.join(",", bikes) + "]}");
    }

    static List<String> ids(Level level) {
        // Ids are sorted so comparisons do not depend on entity order.
        return decor(level).stream().map(BikeEntity::getDecorativeId).sorted().toList();
    }

    @Test
    void exportWritesEachScope() throws IOException {
        write("preset_decorative_bikes.json", "\"version\":\"7\",", bike("p1", "green_bike", "overworld", ",\"group\":\"Shops\""));
        run("/pokebike reloadpresets");
        placeBelow("red");
        cmd("setgroup nearest shops");
        // Each entry is scope:expected count; all holds the preset p1 plus the placed manual bike,
        // giving 2, and each export keeps the preset version "7".
        for (String scope : List.of("all:2", "manual:1", "preset:1")) {
            String[] parts = scope.split(":");
            Path file = config("exports/" + parts[0] + "_decorative_bikes.json");
            assertEquals("Decorative bikes exported to " + file, cmd("export " + parts[0]));
            assertEquals("7", json(file).get("version").getAsString());
            assertEquals(Integer.parseInt(parts[1]), records(file).size(), scope);
        }
        // The file name lowers "Shops" to "shops", and the group holds 2 bikes: the preset with
        // group "Shops" and the manual bike set to "shops", matched regardless of case and source.
        Path group = config("exports/group_shops_decorative_bikes.json");
        assertEquals("Decor group exported to " + group, cmd("export group Shops"));
        assertEquals(2, records(group).size());
    }

    @Test
    void importManualCountsBadEntriesAndRefusesOutsidePaths() throws IOException {
        placeBelow("red");
        write("mine.json", "", bike("m1", "blue_bike", "overworld", ""), bike("m2", "blue_bike", "overworld", ",\"enabled\":false"),
                bike("m3", "blue_bike", "nowhere", ""), bike("m4", "car", "overworld", ""), "{\"x\":1}",
                bike("m5", "blue_bike", "overworld", ",\"name\":null,\"yaw\":\"left\""), bike("m6", "blue_bike", "overworld", ",\"name\":null"));
        // m1 and m6 import (a null name is accepted), m2 counts as Disabled, m3 as Bad Dim and m4
        // as Bad Type, while the entry with only x and m5, whose yaw is text, make Invalid 2; Old
        // Manual 1 is the bike placed first.
        assertEquals("[Decor Import] 2\nFile: mine.json\nOld Manual: 1  Imported: 2\nInvalid: 2  Disabled: 1\nBad Dim: 1  Bad Type: 1",
                cmd("import manual mine.json"));
        // The import adds to the existing manual bike: 1 old plus 2 imported gives 3 records.
        assertEquals(3, records(data(MANUAL)).size());
        assertTrue(ids(p().level()).contains("m1"));
        // A relative path that climbs out with .. gets the general failure text, while a missing
        // file gets its own message naming it.
        assertEquals("Manual decor import failed.", cmd("import manual ../pokebike-server.json"));
        assertEquals("Import file not found: nothing.json", cmd("import manual nothing.json"));
    }

    @Test
    void reloadpresetsAppliesAChangedVersionAndRespawns() throws IOException {
        String presets = "preset_decorative_bikes.json";
        // Here the version is the number 2; the bare 3 and the record with only an id make Invalid
        // 2, and p2, p3 and p4 are Disabled, Bad Dim and Bad Type, leaving New Count 1 for p1.
        write(presets, "\"version\":2,", bike("p1", "green_bike", "overworld", ""), bike("p2", "green_bike", "overworld", ",\"enabled\":false"),
                bike("p3", "green_bike", "nowhere", ""), bike("p4", "car", "overworld", ""), "3", "{\"id\":\"p5\"}");
        assertEquals("[Preset Reload] applied\nOld Version: none  New Version: 2\nOld Count: 0  New Count: 1\nInvalid: 2  Disabled: 1"
                + "\nBad Dim: 1  Bad Type: 1\nApplied: true", run("/pokebike reloadpresets"));
        assertEquals(List.of("p1"), ids(p().level()));
        // A second reload with the same version reports unchanged.
        assertTrue(run("/pokebike reloadpresets").startsWith("[Preset Reload] unchanged\nOld Version: 2  New Version: 2\n"));

        write(presets, "\"version\":3,", bike("p6", "green_bike", "overworld", ""));
        // Old Count 1 is the count applied before, and p1 is replaced by p6 in the world.
        assertTrue(run("/pokebike reloadpresets").startsWith("[Preset Reload] applied\nOld Version: 2  New Version: 3\nOld Count: 1  New Count: 1"));
        assertEquals(List.of("p6"), ids(p().level()));

        Files.writeString(config(presets), "{ broken");
        // Unparseable presets leave the spawned preset bikes as they were.
        assertEquals("Could not reload the decorative bike presets.", run("/pokebike reloadpresets"));
        assertEquals(List.of("p6"), ids(p().level()));
        p().setPermissionLevel(1);
        assertTrue(run("/pokebike reloadpresets").startsWith("Incorrect argument for command"));
    }

    @Test
    void serverStartMigratesSyncsAndRespawns() throws IOException {
        String placed = placeBelow("red");
        Vec3 position = decor().get(0).position();
        write("preset_decorative_bikes.json", "\"version\":\"1\",", bike("q1", "iron_bike", "the_nether", ""));
        // an older world keeps its manual bikes in the legacy file
        Files.move(data(MANUAL), data("pokebike_decorative_bikes.json"));

        // A new MinecraftServer over the same world folder acts as a restart.
        MinecraftServer restarted = new MinecraftServer(TestGame.gameDir().resolve("world"), false);
        restarted.start();
        // The legacy file is gone after start, and its bike keeps its id in the current manual
        // file.
        assertFalse(Files.exists(data("pokebike_decorative_bikes.json")));
        assertEquals(placed, manual(0).get("id").getAsString());
        var preset = json(data("pokebike_preset_decorative_bikes.json"));
        // The preset state is saved in world data as version "1" with preset_applied true.
        assertEquals("1", preset.get("preset_version").getAsString());
        assertTrue(preset.get("preset_applied").getAsBoolean());
        assertEquals(List.of(placed), ids(restarted.overworld()));
        // The manual bike respawns at exactly its earlier position, and the preset bike appears in
        // its own dimension.
        assertEquals(position, decor(restarted.overworld()).get(0).position());
        assertEquals(List.of("q1"), ids(restarted.getLevel(Level.NETHER)));
    }

    @Test
    void unreadableFilesAreKept() throws IOException {
        placeBelow("red");
        // Dropping the final closing brace makes the file unparseable.
        String broken = Files.readString(data(MANUAL)).replaceFirst("}\\s*$", "");
        Files.writeString(data(MANUAL), broken);
        // The next write moves the unreadable content aside unchanged to the .unreadable file and
        // writes a fresh file holding only the new bike.
        placeBelow("blue");
        assertEquals(broken, Files.readString(data(MANUAL + ".unreadable")));
        assertEquals(1, records(data(MANUAL)).size());

        Files.move(data(MANUAL + ".unreadable"), data("pokebike_decorative_bikes.json"));
        Files.delete(data(MANUAL));
        // An unparseable legacy file is left untouched at start and no manual file is created from
        // it.
        new MinecraftServer(TestGame.gameDir().resolve("world"), false).start();
        assertEquals(broken, Files.readString(data("pokebike_decorative_bikes.json")));
        assertFalse(Files.exists(data(MANUAL)));
    }

    @Test
    void decorativeBikeOnlyYieldsToTheVoid() throws IOException {
        placeBelow("red");
        BikeEntity bike = decor().get(0);
        bike.interact(p(), InteractionHand.MAIN_HAND);
        // The interaction above gives no ride, and startRiding is refused as well.
        assertFalse(p().startRiding(bike));
        assertFalse(p().isPassenger());
        assertFalse(bike.isPushable());
        p().moveTo(1.2, 64, 0.5, 0, 0);
        // Pushing from 0.7 blocks away leaves its velocity at zero.
        bike.push(p());
        assertEquals(Vec3.ZERO, bike.getDeltaMovement());
        assertFalse(bike.hurt(new DamageSource(DamageTypes.PLAYER_ATTACK, p()), 10.0F));
        // The entity is not saved with the chunk, so the restart test above rebuilds bikes from
        // their records.
        assertFalse(bike.shouldBeSaved());
        // A tick at normal height keeps the bike.
        Host.tick();
        assertFalse(bike.isRemoved());

        // Below the world at y -200, the next tick removes the bike and its record.
        bike.moveTo(0.5, -200, 0.5, 0, 0);
        Host.tick();
        assertTrue(bike.isRemoved());
        assertEquals(0, records(data(MANUAL)).size());
    }
}
