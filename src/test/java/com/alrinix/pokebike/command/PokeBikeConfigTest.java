/*
 * Writes JSON into the server config file, calls PokeBikeConfig.load and checks which values
 * survive it. Out-of-range numbers fall back to defaults, speed is rounded to two places, and
 * ownership names are trimmed and matched without regard to case. An older file at
 * config/pokebike-server.json is moved into the pokebike folder only when no file is there yet.
 * After each test the old-location file is deleted and "{}" loaded so the next test starts from
 * defaults.
 */
package com.alrinix.pokebike.command;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import com.alrinix.pokebike.TestGame;
import com.alrinix.pokebike.config.PokeBikeConfig;
import com.alrinix.pokebike.config.PokeBikeConfig.BikeOwnershipMode;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Jobs 5 and 7: the server config file as the mod loads it at start (PokeBikeConfig.load). */
class PokeBikeConfigTest {
    static Path file;
    static Path legacy;

    @BeforeAll
    static void boot() {
        TestGame.boot();
        file = TestGame.gameDir().resolve("config/pokebike/pokebike-server.json");
        legacy = TestGame.gameDir().resolve("config/pokebike-server.json");
    }

    @AfterEach
    void restore() throws IOException {
        Files.deleteIfExists(legacy);
        load("{}");
    }

    /**
     * Loading replaces the live config, so get() afterwards returns what the file produced.
     */
    static PokeBikeConfig load(String json) throws IOException {
        Files.writeString(file, json);
        PokeBikeConfig.load();
        return PokeBikeConfig.get();
    }

    @Test
    void loadReplacesOutOfRangeValuesWithDefaultsAndKeepsMissingKeys() throws IOException {
        PokeBikeConfig config = load("{\"bikeMaxDurability\": 40, \"bikeLowDurabilityThreshold\": 41, \"bikeSpeedMultiplier\": 1.234,"
                + " \"headlightLevel\": 16, \"wrenchRepairAmount\": 0, \"bikeFallDamageEnabled\": false, \"bikeOwnershipMode\": \" owner_only \"}");
        // 40 is a valid max; a threshold of 41 above that max falls back to 25; headlight 16 falls
        // back to 12; a repair amount of 0 falls back to 25. The last two keys are absent and keep
        // 4 and 100.
        assertEquals(List.of(40, 25, 12, 25, 4, 100), List.of(config.bikeMaxDurability, config.bikeLowDurabilityThreshold, config.headlightLevel,
                config.wrenchRepairAmount, config.headlightUpdateInterval, config.bikeDistanceDurabilityBlocks));
        // 1.234 is kept but rounded to 1.23.
        assertEquals(1.23D, config.bikeSpeedMultiplier);
        assertFalse(config.bikeFallDamageEnabled);
        // Spaces around the name are trimmed before matching.
        assertEquals(BikeOwnershipMode.OWNER_ONLY, config.bikeOwnershipMode);
    }

    @Test
    void ruleEdgesThresholdCapSpeedBoundsAndOwnershipFallback() throws IOException {
        PokeBikeConfig config = load("{\"bikeMaxDurability\": 10, \"bikeLowDurabilityThreshold\": -1, \"bikeSpeedMultiplier\": NaN, \"bikeOwnershipMode\": \"friends\"}");
        // With max 10, an invalid threshold of -1 does not keep its default of 25; it is capped to
        // the max, giving 10.
        assertEquals(10, config.bikeLowDurabilityThreshold);
        assertEquals(1.0D, config.bikeSpeedMultiplier);
        // NaN speed falls back to 1.0, and an unknown mode name falls back to PUBLIC.
        assertEquals(BikeOwnershipMode.PUBLIC, config.bikeOwnershipMode);
        // A threshold equal to the max is accepted as it is.
        assertEquals(10, load("{\"bikeMaxDurability\": 10, \"bikeLowDurabilityThreshold\": 10}").bikeLowDurabilityThreshold);
        assertEquals(5.0D, load("{\"bikeSpeedMultiplier\": 4.999}").bikeSpeedMultiplier);
        // 4.999 comes out as 5.0, but 0.09 takes the default 1.0 instead of being moved to the
        // nearest allowed value.
        assertEquals(1.0D, load("{\"bikeSpeedMultiplier\": 0.09}").bikeSpeedMultiplier);
        // Mixed case still matches the mode name.
        assertEquals(BikeOwnershipMode.OWNER_PICKUP_ONLY, load("{\"bikeOwnershipMode\": \"Owner_Pickup_Only\"}").bikeOwnershipMode);

        PokeBikeConfig edited = PokeBikeConfig.copyCurrent();
        edited.headlightLevel = 99;
        // save validates too: the 99 is written out as 12, and the live config also holds 12
        // afterwards.
        assertTrue(PokeBikeConfig.save(edited));
        assertEquals(12, PokeBikeConfig.get().headlightLevel);
        assertTrue(Files.readString(file).contains("\"headlightLevel\": 12"));
        assertEquals(BikeOwnershipMode.OWNER_PICKUP_ONLY, load("").bikeOwnershipMode, "an empty file keeps the current values");
    }

    @Test
    void legacyFileMovesIntoThePokebikeFolderUnlessOneIsAlreadyThere() throws IOException {
        // Only the old-location file exists here, so load must find it there.
        Files.delete(file);
        Files.writeString(legacy, "{\"headlightLevel\": 3}");
        PokeBikeConfig.load();
        assertEquals(3, PokeBikeConfig.get().headlightLevel);
        assertFalse(Files.exists(legacy));
        // The moved file keeps its exact text, and the old one is gone.
        assertEquals("{\"headlightLevel\": 3}", Files.readString(file));

        Files.writeString(legacy, "{\"headlightLevel\": 5}");
        assertEquals(7, load("{\"headlightLevel\": 7}").headlightLevel);
        // When both files exist, the one in the pokebike folder wins and the old file is left
        // untouched.
        assertEquals("{\"headlightLevel\": 5}", Files.readString(legacy));
    }
}
