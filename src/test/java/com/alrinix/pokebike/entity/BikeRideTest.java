package com.alrinix.pokebike.entity;

import static com.alrinix.pokebike.entity.Driver.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import java.util.UUID;

import com.alrinix.pokebike.TestGame;
import com.alrinix.pokebike.client.PokeBikeClient;
import com.alrinix.pokebike.config.PokeBikeConfig;
import com.alrinix.pokebike.item.PokeBikeItemData;
import com.alrinix.pokebike.item.PokeBikeItems;
import com.alrinix.pokebike.network.PokeBikeNetwork;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import standin.Host;

/** Jobs 9-13: place, ride, dismount, wear, liquids. */
class BikeRideTest {
    @BeforeAll
    static void boot() {
        TestGame.boot();
    }

    static ItemStack bike(int durability, int max) {
        ItemStack stack = new ItemStack(PokeBikeItems.GREEN_BIKE.get());
        PokeBikeItemData.setBikeDurability(stack, durability, max);
        stack.set(DataComponents.CUSTOM_NAME, Component.literal("Zoom"));
        return stack;
    }

    @Test
    void placeOnFaceCarriesItemDataMountsAndUsesTheItemUp() {
        ServerPlayer player = reset();
        ItemStack stack = bike(60, 80);
        UUID owner = UUID.randomUUID();
        PokeBikeItemData.setOwner(stack, owner);
        BikeEntity bike = place(player, stack);
        assertEquals(new Vec3(0.5, 64.01, 3.5), bike.position());
        assertEquals(PokeBikeEntities.GREEN_BIKE.get(), bike.getType());
        assertEquals(List.of(60, 80, "Zoom"), List.of(bike.getBikeDurability(), bike.getBikeMaxDurability(), bike.getCustomName().getString()));
        assertEquals(owner, bike.getOwner());
        assertSame(bike, player.getVehicle());
        assertTrue(player.getMainHandItem().isEmpty());

        reset().getAbilities().instabuild = true;
        bike = place(player, new ItemStack(PokeBikeItems.RED_BIKE.get()));
        assertEquals(player.getUUID(), bike.getOwner());
        assertEquals(1, player.getMainHandItem().getCount());
    }

    @Test
    void blockedSpotFailsBrokenBikeIsNotMountedAndAdventurePlacesThroughUse() {
        ServerPlayer player = reset();
        level().setBlock(new BlockPos(0, 64, 3), Blocks.STONE.defaultBlockState(), 3);
        hold(player, PokeBikeItems.RED_BIKE.get());
        assertEquals(InteractionResult.FAIL, useOn(player, new BlockPos(0, 63, 3), Direction.UP));
        assertEquals(1, player.getMainHandItem().getCount());
        assertTrue(level().getEntitiesOfClass(BikeEntity.class, player.getBoundingBox().inflate(9)).isEmpty());

        BikeEntity broken = place(reset(), bike(0, 100));
        assertNull(player.getVehicle());
        interact(player, broken);
        assertNull(player.getVehicle());
        assertEquals(List.of("This bike is broken. Repair it with a wrench."), messages(player));

        reset().getAbilities().mayBuild = false;
        player.setXRot(45.0F);
        hold(player, PokeBikeItems.RED_BIKE.get());
        assertTrue(useOn(player, new BlockPos(5, 63, 5), Direction.UP).consumesAction());
        assertEquals(new Vec3(0.5, 64.01, 2.5), ((BikeEntity) player.getVehicle()).position());
        assertTrue(player.getMainHandItem().isEmpty());
    }

    @Test
    void forwardInputOnTheClientMovesTheServerBikeAlongTheRidersHeading() {
        ServerPlayer player = reset();
        PokeBikeConfig.get().bikeSpeedMultiplier = 1.5;
        BikeEntity bike = place(player, bike(100, 100));
        input(0.0F, 1.0F, -90.0F);
        tick(2);
        Vec3 start = bike.position();
        tick(5);
        assertEquals(6.0, bike.getX() - start.x, 1e-6);
        assertEquals(0.0, bike.getZ() - start.z, 1e-6);
    }

    @Test
    void lowDurabilitySlowsAndOnlyTheControllingRidersInRangeInputSteers() {
        ServerPlayer player = reset();
        BikeEntity bike = place(player, bike(20, 100));
        input(0.0F, 1.0F, 0.0F);
        tick(2);
        double z = bike.getZ();
        tick(1);
        assertEquals(0.68, bike.getZ() - z, 1e-6);

        input(0.0F, 0.0F, 0.0F);
        tick(1);
        z = bike.getZ();
        PokeBikeNetwork.sendBikeInput(bike.getId(), 0.0F, 2.0F, 0.0F);
        TestGame.server().tick();
        assertEquals(z, bike.getZ(), 1e-9);
        PokeBikeNetwork.sendBikeInput(bike.getId(), 0.0F, 1.2F, 0.0F);
        TestGame.server().tick();
        assertEquals(0.68, bike.getZ() - z, 1e-6);

        ServerPlayer second = Host.join("Second", packet -> { });
        BikeEntity shared = place(second, bike(100, 100));
        tick(1);
        z = shared.getZ();
        PokeBikeNetwork.sendBikeInput(shared.getId(), 0.0F, 1.0F, 0.0F);
        TestGame.server().tick();
        assertEquals(z, shared.getZ(), 1e-9);
        player.startRiding(shared, true);
        tick(1);
        input(0.0F, 1.0F, 0.0F);
        tick(3);
        assertEquals(z, shared.getZ(), 1e-9);
        TestGame.server().removePlayer(second);
    }

