/*
 * Drives the /pokebike durability, repair, setcolor and reload commands through TestGame.run as
 * the shared player, and compares the chat lines each command returns. Small helpers set up the
 * state first: ride spawns and mounts a red bike, bike and wrench build stacks carrying durability
 * data, and panel formats the four-line durability report. Because the player is static, reset
 * runs before every test to dismount, empty the inventory, leave creative and restore full
 * permission. The reload tests write the server file directly and end by reloading "{}", so later
 * tests see the defaults again.
 */
package com.alrinix.pokebike.command;

import static com.alrinix.pokebike.TestGame.run;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.List;
import java.util.UUID;

import com.alrinix.pokebike.TestGame;
import com.alrinix.pokebike.config.PokeBikeConfig;
import com.alrinix.pokebike.entity.BikeEntity;
import com.alrinix.pokebike.entity.PokeBikeEntities;
import com.alrinix.pokebike.item.PokeBikeItemData;
import com.alrinix.pokebike.item.PokeBikeItems;
import com.alrinix.pokebike.network.PokeBikeNetwork.VisualPolicyPayload;

import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.common.ClientboundCustomPayloadPacket;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import standin.Host;

/** Jobs 27, 28, 29 and 6: /pokebike durability, repair, setcolor and reload, typed by a player. */
class PokeBikeCommandsTest {
    /**
     * The exact chat text for having nothing to report; the constants keep several assertions
     * comparing against identical strings.
     */
    static final String NO_DURABILITY = "No bike or wrench durability found. Ride a bike or hold a bike/wrench.";
    static final String NO_REPAIR = "Ride a bike or hold a bike item with a wrench to repair it.";
    static final String FULL = "This bike is already at full durability.";
    /**
     * Shared by every test, which is why reset puts it back into a known state each time.
     */
    static ServerPlayer player;

    @BeforeAll
    static void boot() {
        TestGame.boot();
        player = TestGame.player();
    }

    @BeforeEach
    void reset() {
        player.stopRiding();
        // Empties each main inventory slot in place, so the slot count stays the same.
        player.getInventory().items.replaceAll(stack -> ItemStack.EMPTY);
        player.getInventory().offhand = ItemStack.EMPTY;
        // With instabuild off, survival rules apply and repairs spend wrench durability, which
        // several assertions depend on.
        player.getAbilities().instabuild = false;
        // Level 4 passes every permission check; tests that check a gate lower the level
        // themselves.
        player.setPermissionLevel(4);
    }

    /**
     * The bike is added to the level before mounting, and startRiding is asserted so that a
     * refused mount fails here instead of later as a wrong durability value.
     */
    static BikeEntity ride(int durability) {
        BikeEntity bike = PokeBikeEntities.RED_BIKE.get().create(player.level());
        bike.moveTo(player.getX(), player.getY(), player.getZ(), 0.0F, 0.0F);
        player.level().addFreshEntity(bike);
        assertTrue(player.startRiding(bike));
        // Durability is set after mounting, so the mounted bike starts at exactly the requested
        // value.
        bike.setBikeDurability(durability);
        return bike;
    }

    /**
     * The max is passed separately so a stack can report a non-default pair such as 60/80.
     */
    static ItemStack bike(Item item, int durability, int max) {
        ItemStack stack = new ItemStack(item);
        PokeBikeItemData.setBikeDurability(stack, durability, max);
        return stack;
    }

    /**
     * Only the current value is set; reports show wrenches against a max of 100.
     */
    static ItemStack wrench(int durability) {
        ItemStack stack = new ItemStack(PokeBikeItems.WRENCH.get());
        PokeBikeItemData.setWrenchDurability(stack, durability);
        return stack;
    }

    /**
     * For example panel("10/100", "Mounted Bike", "worn", "-15% speed") gives "[Bike Durability]
     * 10/100", "Target: Mounted Bike", "State: worn" and "Penalty: -15% speed" joined by newlines
     * into one chat line.
     */
    static String panel(String value, String target, String state, String penalty) {
        return "[Bike Durability] " + value + "\nTarget: " + target + "\nState: " + state + "\nPenalty: " + penalty;
    }

