/*
 * Drives each decor subcommand through cmd as typed text and checks three views of the result
 * together: the reply string, the JSON record in the manual data file read through manual or
 * records, and the live decorative BikeEntity list from decor. Most cases begin with placeBelow,
 * which returns the new bike's id, so later commands that target nearest act on that bike. Entity
 * positions are compared as the strings produced by round, so they match the hundredths shown in
 * the expectations.
 */
package com.alrinix.pokebike.world;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alrinix.pokebike.TestGame;
import com.alrinix.pokebike.entity.BikeEntity;
import com.alrinix.pokebike.entity.PokeBikeEntities;

import java.io.IOException;
import java.nio.file.Files;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.Test;

/** Jobs 30-31, typed by the player (permission 4) standing at (0.5, 64, 0.5). */
class DecorCommandsTest extends DecorBase {
    @Test
    void placeStoresABikeWhereThePlayerLooks() throws IOException {
        // "red Shop" is read as bike type then name, as the record's name field shows.
        String id = placeBelow("red Shop");
        var record = manual(0);
        assertEquals(id, record.get("id").getAsString());
        assertEquals("Shop", record.get("name").getAsString());
        // the ground is hit at y 64; looking straight down, the bike stands on the hit
        assertEquals(64.0, record.get("y").getAsDouble(), 1e-6);
        assertEquals(PokeBikeEntities.RED_BIKE.get(), decor().get(0).getType());
        // The record keeps the ground height 64.0, while the spawned entity sits at 64.01, 0.01
        // higher.
        assertEquals("(0.5, 64.01, 0.5)", round(decor().get(0).position()));
    }

    @Test
    void placeFailsOnMissOrBlockedSpotAndBelowPermission2() {
        String failed = "Could not place a decorative bike here."; // nothing within 5 blocks, then a wall
        assertEquals(failed, cmd("place red"));
        // The stone block stands in the path of the level look toward +z, so the second attempt
        // meets a wall and still gets the same failure text.
        p().level().setBlock(new BlockPos(0, 65, 3), Blocks.STONE.defaultBlockState(), 3);
        assertEquals(failed, cmd("place red"));
        // Looking straight down gives a ground hit, so the next failure can only come from the
        // lowered permission.
        look(0, 90);
        p().setPermissionLevel(1);
        // At level 1 the place node is not usable, so the dispatcher rejects the input as an
        // incorrect argument before any decor code runs.
        assertTrue(cmd("place red").startsWith("Incorrect argument for command"));
        // After the three failed places, no manual data file exists and no entity was spawned.
        assertFalse(Files.exists(data(MANUAL)));
        assertTrue(decor().isEmpty());
    }

    @Test
    void emptyWorldGivesEachFailureText() {
        for (String command : List.of("info", "remove", "tpnearest", "rename nearest A", "setgroup nearest g", "setyaw nearest 5")) {
            // The third argument names the failing command in the assertion message.
            assertEquals("No decorative bike found.", cmd(command), command);
        }
        for (String command : List.of("duplicate nearest", "movehere nearest")) {
            assertEquals("Need a decorative bike and a valid look position.", cmd(command));
        }
        for (String command : List.of("remove group g", "align group g 2")) {
            // remove group and align speak only of manual bikes, while marker group reports on all
            // decorative bikes, so their empty-world texts differ.
            assertEquals("No manual decorative bikes found for that group in this dimension.", cmd(command));
        }
        assertEquals("No decorative bikes found for that group in this dimension.", cmd("marker group g"));
        assertEquals("No classic bike found nearby, or the bike is occupied.", cmd("convert nearest"));
    }