    @Test
    void sneakingOffReturnsTheItemWithItsDataAndTurnsTheHeadlightOff() {
        ServerPlayer player = reset();
        BikeEntity bike = place(player, bike(70, 90));
        tick(1);
        press(PokeBikeClient.TOGGLE_HEADLIGHT_KEY);
        tick(1);
        assertTrue(bike.isHeadlightOn());
        sneak(true);
        tick(2);
        assertNull(player.getVehicle());
        assertFalse(bike.isHeadlightOn());
        assertEquals(List.of(), lights());

        reset();
        PokeBikeConfig.get().autoReturnBikeToInventoryOnDismount = true;
        bike = place(player, bike(70, 90));
        sneak(true);
        tick(1);
        assertTrue(bike.isRemoved());
        ItemStack back = player.getInventory().getItem(0);
        assertEquals(List.of(PokeBikeItems.GREEN_BIKE.get(), 70, 90, player.getUUID(), "Zoom"), List.of(back.getItem(),
                PokeBikeItemData.getBikeDurability(back), PokeBikeItemData.getBikeMaxDurability(back), PokeBikeItemData.getOwner(back).get(), back.getHoverName().getString()));
    }

    @Test
    void distanceAndFallWearTheBikeUntilItBreaksAndEjectsTheRider() {
        ServerPlayer player = reset();
        PokeBikeConfig.get().bikeDistanceDurabilityBlocks = 3;
        BikeEntity bike = place(player, bike(100, 100));
        input(0.0F, 1.0F, 0.0F);
        tick(10);
        assertEquals(98, bike.getBikeDurability());
        assertEquals(List.of("Bike durability: 99/100", "Bike durability: 98/100"), messages(player));

        reset();
        level().setBlock(new BlockPos(0, 70, 3), Blocks.STONE.defaultBlockState(), 3);
        hold(player, PokeBikeItems.RED_BIKE.get());
        useOn(player, new BlockPos(0, 70, 3), Direction.UP);
        bike = (BikeEntity) player.getVehicle();
        input(0.0F, 1.0F, 0.0F);
        tick(20);
        assertEquals(64.0, bike.getY(), 1e-6);
        assertEquals(98, bike.getBikeDurability());
        assertEquals(List.of("Bike durability: 98/100"), messages(player));
        assertTrue(player.getHealth() < 20.0F);

        reset();
        PokeBikeConfig.get().bikeDistanceDurabilityBlocks = 1;
        bike = place(player, bike(1, 100));
        input(0.0F, 1.0F, 0.0F);
        tick(3);
        assertTrue(bike.isBikeBroken());
        assertNull(player.getVehicle());
        assertEquals(List.of("This bike is broken. Repair it with a wrench."), messages(player));
    }

    @Test
    void lavaBreaksTheBikeAndWaterEjectsWithOneMessagePerCooldown() {
        ServerPlayer player = reset();
        level().setBlock(new BlockPos(0, 64, 5), Blocks.LAVA.defaultBlockState(), 3);
        BikeEntity bike = place(player, bike(100, 100));
        input(0.0F, 1.0F, 0.0F);
        tick(4);
        assertTrue(bike.isRemoved());
        assertNull(player.getVehicle());
        assertEquals(List.of("The bike can't be used in lava."), messages(player));

        reset();
        level().setBlock(new BlockPos(0, 64, 3), Blocks.LAVA.defaultBlockState(), 3);
        bike = place(player, bike(100, 100));
        tick(1);
        assertTrue(bike.isRemoved());
        assertEquals(List.of("Your bike was destroyed by lava!"), messages(player));

        reset();
        PokeBikeConfig.get().bikeLavaBreaksInstantly = false;
        level().setBlock(new BlockPos(0, 64, 5), Blocks.WATER.defaultBlockState(), 3);
        bike = place(player, bike(100, 100));
        input(0.0F, 1.0F, 0.0F);
        tick(4);
        assertNull(player.getVehicle());
        assertEquals(List.of("The bike can't be used in water."), messages(player));
        interact(player, bike);
        assertNull(player.getVehicle());
        level().removeBlock(new BlockPos(0, 64, 5), false);
        level().setBlock(new BlockPos(0, 64, 9), Blocks.LAVA.defaultBlockState(), 3);
        tick(1);
        interact(player, bike);
        tick(6);
        assertNull(player.getVehicle());
        assertFalse(bike.isRemoved());
        assertEquals(List.of(), messages(player));
    }
}