    @Test
    void durabilityShowsMountedBikeElseHeldBikeOrWrenchElseFails() {
        ride(10);
        // At 10 of 100 the mounted bike reads worn with a 15% speed penalty, while 60 of 80 below
        // reads stable with none.
        assertEquals(List.of(panel("10/100", "Mounted Bike", "worn", "-15% speed")), run("/pokebike durability"));
        player.stopRiding();
        player.setItemInHand(InteractionHand.MAIN_HAND, bike(PokeBikeItems.BLUE_BIKE.get(), 60, 80));
        assertEquals(List.of(panel("60/80", "Held Bike", "stable", "none")), run("/pokebike durability"));
        player.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        player.setItemInHand(InteractionHand.OFF_HAND, wrench(20));
        // A lone wrench is reported against its own 100 maximum, and at 20 it reads worn like a
        // bike would.
        assertEquals(List.of(panel("20/100", "Offhand Wrench", "worn", "-15% speed")), run("/pokebike durability"));
        player.setItemInHand(InteractionHand.OFF_HAND, ItemStack.EMPTY);
        assertEquals(List.of(NO_DURABILITY), run("/pokebike durability"));
    }

    @Test
    void durabilityFlagsBrokenAtZeroAndLowOnlyBelowTheThreshold() {
        BikeEntity bike = ride(0);
        assertEquals(List.of(panel("0/100", "Mounted Bike", "broken", "none")), run("/pokebike durability"));
        bike.setBikeDurability(25);
        assertEquals(List.of(panel("25/100", "Mounted Bike", "stable", "none")), run("/pokebike durability"));
        player.stopRiding();
        player.setItemInHand(InteractionHand.OFF_HAND, bike(PokeBikeItems.GREEN_BIKE.get(), 0, 50));
        // The target label names the hand, so a bike in the offhand reads Offhand Bike.
        assertEquals(List.of(panel("0/50", "Offhand Bike", "broken", "none")), run("/pokebike durability"));
    }

    @Test
    void repairOnAMountedBikeUsesTheWrenchInHand() {
        BikeEntity bike = ride(40);
        player.setItemInHand(InteractionHand.MAIN_HAND, wrench(100));
        // A full wrench adds 25: 40 becomes 65 and the wrench drops from 100 to 75. The reply is
        // the confirmation line followed by a fresh panel.
        assertEquals(List.of("Bike repaired: 65/100", panel("65/100", "Mounted Bike", "stable", "none")), run("/pokebike repair"));
        assertEquals(65, bike.getBikeDurability());
        assertEquals(75, PokeBikeItemData.getWrenchDurability(player.getMainHandItem()));
    }

