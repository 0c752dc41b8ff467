package com.alrinix.pokebike.entity;

import static com.alrinix.pokebike.entity.Driver.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import com.alrinix.pokebike.TestGame;
import com.alrinix.pokebike.client.PokeBikeClient;
import com.alrinix.pokebike.config.PokeBikeConfig.BikeOwnershipMode;
import com.alrinix.pokebike.config.PokeBikeConfig;
import com.alrinix.pokebike.item.PokeBikeItemData;
import com.alrinix.pokebike.item.PokeBikeItems;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LightBlock;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import standin.Host;

/** Jobs 14-21: wrench, shift-pickup, ownership, recolour, bell, headlight, save/load, decorative bikes. */
class BikeUseTest {
    @BeforeAll
    static void boot() {
        TestGame.boot();
    }

    /** A placed bike at durability d of 100, its placer back on foot. */
    static BikeEntity parked(ServerPlayer player, int durability) {
        ItemStack stack = new ItemStack(PokeBikeItems.RED_BIKE.get());
        PokeBikeItemData.setBikeDurability(stack, durability, 100);
        BikeEntity bike = place(player, stack);
        sneak(true);
        tick(1);
        sneak(false);
        return bike;
    }

    @Test
    void wrenchRepairsByTheConfiguredAmountAndWearsOut() {
        ServerPlayer player = reset();
        BikeEntity bike = parked(player, 50);
        ItemStack wrench = hold(player, PokeBikeItems.WRENCH.get());
        PokeBikeItemData.setWrenchDurability(wrench, 30);
        interact(player, bike);
        interact(player, bike);
        assertEquals(80, bike.getBikeDurability());
        assertTrue(wrench.isEmpty());
        player.getAbilities().instabuild = true;
        wrench = hold(player, PokeBikeItems.WRENCH.get());
        interact(player, bike);
        interact(player, bike);
        assertEquals(100, PokeBikeItemData.getWrenchDurability(wrench));
        assertEquals(List.of("Bike repaired: 75/100", "Bike repaired: 80/100", "Bike repaired: 100/100", "This bike is already at full durability."), messages(player));
    }

    @Test
    void shiftPickupGivesTheBikeBackOrDropsItAndWaitsWhileAnyoneRides() {
        ServerPlayer player = reset();
        BikeEntity bike = parked(player, 40);
        sneak(true);
        interact(player, bike);
        assertTrue(bike.isRemoved());
        ItemStack back = player.getInventory().getItem(0);
        assertEquals(List.of(40, player.getUUID()), List.of(PokeBikeItemData.getBikeDurability(back), PokeBikeItemData.getOwner(back).get()));

        reset();
        bike = parked(player, 40);
        ServerPlayer second = Host.join("Second", packet -> { });
        place(second, new ItemStack(PokeBikeItems.BLUE_BIKE.get()));
        sneak(true);
        interact(player, bike);
        assertFalse(bike.isRemoved());
        TestGame.server().removePlayer(second);
        player.getInventory().items.replaceAll(stack -> new ItemStack(Items.DIAMOND));
        interact(player, bike);
        assertTrue(bike.isRemoved());
        assertEquals(PokeBikeItems.RED_BIKE.get(), player.dropped.get(player.dropped.size() - 1).getItem().getItem());
        assertEquals(List.of("Your inventory is full, so the bike was dropped at your feet."), messages(player));
    }

    @Test
    void ownershipModesGuardRidingAndPickupButNotForOperators() {
        ServerPlayer owner = reset();
        BikeEntity bike = parked(owner, 100);
        ServerPlayer other = Host.join("Other", packet -> { });
        other.setPermissionLevel(0);
        PokeBikeConfig.get().bikeOwnershipMode = BikeOwnershipMode.OWNER_PICKUP_ONLY;
        interact(other, bike);
        assertSame(bike, other.getVehicle());
        other.stopRiding();
        other.setShiftKeyDown(true);
        interact(other, bike);
        other.setShiftKeyDown(false);
        PokeBikeConfig.get().bikeOwnershipMode = BikeOwnershipMode.OWNER_ONLY;
        interact(other, bike);
        assertNull(other.getVehicle());
        assertEquals(List.of("Only the owner of this bike can pick it up or recolor it.", "Only the owner of this bike can ride it."), messages(other));
        other.setPermissionLevel(2);
        interact(other, bike);
        assertSame(bike, other.getVehicle());
        TestGame.server().removePlayer(other);
    }

    @Test
    void dyeOrMaterialRecoloursTheBikeKeepingItsData() {
        ServerPlayer player = reset();
        BikeEntity bike = parked(player, 60);
        hold(player, Items.RED_DYE);
        interact(player, bike);
        assertFalse(bike.isRemoved());
        ItemStack dye = hold(player, Items.CYAN_DYE);
        interact(player, bike);
        assertTrue(bike.isRemoved());
        assertTrue(dye.isEmpty());
        ItemStack cyan = player.getInventory().getItem(1);
        assertEquals(List.of(PokeBikeItems.CYAN_BIKE.get(), 60), List.of(cyan.getItem(), PokeBikeItemData.getBikeDurability(cyan)));

        reset().getAbilities().instabuild = true;
        bike = parked(player, 100);
        ItemStack diamond = hold(player, Items.DIAMOND);
        interact(player, bike);
        assertEquals(List.of(1, PokeBikeItems.DIAMOND_BIKE.get()), List.of(diamond.getCount(), player.getInventory().getItem(1).getItem()));
        assertEquals(List.of("This bike already has that color.", "Bike recolored!", "Bike recolored!"), messages(player));
    }

