package com.alrinix.pokebike.world;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alrinix.pokebike.TestGame;
import com.alrinix.pokebike.entity.BikeEntity;
import com.alrinix.pokebike.entity.PokeBikeEntities;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Stream;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Jobs 30-32: /pokebike decor ..., typed by the player (permission 4) standing at (0.5, 64, 0.5). */
class DecorCommandsTest {
    static final String MANUAL = "pokebike_manual_decorative_bikes.json";
    static final String NONE = "No decorative bike found.";

    @BeforeAll
    static void boot() {
        TestGame.boot();
    }

    @BeforeEach
    void reset() throws IOException {
        DecorDriver.reset();
    }

    static ServerPlayer player() {
        return TestGame.player();
    }

    static String run(String command) {
        return String.join("\n", TestGame.run(command));
    }

    /** Places a bike under the player (pitch 90) and returns its record. */
    static JsonObject placeBelow(String args) {
        String before = Files.exists(DecorDriver.data(MANUAL)) ? DecorDriver.records(MANUAL).toString() : "";
        DecorDriver.look(0, 90);
        assertEquals("Decorative bike placed.", run("/pokebike decor place " + args));
        return DecorDriver.records(MANUAL).asList().stream().map(JsonElement::getAsJsonObject)
                .filter(record -> !before.contains(record.get("id").getAsString())).findFirst().orElseThrow();
    }

    @Test
    void placePutsADecorativeBikeWhereThePlayerLooksAndStoresIt() {
        JsonObject record = placeBelow("red Shop");
        assertEquals("Shop", record.get("name").getAsString());
        assertEquals("pokebike:red_bike", record.get("bike_type").getAsString());
        assertEquals("minecraft:overworld", record.get("dimension").getAsString());
        // the ground is hit at y 64; the bike stands 0.35 back along the look
        assertEquals(64.35, record.get("y").getAsDouble(), 1e-6);
        BikeEntity bike = DecorDriver.decor(player().serverLevel()).get(0);
        assertEquals(PokeBikeEntities.RED_BIKE.get(), bike.getType());
        assertEquals(record.get("id").getAsString(), bike.getDecorativeId());
        assertEquals("(0.5, 64.36, 0.5)", DecorDriver.round(bike.position()));
    }

    @Test
    void placeFailsWithNothingInReachOrABlockedSpotAndIsRefusedBelowPermission2() {
        DecorDriver.look(0, 0);
        assertEquals("Could not place a decorative bike here.", run("/pokebike decor place red"));
        // a wall 3 blocks ahead is hit, but a 1.3-wide bike does not fit in front of it
        player().serverLevel().setBlock(new BlockPos(0, 65, 3), Blocks.STONE.defaultBlockState(), 3);
        assertEquals("Could not place a decorative bike here.", run("/pokebike decor place red"));
        DecorDriver.look(0, 90);
        player().setPermissionLevel(1);
        assertTrue(run("/pokebike decor place red").startsWith("Unknown or incomplete command"));
        assertFalse(Files.exists(DecorDriver.data(MANUAL)));
        assertTrue(DecorDriver.decor(player().serverLevel()).isEmpty());
    }

    @Test
    void emptyWorldGivesEachCommandsFailureText() {
        String need = "Need a decorative bike and a valid look position.";
        String noGroup = "No manual decorative bikes found for that group in this dimension.";
        for (String command : List.of("info", "remove", "tpnearest", "rename nearest A", "setgroup nearest g", "setyaw nearest 5")) {
            assertEquals(NONE, run("/pokebike decor " + command), command);
        }
        assertEquals(need, run("/pokebike decor duplicate nearest"));
        assertEquals(need, run("/pokebike decor movehere nearest"));
        assertEquals(noGroup, run("/pokebike decor remove group g"));
        assertEquals(noGroup, run("/pokebike decor align group g 2"));
        assertEquals("No decorative bikes found for that group in this dimension.", run("/pokebike decor marker group g"));
        assertEquals("No classic bike found nearby, or the bike is occupied.", run("/pokebike decor convert nearest"));
    }