    @Test
    void infoShowsTheLookedAtBike() {
        String id = placeBelow("blue Shop");
        // Position prints the record's y 64.0 rather than the entity's 64.01, the header is the
        // block position 0,64,0 of (0.5, 64.0, 0.5), and Distance is 0.0 because the player stands
        // on that point.
        assertEquals("[Decor Bike Info] 0,64,0\nType: Blue Bike\nSource: manual\nId: " + id + "\nName: Shop\nDimension: minecraft:overworld"
                + "\nPosition: 0.5, 64.0, 0.5\nRotation: yaw 0.0 pitch 0.0\nDistance: 0.0 blocks", cmd("info"));
    }

    @Test
    void listCountsAllAndHere() {
        placeBelow("red");
        ServerLevel nether = TestGame.server().getLevel(Level.NETHER);
        // One bike is placed in each dimension; coming back to the overworld makes Here 1 out of
        // Total 2.
        p().teleportTo(nether, 0.5, 64, 0.5, 0, 90);
        placeBelow("red");
        p().teleportTo(TestGame.server().overworld(), 0.5, 64, 0.5, 0, 90);
        assertEquals("[Decor Bike List] 2\nTotal: 2\nManual: 2  Preset: 0\nDimension: minecraft:overworld\nHere: 1\nHere Manual: 1  Here Preset: 0",
                cmd("list"));
        assertEquals(1, decor(nether).size());
    }

    @Test
    void tpnearestMovesThePlayer() {
        placeBelow("red");
        // Moving 9 blocks off on both axes makes the teleport visible; the player lands on the
        // record's y 64.0, not the entity's 64.01.
        p().moveTo(9.5, 64, 9.5, 0, 0);
        assertTrue(cmd("tpnearest").startsWith("[Decor Bike TP] 0,64,0\nId: "));
        assertEquals("(0.5, 64.0, 0.5)", round(p().position()));
    }

    @Test
    void renameAndSetgroupChangeTheRecord() throws IOException {
        placeBelow("red Shop");
        assertTrue(cmd("rename nearest Cafe").contains("\nName: Cafe\n"));
        assertEquals("Cafe", manual(0).get("name").getAsString());
        // The group text "Big Shop" stays two words but is lowered to "big shop" in both the reply
        // and the record.
        assertTrue(cmd("setgroup nearest Big Shop").contains("\nGroup: big shop\n"));
        assertEquals("big shop", manual(0).get("group").getAsString());
    }

    @Test
    void setyawTurnsRecordAndBike() throws IOException {
        placeBelow("red");
        assertTrue(cmd("setyaw nearest 90").endsWith("\nRotation: yaw 90.0 pitch 0.0"));
        assertEquals(90.0, manual(0).get("yaw").getAsDouble());
        assertEquals(90.0F, decor().get(0).getYRot());
    }

    @Test
    void duplicateCopiesToTheLook() throws IOException {
        String source = placeBelow("green Shop");
        // At pitch 45 toward +z the look meets the ground ahead, so the copy lands at z 2.37,
        // about 1.87 blocks in front of the player.
        look(0, 45);
        // The copy takes the source name with " Copy" appended.
        assertTrue(cmd("duplicate nearest").contains("\nName: Shop Copy\n"));
        // Record order is not assumed, so the copy is whichever of the two records does not carry
        // the source id.
        var copy = manual(manual(0).get("id").getAsString().equals(source) ? 1 : 0);
        assertEquals("pokebike:green_bike", copy.get("bike_type").getAsString());
        assertEquals(2.37, copy.get("z").getAsDouble(), 0.01);
        assertEquals(2, decor().size());
    }

    @Test
    void moveHereRespawnsAtTheLook() throws IOException {
        String id = placeBelow("red");
        look(0, 45);
        // The header is the block position of the new spot, with z 2.37 floored to 2.
        assertTrue(cmd("movehere nearest").startsWith("[Decor Bike Moved] 0,64,2"));
        assertEquals(1, decor().size());
        // The count stays 1 and the id is kept, so the moved entity still belongs to the same
        // record.
        assertEquals(id, decor().get(0).getDecorativeId());
        assertEquals(2.37, decor().get(0).getZ(), 0.01);
    }