    @Test
    void repairSpendsWrenchesOnlyInSurvivalAndRefusesFullOrMissingParts() {
        BikeEntity bike = ride(40);
        // Mounted with empty hands, the refusal names the missing wrench rather than the missing
        // bike.
        assertEquals(List.of("Hold a wrench to repair the bike."), run("/pokebike repair"));
        player.setItemInHand(InteractionHand.OFF_HAND, wrench(10));
        run("/pokebike repair");
        // In survival a wrench with only 10 left adds just its 10, so 40 becomes 50, and a wrench
        // spent to zero leaves the hand.
        assertEquals(50, bike.getBikeDurability());
        assertTrue(player.getOffhandItem().isEmpty(), "a spent wrench is used up");

        player.getAbilities().instabuild = true;
        player.setItemInHand(InteractionHand.MAIN_HAND, wrench(10));
        run("/pokebike repair");
        // In creative the full 25 is added, 50 to 75, even though the wrench holds only 10, and
        // the wrench is left at 10.
        assertEquals(75, bike.getBikeDurability());
        assertEquals(10, PokeBikeItemData.getWrenchDurability(player.getMainHandItem()), "creative keeps the wrench");
        bike.setBikeDurability(100);
        // On a mounted bike only the first reply line is pinned.
        assertEquals(FULL, run("/pokebike repair").get(0));

        player.stopRiding();
        player.getAbilities().instabuild = false;
        player.setItemInHand(InteractionHand.OFF_HAND, bike(PokeBikeItems.BLUE_BIKE.get(), 30, 80));
        // Not riding, the main-hand wrench from above, still at 10 and now under survival rules,
        // repairs the offhand bike from 30 to 40 and is used up.
        assertEquals(List.of("Bike repaired: 40/80", panel("40/80", "Offhand Bike", "stable", "none")), run("/pokebike repair"));
        assertEquals(40, PokeBikeItemData.getBikeDurability(player.getOffhandItem()));
        assertTrue(player.getMainHandItem().isEmpty());
        player.setItemInHand(InteractionHand.MAIN_HAND, bike(PokeBikeItems.BLUE_BIKE.get(), 80, 80));
        player.setItemInHand(InteractionHand.OFF_HAND, wrench(50));
        // A held bike already at 80/80 gets the full message plus its panel, and the offhand
        // wrench keeps its 50.
        assertEquals(List.of(FULL, panel("80/80", "Held Bike", "stable", "none")), run("/pokebike repair"));
        assertEquals(50, PokeBikeItemData.getWrenchDurability(player.getOffhandItem()));
        player.setItemInHand(InteractionHand.OFF_HAND, ItemStack.EMPTY);
        // A held bike without any wrench is not enough to repair.
        assertEquals(List.of(NO_REPAIR), run("/pokebike repair"));
    }

    @Test
    void setcolorRecoloursTheTargetsBikeKeepingItsData() {
        // The packet consumer discards everything sent to the joined player.
        ServerPlayer other = Host.join("Other", packet -> { });
        UUID owner = UUID.randomUUID();
        ItemStack original = bike(PokeBikeItems.BLUE_BIKE.get(), 30, 80);
        PokeBikeItemData.setOwner(original, owner);
        original.set(DataComponents.CUSTOM_NAME, Component.literal("Zippy"));
        // Slot 5 is neither hand, so setcolor searches the target's inventory as well.
        other.getInventory().setItem(5, original);
        // The reply uses the custom name of the recoloured stack.
        assertEquals(List.of("Changed Other's bike to Zippy."), run("/pokebike setcolor Other green"));
        ItemStack recoloured = other.getInventory().getItem(5);
        assertTrue(recoloured.is(PokeBikeItems.GREEN_BIKE.get()));
        // The new stack keeps durability 30/80, the owner and the custom name; only the item type
        // changes.
        assertEquals(List.of(30, 80, owner, "Zippy"), List.of(PokeBikeItemData.getBikeDurability(recoloured),
                PokeBikeItemData.getBikeMaxDurability(recoloured), PokeBikeItemData.getOwner(recoloured).orElseThrow(), recoloured.getHoverName().getString()));
    }

    @Test
    void setcolorTakesTheHandFirstAndNamesPlayersWithoutABike() {
        player.getInventory().setItem(3, bike(PokeBikeItems.RED_BIKE.get(), 5, 100));
        player.setItemInHand(InteractionHand.OFF_HAND, bike(PokeBikeItems.BLUE_BIKE.get(), 7, 100));
        // Both the offhand and slot 3 hold bikes, and only the offhand one changes, so hands are
        // searched before the inventory. Without a custom name the reply uses the new item's name.
        assertEquals(List.of("Changed Player's bike to Copper Bike."), run("/pokebike setcolor @s copper"));
        assertTrue(player.getOffhandItem().is(PokeBikeItems.COPPER_BIKE.get()));
        assertTrue(player.getInventory().getItem(3).is(PokeBikeItems.RED_BIKE.get()));

        Host.join("Walker", packet -> { });
        assertEquals(List.of("Walker is not carrying a bike."), run("/pokebike setcolor Walker red"));
        // A name that matches nobody gets the selector's own error instead of the mod's message.
        assertEquals(List.of("No player was found"), run("/pokebike setcolor Nobody red"));
        player.setPermissionLevel(0);
        // At permission 0 the setcolor branch is rejected with the dispatcher's generic parse
        // error.
        assertEquals("Incorrect argument for command", run("/pokebike setcolor Player red").get(0));
    }