    @Test
    void infoShowsTheLookedAtRecord() {
        String id = placeBelow("blue Shop").get("id").getAsString();
        assertEquals("[Decor Bike Info] 0,64,0\nType: Blue Bike\nSource: manual\nId: " + id + "\nName: Shop\nDimension: minecraft:overworld"
                + "\nPosition: 0.5, 64.4, 0.5\nRotation: yaw 0.0 pitch 0.0\nDistance: 0.3 blocks", run("/pokebike decor info"));
    }

    @Test
    void listCountsAllAndThisDimension() {
        placeBelow("red");
        ServerLevel nether = TestGame.server().getLevel(Level.NETHER);
        player().teleportTo(nether, 0.5, 64, 0.5, 0, 90);
        placeBelow("red");
        player().teleportTo(TestGame.server().overworld(), 0.5, 64, 0.5, 0, 90);
        assertEquals("[Decor Bike List] 2\nTotal: 2\nManual: 2  Preset: 0\nDimension: minecraft:overworld\nHere: 1\nHere Manual: 1  Here Preset: 0",
                run("/pokebike decor list"));
        assertEquals(1, DecorDriver.decor(nether).size());
    }

    @Test
    void tpnearestMovesThePlayerToTheNearestBike() {
        placeBelow("red");
        player().moveTo(9.5, 64, 9.5, 0, 0);
        assertTrue(run("/pokebike decor tpnearest").startsWith("[Decor Bike TP] 0,64,0\nId: "));
        assertEquals("(0.5, 64.35, 0.5)", DecorDriver.round(player().position()));
    }

    @Test
    void renameAndSetgroupChangeTheStoredRecord() {
        placeBelow("red Shop");
        assertTrue(run("/pokebike decor rename nearest Cafe").contains("\nName: Cafe\n"));
        assertEquals("Cafe", DecorDriver.records(MANUAL).get(0).getAsJsonObject().get("name").getAsString());
        assertTrue(run("/pokebike decor setgroup nearest Big Shop").contains("\nGroup: big shop\n"));
        assertEquals("big shop", DecorDriver.records(MANUAL).get(0).getAsJsonObject().get("group").getAsString());
    }

    @Test
    void setyawTurnsRecordAndLiveBike() {
        placeBelow("red");
        assertTrue(run("/pokebike decor setyaw nearest 90").endsWith("\nRotation: yaw 90.0 pitch 0.0"));
        assertEquals(90.0, DecorDriver.records(MANUAL).get(0).getAsJsonObject().get("yaw").getAsDouble());
        assertEquals(90.0F, DecorDriver.decor(player().serverLevel()).get(0).getYRot());
    }

    @Test
    void duplicateCopiesTheBikeToTheLookPosition() {
        JsonObject source = placeBelow("green Shop");
        DecorDriver.look(0, 45);
        assertTrue(run("/pokebike decor duplicate nearest").contains("\nName: Shop Copy\n"));
        JsonArray records = DecorDriver.records(MANUAL);
        assertEquals(2, records.size());
        JsonObject copy = records.get(1).getAsJsonObject();
        assertNotEquals(source.get("id"), copy.get("id"));
        assertEquals("pokebike:green_bike", copy.get("bike_type").getAsString());
        assertEquals(1.87, copy.get("z").getAsDouble(), 0.01);
        assertEquals(2, DecorDriver.decor(player().serverLevel()).size());
    }

    @Test
    void moveHereRespawnsTheBikeAtTheLookPosition() {
        String id = placeBelow("red").get("id").getAsString();
        DecorDriver.look(0, 45);
        assertTrue(run("/pokebike decor movehere nearest").startsWith("[Decor Bike Moved] 0,64,1"));
        assertEquals(1.87, DecorDriver.records(MANUAL).get(0).getAsJsonObject().get("z").getAsDouble(), 0.01);
        List<BikeEntity> bikes = DecorDriver.decor(player().serverLevel());
        assertEquals(1, bikes.size());
        assertEquals(id, bikes.get(0).getDecorativeId());
        assertEquals(1.87, bikes.get(0).getZ(), 0.01);
    }