    @Test
    void convertTurnsAFreeRideableBikeDecorative() throws IOException {
        BikeEntity rideable = PokeBikeEntities.BLUE_BIKE.get().create(p().level());
        rideable.moveTo(2, 64, 0.5, 30, 0);
        p().level().addFreshEntity(rideable);
        p().startRiding(rideable, true);
        // While the player rides it, the classic bike counts as occupied and convert refuses.
        assertEquals("No classic bike found nearby, or the bike is occupied.", cmd("convert nearest"));
        p().stopRiding();
        // The optional name Depot goes into the new record, which keeps the rideable's type, Blue
        // Bike.
        assertTrue(cmd("convert nearest Depot").contains("\nName: Depot\nType: Blue Bike\n"));
        assertTrue(rideable.isRemoved());
        BikeEntity bike = decor().get(0);
        // The decorative bike takes over the rideable's yaw of 30.
        assertEquals(30.0F, bike.getYRot());
        assertEquals(manual(0).get("id").getAsString(), bike.getDecorativeId());
    }

    @Test
    void markerShowsParticlesOverTheGroup() {
        placeBelow("red");
        cmd("setgroup nearest shops");
        placeBelow("blue");
        // "Shops" matches the stored group "shops" regardless of case, and the blue bike, which
        // has no group, is left out, giving a count of 1; the reply echoes the group as typed.
        assertEquals("[Decor Marker] 1\nGroup: Shops", cmd("marker group Shops"));
        List<Level.Particle> particles = p().level().particles;
        assertEquals(1, particles.size());
        assertEquals(ParticleTypes.END_ROD, particles.get(0).options());
        // One END_ROD particle is expected at y 64.6, 0.6 above the record's height of 64.
        assertEquals(64.6, particles.get(0).y(), 1e-6);
    }

    @Test
    void alignLinesTheGroupUpAlongTheLook() {
        for (int i = 1; i <= 3; i++) {
            placeBelow("red");
            cmd("setgroup nearest row");
            // Moving 5.5 blocks further along +x after each place keeps the next bike apart, so
            // setgroup nearest tags the one just placed; the bikes stand near x 0.5, 5.5 and 11.
            p().moveTo(5.5 * i, 64, 0.5, 0, 90);
        }
        // Yaw -90 faces +x, so the look runs along the row's axis.
        p().moveTo(0.5, 64, 0.5, -90, 45);
        assertEquals("[Decor Align] 3\nGroup: row\nSpacing: 2.00", cmd("align group row 2"));
        // from the ground hit at x 2.12 plus 0.35 along the level look, every 2 blocks along +x, facing the player's yaw
        assertEquals(List.of("(2.37, 64.01, 0.5) -90.0", "(4.37, 64.01, 0.5) -90.0", "(6.37, 64.01, 0.5) -90.0"),
                decor().stream().map(bike -> round(bike.position()) + " " + bike.getYRot()).sorted().toList());
    }

    @Test
    void removeDropsRecordAndBike() throws IOException {
        placeBelow("red");
        assertTrue(cmd("remove").startsWith("[Decor Bike Removed] 0,64,0"));
        // The manual file stays, holding an empty list of records.
        assertEquals(0, records(data(MANUAL)).size());
        assertTrue(decor().isEmpty());
    }

    @Test
    void removeGroupDropsOnlyThatGroup() throws IOException {
        placeBelow("red");
        cmd("setgroup nearest shops");
        p().moveTo(5.5, 64, 0.5, 0, 90);
        String kept = placeBelow("blue");
        // "SHOPS" matches the stored "shops" regardless of case; only the first bike goes, and the
        // blue bike 5 blocks away keeps both its record and its entity.
        assertEquals("[Decor Group Removed] 1\nGroup: SHOPS", cmd("remove group SHOPS"));
        assertEquals(kept, manual(0).get("id").getAsString());
        assertEquals(1, decor().size());
        assertEquals(kept, decor().get(0).getDecorativeId());
    }
}