    @Test
    void bellRingsAtTheBikeForItsRiderAndRefusesTheFourthRingWithinTwoSeconds() {
        ServerPlayer player = reset();
        press(PokeBikeClient.RING_BELL_KEY);
        tick(1);
        BikeEntity bike = place(player, new ItemStack(PokeBikeItems.RED_BIKE.get()));
        tick(1);
        for (int i = 0; i < 5; i++) {
            press(PokeBikeClient.RING_BELL_KEY);
            tick(1);
        }
        assertEquals(3, level().sounds.size());
        level().sounds.forEach(sound -> assertEquals(List.of("pokebike:bike_bell", bike.position()), List.of(sound.sound().getLocation().toString(), new Vec3(sound.x(), sound.y(), sound.z()))));
        assertEquals(List.of("Slow down! You're ringing the bell too often."), messages(player));
    }

    @Test
    void headlightPlacesLightsAtTheConfiguredLevelThatFollowTheBikeAndGoWithIt() {
        ServerPlayer player = reset();
        level().setBlock(new BlockPos(0, 64, 9), Blocks.WATER.defaultBlockState(), 3);
        BikeEntity bike = place(player, new ItemStack(PokeBikeItems.RED_BIKE.get()));
        tick(1);
        press(PokeBikeClient.TOGGLE_HEADLIGHT_KEY);
        tick(1);
        assertTrue(bike.isHeadlightOn());
        assertTrue(lights().size() > 5);
        lights().forEach(pos -> assertEquals(12, level().getBlockState(pos).getValue(BlockStateProperties.LEVEL)));
        assertTrue(level().getBlockState(new BlockPos(0, 64, 9)).getValue(LightBlock.WATERLOGGED));
        input(0.0F, 1.0F, 0.0F);
        tick(5);
        input(0.0F, 0.0F, 0.0F);
        lights().forEach(pos -> assertTrue(pos.getZ() > bike.getZ() && pos.getZ() < bike.getZ() + 16, pos.toString()));
        assertTrue(level().getBlockState(new BlockPos(0, 64, 9)).is(Blocks.WATER) || level().getBlockState(new BlockPos(0, 64, 9)).is(Blocks.LIGHT));
        press(PokeBikeClient.TOGGLE_HEADLIGHT_KEY);
        tick(1);
        assertEquals(List.of(), lights());
        assertEquals(List.of("Headlight on", "Headlight off"), messages(player));

        press(PokeBikeClient.TOGGLE_HEADLIGHT_KEY);
        tick(1);
        bike.discard();
        assertEquals(List.of(), lights());

        reset();
        PokeBikeConfig.get().headlightEnabled = false;
        bike = place(player, new ItemStack(PokeBikeItems.RED_BIKE.get()));
        tick(1);
        press(PokeBikeClient.TOGGLE_HEADLIGHT_KEY);
        tick(1);
        assertFalse(bike.isHeadlightOn());
        assertEquals(List.of(), lights());
        assertEquals(List.of("Headlight off"), messages(player));
    }

    @Test
    void savedBikeLoadsWithItsStateAndClampsWhatIsOutOfRange() {
        ServerPlayer player = reset();
        PokeBikeConfig.get().bikeDistanceDurabilityBlocks = 3;
        ItemStack stack = new ItemStack(PokeBikeItems.RED_BIKE.get());
        PokeBikeItemData.setBikeDurability(stack, 150, 200);
        BikeEntity bike = place(player, stack);
        input(0.0F, 1.0F, 0.0F);
        tick(4);
        bike.setHeadlightOn(true);
        CompoundTag tag = bike.saveWithoutId(new CompoundTag());
        BikeEntity loaded = (BikeEntity) bike.getType().create(level());
        loaded.load(tag);
        assertEquals(tag, loaded.saveWithoutId(new CompoundTag()));
        assertEquals(List.of(149, 200, true, player.getUUID()), List.of(loaded.getBikeDurability(), loaded.getBikeMaxDurability(), loaded.isHeadlightOn(), loaded.getOwner()));

        tag.putDouble("BikeDistanceWearRemainder", 250.0);
        tag.putString("BikeOwner", "nobody");
        loaded.load(tag);
        assertNull(loaded.getOwner());
        assertEquals(2.0, loaded.saveWithoutId(new CompoundTag()).getDouble("BikeDistanceWearRemainder"));
    }

    @Test
    void decorativeBikeIsNeverRiddenPushedHurtOrSavedButTheVoidTakesIt() {
        ServerPlayer player = reset();
        BikeSpawner.spawnDecorativeBike(PokeBikeEntities.RED_BIKE.get(), level(), new Vec3(0.5, 66.0, 3.5), 90.0F, "deco-1");
        BikeEntity bike = level().getEntitiesOfClass(BikeEntity.class, player.getBoundingBox().inflate(9)).get(0);
        interact(player, bike);
        bike.push(player);
        assertFalse(bike.hurt(new DamageSource(DamageTypes.GENERIC), 5.0F));
        tick(5);
        assertNull(player.getVehicle());
        assertEquals(new Vec3(0.5, 66.01, 3.5), bike.position());
        assertFalse(bike.isPushable());
        assertFalse(bike.shouldBeSaved());
        assertEquals("deco-1", bike.getDecorativeId());
        bike.teleportTo(0.5, -200.0, 3.5);
        tick(1);
        assertTrue(bike.isRemoved());
    }
}