    @Test
    void convertTurnsTheNearestRideableBikeIntoADecorativeOneButNotAnOccupiedOne() {
        BikeEntity rideable = PokeBikeEntities.BLUE_BIKE.get().create(player().serverLevel());
        rideable.moveTo(2, 64, 0.5, 30, 0);
        player().serverLevel().addFreshEntity(rideable);
        player().startRiding(rideable, true);
        assertEquals("No classic bike found nearby, or the bike is occupied.", run("/pokebike decor convert nearest"));
        player().stopRiding();
        assertTrue(run("/pokebike decor convert nearest Depot").contains("\nName: Depot\nType: Blue Bike\n"));
        assertTrue(rideable.isRemoved());
        BikeEntity bike = DecorDriver.decor(player().serverLevel()).get(0);
        assertEquals(PokeBikeEntities.BLUE_BIKE.get(), bike.getType());
        assertEquals(30.0F, bike.getYRot());
        assertEquals(DecorDriver.records(MANUAL).get(0).getAsJsonObject().get("id").getAsString(), bike.getDecorativeId());
    }

    @Test
    void markerShowsParticlesOverTheGroupsBikesToThePlayer() {
        placeBelow("red");
        run("/pokebike decor setgroup nearest shops");
        placeBelow("blue");
        assertEquals("[Decor Marker] 1\nGroup: Shops", run("/pokebike decor marker group Shops"));
        List<Level.Particle> particles = player().serverLevel().particles;
        assertEquals(1, particles.size());
        assertEquals(ParticleTypes.END_ROD, particles.get(0).options());
        assertEquals(64.95, particles.get(0).y(), 1e-6);
    }

    @Test
    void alignLinesTheGroupUpAlongTheLook() {
        for (int i = 0; i < 3; i++) {
            placeBelow("red");
            run("/pokebike decor setgroup nearest row");
            player().moveTo(5.5 * (i + 1), 64, 0.5, 0, 90);
        }
        player().moveTo(0.5, 64, 0.5, -90, 45);
        assertEquals("[Decor Align] 3\nGroup: row\nSpacing: 2.00", run("/pokebike decor align group row 2"));
        List<String> positions = DecorDriver.decor(player().serverLevel()).stream()
                .map(bike -> DecorDriver.round(bike.position()) + " " + bike.getYRot()).sorted().toList();
        // start 0.35 short of the ground hit at x 2.12, then every 2 blocks along +x, facing the player's yaw
        assertEquals(List.of("(1.87, 64.26, 0.5) -90.0", "(3.87, 64.26, 0.5) -90.0", "(5.87, 64.26, 0.5) -90.0"), positions);
    }

    @Test
    void removeDropsTheLookedAtRecordAndItsBike() {
        placeBelow("red");
        assertTrue(run("/pokebike decor remove").startsWith("[Decor Bike Removed] 0,64,0"));
        assertEquals(0, DecorDriver.records(MANUAL).size());
        assertTrue(DecorDriver.decor(player().serverLevel()).isEmpty());
    }

    @Test
    void removeGroupDropsOnlyThatGroup() {
        placeBelow("red");
        run("/pokebike decor setgroup nearest shops");
        player().moveTo(5.5, 64, 0.5, 0, 90);
        String kept = placeBelow("blue").get("id").getAsString();
        assertEquals("[Decor Group Removed] 1\nGroup: SHOPS", run("/pokebike decor remove group SHOPS"));
        assertEquals(kept, DecorDriver.records(MANUAL).get(0).getAsJsonObject().get("id").getAsString());
        assertEquals(kept, DecorDriver.decor(player().serverLevel()).get(0).getDecorativeId());
        assertEquals(1, DecorDriver.decor(player().serverLevel()).size());
    }
}