    @Test
    void reloadAppliesTheEditedFileToBikesAndPlayers() throws Exception {
        BikeEntity bike = ride(100);
        ServerPlayer other = Host.join("Rider", packet -> { });
        // The counts of packets already sent mark where to start looking, so only packets from the
        // reload are searched.
        int mine = player.connection.sent().size();
        int theirs = other.connection.sent().size();
        writeConfig("{\"bikeSpeedMultiplier\": 2.5, \"allowClientBikeVisuals\": false}");
        assertEquals(List.of("PokeBike config reloaded."), run("/pokebike reload"));
        assertEquals(2.5D, PokeBikeConfig.get().bikeSpeedMultiplier);
        // The live bike's synced speed changes to 2.5 without remounting it.
        assertEquals(2.5F, bike.getEntityData().get(speedAccessor()));
        ClientboundCustomPayloadPacket policy = new ClientboundCustomPayloadPacket(new VisualPolicyPayload(false, true));
        // contains compares packets by equality, so the expected packet is rebuilt with the same
        // payload values.
        assertTrue(player.connection.sent().subList(mine, player.connection.sent().size()).contains(policy));
        // Both players, not only the one who typed the command, receive the new policy.
        assertTrue(other.connection.sent().subList(theirs, other.connection.sent().size()).contains(policy));
        writeConfig("{}");
        // Writing "{}" and reloading puts the defaults back for later tests.
        run("/pokebike reload");
    }

    @Test
    void reloadKeepsValuesOnABrokenFileAndNeedsPermissionTwo() throws Exception {
        writeConfig("{\"headlightLevel\": 3}");
        // A known value of 3 is loaded first, so a kept value can be told apart from the default
        // 12.
        run("/pokebike reload");
        // The three cases are truncated JSON, a string where a number belongs, and null; each is
        // rejected and 3 stays in force.
        for (String broken : List.of("{\"headlightLevel\": 5,", "{\"headlightLevel\": \"five\"}", "{\"headlightLevel\": null}")) {
            writeConfig(broken);
            assertEquals(List.of("Could not reload the PokeBike config; the current settings were kept."), run("/pokebike reload"), broken);
            assertEquals(3, PokeBikeConfig.get().headlightLevel);
        }
        writeConfig("{\"headlightLevel\": 5}");
        player.setPermissionLevel(1);
        // At level 1 reload is refused, and the 5 already in the file is not applied.
        assertEquals("Incorrect argument for command", run("/pokebike reload").get(0));
        assertEquals(3, PokeBikeConfig.get().headlightLevel);
        writeConfig("{}");
        player.setPermissionLevel(2);
        assertEquals(List.of("PokeBike config reloaded."), run("/pokebike reload"));
        // Reloading "{}" brings the headlight level back to its default of 12.
        assertEquals(12, PokeBikeConfig.get().headlightLevel);
    }

    static void writeConfig(String json) throws IOException {
        // This is the file the command reads at reload time, under the pokebike folder in the game
        // directory.
        Files.writeString(TestGame.gameDir().resolve("config/pokebike/pokebike-server.json"), json);
    }

    @SuppressWarnings("unchecked")
    static EntityDataAccessor<Float> speedAccessor() throws ReflectiveOperationException {
        Field field = BikeEntity.class.getDeclaredField("DATA_SPEED_MULTIPLIER");
        field.setAccessible(true);
        return (EntityDataAccessor<Float>) field.get(null);
    }
}
