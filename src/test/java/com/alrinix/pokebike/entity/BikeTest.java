/*
 * Exercises bike entities end to end through the static Driver helpers, which place bikes from
 * items, send ride input, press the client key mappings and tick the server. Each test then checks
 * positions, durability, item data and the chat lines the player received. Tests change
 * PokeBikeConfig fields directly on the live config, and call reset partway through to start a new
 * scene. The local helpers build green bike stacks named Zoom, reload an entity from saved NBT,
 * and park a bike by placing it and sneaking off for one tick.
 */
package com.alrinix.pokebike.entity;

import static com.alrinix.pokebike.client.PokeBikeClient.*;
import static com.alrinix.pokebike.entity.Driver.*;
import static com.alrinix.pokebike.item.PokeBikeItemData.*;
import static com.alrinix.pokebike.item.PokeBikeItems.*;
import static com.alrinix.pokebike.network.PokeBikeNetwork.sendBikeInput;
import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import java.util.UUID;

import com.alrinix.pokebike.TestGame;
import com.alrinix.pokebike.config.PokeBikeConfig;
import com.alrinix.pokebike.config.PokeBikeConfig.BikeOwnershipMode;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LightBlock;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Jobs 9-21: bikes in the world, driven as a player drives them. */
class BikeTest {
    /**
     * Set before each test; later reset calls inside a test do not reassign it, and the tests go
     * on using this reference.
     */
    static ServerPlayer player;

    @BeforeAll
    static void boot() {
        TestGame.boot();
    }

    @BeforeEach
    void fresh() {
        player = reset();
    }

    static PokeBikeConfig cfg() {
        return PokeBikeConfig.get();
    }

    static void set(int x, int y, int z, Block block) {
        // Flag 3 updates neighbours and sends the change to clients.
        level().setBlock(new BlockPos(x, y, z), block.defaultBlockState(), 3);
    }

    /**
     * Every stack is green and named Zoom, so tests can check that the colour and the name survive
     * each conversion.
     */
    static ItemStack bike(int durability, int max) {
        ItemStack stack = new ItemStack(GREEN_BIKE.get());
        setBikeDurability(stack, durability, max);
        stack.set(DataComponents.CUSTOM_NAME, Component.literal("Zoom"));
        return stack;
    }

    /**
     * The entity is created and loaded but never added to the level, so it only checks what NBT
     * restores.
     */
    static BikeEntity reloaded(CompoundTag tag) {
        BikeEntity bike = PokeBikeEntities.GREEN_BIKE.get().create(level());
        bike.load(tag);
        return bike;
    }

    static BikeEntity parked(int durability) {
        BikeEntity bike = place(player, bike(durability, 100));
        sneak(true);
        // One tick with sneak held dismounts the player and leaves the bike standing unridden.
        tick(1);
        return bike;
    }

    @Test
    void placeCarriesItemDataAndMounts() {
        ItemStack stack = bike(60, 80);
        UUID owner = UUID.randomUUID();
        setOwner(stack, owner);
        BikeEntity bike = place(player, stack);
        // The bike lands at the centre of block x 0, z 3, 0.01 above y 64.
        assertEquals(new Vec3(0.5, 64.01, 3.5), bike.position());
        assertEquals(List.of(PokeBikeEntities.GREEN_BIKE.get(), 60, 80, "Zoom", owner, bike),
                List.of(bike.getType(), bike.getBikeDurability(), bike.getBikeMaxDurability(), bike.getCustomName().getString(), bike.getOwner(), player.getVehicle()));
        // In survival the placed stack is consumed.
        assertTrue(player.getMainHandItem().isEmpty());

        reset().getAbilities().instabuild = true;
        bike = place(player, bike(100, 100));
        // In creative a stack with no owner gets the placer as owner, and the stack stays at count
        // 1.
        assertEquals(List.of(player.getUUID(), 1), List.of(bike.getOwner(), player.getMainHandItem().getCount()));
    }

    @Test
    void placeBlockedBrokenAndAdventure() {
        set(0, 64, 3, Blocks.STONE);
        hold(player, RED_BIKE.get());
        // Stone in the spot the bike would take blocks placement: the result is FAIL, the stack is
        // kept and no bike exists within 9 blocks.
        assertEquals(InteractionResult.FAIL, useOn(player, new BlockPos(0, 63, 3), Direction.UP));
        assertEquals(1, player.getMainHandItem().getCount());
        assertEquals(List.of(), level().getEntitiesOfClass(BikeEntity.class, player.getBoundingBox().inflate(9)));

        reset();
        BikeEntity broken = place(player, bike(0, 100));
        interact(player, broken);
        assertNull(player.getVehicle());
        // A bike at 0 can still be placed but cannot be mounted, and the player gets the broken
        // message once.
        assertEquals(List.of("This bike is broken. Repair it with a wrench."), messages(player));

        reset().getAbilities().mayBuild = false;
        player.setXRot(45.0F);
        hold(player, RED_BIKE.get());
        // Without build rights, and looking 45 degrees down, use still succeeds. The bike lands at
        // z 2.5, far from the clicked block at 9, 63, 9, so the spot does not come from the
        // clicked block.
        assertTrue(useOn(player, new BlockPos(9, 63, 9), Direction.UP).consumesAction());
        assertEquals(new Vec3(0.5, 64.01, 2.5), player.getVehicle().position());
        assertTrue(player.getMainHandItem().isEmpty());
    }

    @Test
    void rideMovesAlongHeading() {
        cfg().bikeSpeedMultiplier = 1.5;
        BikeEntity bike = place(player, bike(100, 100));
        input(0, 1, -90);
        tick(2);
        Vec3 start = bike.position();
        tick(5);
        // Yaw -90 moves along +x only. After two warm-up ticks, five ticks cover 6.0 blocks, which
        // is 1.2 blocks a tick at multiplier 1.5.
        assertEquals(6.0, bike.getX() - start.x, 1e-6);
        assertEquals(0.0, bike.getZ() - start.z, 1e-6);
    }

    @Test
    void rideRulesPenaltyAndInputChecks() {
        BikeEntity bike = place(player, bike(20, 100));
        ride(2);
        double z = bike.getZ();
        tick(1);
        // At 20 of 100 the bike is worn. With the multiplier at its default, the 0.8 a tick
        // implied above (1.2 / 1.5), less the 15% penalty, gives 0.68.
        assertEquals(0.68, bike.getZ() - z, 1e-6);
        input(0, 0, 0);
        tick(1);
        z = bike.getZ();
        sendBikeInput(bike.getId(), 0, 2.0F, 0);
        TestGame.server().tick();
        // A forward value of 2.0 is out of range, so that input is ignored and the bike does not
        // move.
        assertEquals(z, bike.getZ(), 1e-9);
        sendBikeInput(bike.getId(), 0, 1.2F, 0);
        TestGame.server().tick();
        // 1.2 is accepted and moves the same 0.68 as full forward.
        assertEquals(0.68, bike.getZ() - z, 1e-6);

        ServerPlayer second = join("Second");
        BikeEntity shared = place(second, bike(100, 100));
        tick(1);
        z = shared.getZ();
        sendBikeInput(shared.getId(), 0, 1.0F, 0);
        TestGame.server().tick();
        player.startRiding(shared, true);
        tick(1);
        ride(3);
        // Input from a player who is not the bike's rider is ignored, and a second passenger
        // forced on does not steer, so z stays put throughout.
        assertEquals(z, shared.getZ(), 1e-9);
        quit(second);
    }

    @Test
    void dismountHeadlightAndAutoReturn() {
        BikeEntity bike = place(player, bike(70, 90));
        tick(1);
        TOGGLE_HEADLIGHT_KEY.click();
        tick(1);
        assertTrue(bike.isHeadlightOn());
        sneak(true);
        tick(2);
        // Sneaking off also turns the headlight off and removes every light block it placed.
        assertEquals(List.of(false, false), List.of(player.isPassenger(), bike.isHeadlightOn()));
        assertEquals(List.of(), lights());

        reset();
        cfg().autoReturnBikeToInventoryOnDismount = true;
        bike = place(player, bike(70, 90));
        sneak(true);
        tick(1);
        ItemStack back = player.getInventory().getItem(0);
        // With auto-return on, dismounting removes the bike and puts an item into slot 0 carrying
        // durability 70/90, the rider as owner and the name.
        assertEquals(List.of(true, GREEN_BIKE.get(), 70, 90, player.getUUID(), "Zoom"), List.of(bike.isRemoved(), back.getItem(),
                getBikeDurability(back), getBikeMaxDurability(back), getOwner(back).get(), back.getHoverName().getString()));

        reset();
        cfg().autoReturnBikeToInventoryOnDismount = true;
        place(player, bike(70, 90));
        player.getInventory().items.replaceAll(stack -> new ItemStack(Items.DIAMOND));
        sneak(true);
        tick(1);
        // With every slot full, the item is dropped instead and the player is told why.
        assertEquals(GREEN_BIKE.get(), player.dropped.get(player.dropped.size() - 1).getItem().getItem());
        assertEquals(List.of("Your inventory is full, so the bike was dropped at your feet."), messages(player));
    }

    @Test
    void wearByDistanceFallAndBreaking() {
        cfg().bikeDistanceDurabilityBlocks = 3;
        BikeEntity bike = place(player, bike(100, 100));
        ride(10);
        // At one point per 3 blocks, the ten-tick ride wears two points, and each point is
        // reported as its own message.
        assertEquals(List.of("Bike durability: 99/100", "Bike durability: 98/100"), messages(player));

        reset();
        set(0, 70, 3, Blocks.STONE);
        hold(player, RED_BIKE.get());
        // The bike is placed on top of stone at y 70, so riding off drops it to the ground at y
        // 64.
        useOn(player, new BlockPos(0, 70, 3), Direction.UP);
        bike = (BikeEntity) player.getVehicle();
        ride(20);
        assertEquals(List.of(64.0, 98), List.of(bike.getY(), bike.getBikeDurability()));
        // The fall costs 2 points in a single step, reported once, and the rider loses health too.
        assertEquals(List.of("Bike durability: 98/100"), messages(player));
        assertTrue(player.getHealth() < 20.0F);

        reset();
        cfg().bikeDistanceDurabilityBlocks = 1;
        bike = place(player, bike(1, 100));
        ride(3);
        assertEquals(List.of(true, false), List.of(bike.isBikeBroken(), player.isPassenger()));
        // At one block per point, a bike at 1 breaks within three ticks of riding, throws the
        // rider off and reports it as broken.
        assertEquals(List.of("This bike is broken. Repair it with a wrench."), messages(player));
    }

    @Test
    void liquidsBreakOrEject() {
        set(0, 64, 5, Blocks.LAVA);
        BikeEntity bike = place(player, bike(100, 100));
        ride(4);
        assertEquals(List.of(true, false), List.of(bike.isRemoved(), player.isPassenger()));
        // Lava two blocks ahead removes the bike and dismounts the rider, with only the
        // can't-be-used message.
        assertEquals(List.of("The bike can't be used in lava."), messages(player));

        reset();
        set(0, 64, 3, Blocks.LAVA);
        bike = place(player, bike(100, 100));
        tick(1);
        assertTrue(bike.isRemoved());
        // Lava in the bike's own block destroys it on the next tick.
        assertEquals(List.of("Your bike was destroyed by lava!"), messages(player));

        reset();
        cfg().autoReturnBikeToInventoryOnDismount = true;
        bike = place(player, bike(100, 100));
        set(0, 64, 3, Blocks.LAVA);
        tick(1);
        // A bike destroyed by lava is not returned even with auto-return on, so the inventory
        // stays empty.
        assertEquals(List.of(true, true), List.of(bike.isRemoved(), player.getInventory().items.stream().allMatch(ItemStack::isEmpty)));
        assertEquals(List.of("Your bike was destroyed by lava!"), messages(player));

        reset();
        // With instant lava breaking off, water at z 5 ejects the rider and lava sits further on
        // at z 9.
        cfg().bikeLavaBreaksInstantly = false;
        set(0, 64, 5, Blocks.WATER);
        set(0, 64, 9, Blocks.LAVA);
        bike = place(player, bike(100, 100));
        ride(4);
        interact(player, bike);
        // While the bike stands in water, interacting does not remount it, and the water message
        // appears once.
        assertFalse(player.isPassenger());
        assertEquals(List.of("The bike can't be used in water."), messages(player));
        set(0, 64, 5, Blocks.AIR);
        tick(1);
        interact(player, bike);
        // Once the water is cleared, remounting works again.
        assertTrue(player.isPassenger());
        tick(6);
        assertEquals(List.of(false, false), List.of(player.isPassenger(), bike.isRemoved()));
        // Six more ticks end unmounted, but the bike survives and no message is left.
        assertEquals(List.of(), messages(player));
    }

    @Test
    void wrenchRepairs() {
        BikeEntity bike = parked(50);
        ItemStack wrench = hold(player, WRENCH.get());
        setWrenchDurability(wrench, 30);
        interact(player, bike);
        interact(player, bike);
        // Parked at 50 with a 30-point wrench: the first use adds 25, giving 75 and leaving 5 on
        // the wrench. The second adds the last 5, giving 80, and uses the wrench up.
        assertEquals(80, bike.getBikeDurability());
        assertTrue(wrench.isEmpty());
        player.getAbilities().instabuild = true;
        wrench = hold(player, WRENCH.get());
        interact(player, bike);
        interact(player, bike);
        // In creative a fresh 100 wrench fills the bike to 100 without losing durability, and the
        // next use is refused as full.
        assertEquals(100, getWrenchDurability(wrench));
        assertEquals(List.of("Bike repaired: 75/100", "Bike repaired: 80/100", "Bike repaired: 100/100", "This bike is already at full durability."), messages(player));
    }

    @Test
    void shiftPickup() {
        BikeEntity bike = parked(40);

        ServerPlayer second = join("Second");
        place(second, new ItemStack(BLUE_BIKE.get()));
        BikeEntity ridden = (BikeEntity) second.getVehicle();
        sneak(true);
        interact(player, ridden);
        // Sneak-interacting with a bike someone else is riding does not pick it up.
        assertFalse(ridden.isRemoved());
        interact(player, bike);
        quit(second);
        ItemStack back = player.getInventory().getItem(0);
        // Picking up the parked bike puts it in slot 0 with its durability, the owner and the
        // name.
        assertEquals(List.of(true, 40, player.getUUID(), "Zoom"), List.of(bike.isRemoved(), getBikeDurability(back),
                getOwner(back).get(), back.getHoverName().getString()));
    }

    @Test
    void ownershipModes() {
        BikeEntity bike = parked(100);
        ServerPlayer other = join("Other");
        other.setPermissionLevel(0);
        cfg().bikeOwnershipMode = BikeOwnershipMode.OWNER_PICKUP_ONLY;
        interact(other, bike);
        // In OWNER_PICKUP_ONLY another player may still ride the bike.
        assertSame(bike, other.getVehicle());
        other.stopRiding();
        other.setShiftKeyDown(true);
        // The sneaking attempt to pick it up is refused; its message is the first one checked
        // below.
        interact(other, bike);
        other.setShiftKeyDown(false);
        cfg().bikeOwnershipMode = BikeOwnershipMode.OWNER_ONLY;
        interact(other, bike);
        assertFalse(other.isPassenger());
        // In OWNER_ONLY riding is refused as well.
        assertEquals(List.of("Only the owner of this bike can pick it up or recolor it.", "Only the owner of this bike can ride it."), messages(other));
        other.setPermissionLevel(2);
        interact(other, bike);
        // Permission level 2 overrides the ownership rule.
        assertSame(bike, other.getVehicle());
        quit(other);
    }

    @Test
    void recolour() {
        BikeEntity bike = parked(60);
        hold(player, Items.GREEN_DYE);
        interact(player, bike);
        // Dye of the bike's own colour is refused and the bike stays.
        assertFalse(bike.isRemoved());
        ItemStack diamond = hold(player, Items.DIAMOND);
        interact(player, bike);
        ItemStack recoloured = player.getInventory().getItem(1);
        // A diamond recolours the bike into a diamond bike item, consumes the diamond and keeps
        // durability and name; the new item goes to slot 1.
        assertEquals(List.of(true, true, DIAMOND_BIKE.get(), 60, "Zoom"), List.of(bike.isRemoved(), diamond.isEmpty(), recoloured.getItem(),
                getBikeDurability(recoloured), recoloured.getHoverName().getString()));
        assertEquals(List.of("This bike already has that color.", "Bike recolored!"), messages(player));

        reset().getAbilities().instabuild = true;
        bike = parked(100);
        ItemStack dye = hold(player, Items.CYAN_DYE);
        interact(player, bike);
        // In creative the dye is not consumed.
        assertEquals(List.of(1, CYAN_BIKE.get()), List.of(dye.getCount(), player.getInventory().getItem(1).getItem()));
    }

    @Test
    void bellAndSpamLimit() {
        level().sounds.clear();
        // Pressing the bell before mounting makes no sound.
        RING_BELL_KEY.click();
        tick(1);
        BikeEntity bike = place(player, bike(100, 100));
        tick(1);
        for (int i = 0; i < 5; i++) {
            RING_BELL_KEY.click();
            tick(1);
        }
        // Five presses on five consecutive ticks give only three rings, and one warning.
        assertEquals(3, level().sounds.size());
        // Each ring plays the mod's bell sound at the bike's position.
        level().sounds.forEach(sound -> assertEquals(List.of("pokebike:bike_bell", bike.position()),
                List.of(sound.sound().getLocation().toString(), new Vec3(sound.x(), sound.y(), sound.z()))));
        assertEquals(List.of("Slow down! You're ringing the bell too often."), messages(player));
    }

    @Test
    void headlight() {
        set(0, 64, 12, Blocks.WATER);
        BikeEntity bike = place(player, bike(100, 100));
        tick(1);
        TOGGLE_HEADLIGHT_KEY.click();
        tick(1);
        assertTrue(lights().size() > 5);
        lights().forEach(pos -> assertEquals(12, level().getBlockState(pos).getValue(BlockStateProperties.LEVEL)));
        // Light blocks take level 12, and one placed in water is waterlogged.
        assertTrue(level().getBlockState(new BlockPos(0, 64, 12)).getValue(LightBlock.WATERLOGGED));
        ride(5);
        input(0, 0, 0);
        assertTrue(lights().size() > 5);
        // After riding, every light lies ahead of the bike along +z and within 16 blocks of it.
        lights().forEach(pos -> assertTrue(pos.getZ() > bike.getZ() && pos.getZ() < bike.getZ() + 16, pos.toString()));
        TOGGLE_HEADLIGHT_KEY.click();
        tick(1);
        assertEquals(List.of(), lights());
        // Switching off removes the lights and puts the water block back.
        assertTrue(level().getBlockState(new BlockPos(0, 64, 12)).is(Blocks.WATER));
        TOGGLE_HEADLIGHT_KEY.click();
        tick(1);
        assertFalse(lights().isEmpty());
        bike.discard();
        // Discarding the bike clears its lights as well.
        assertEquals(List.of(), lights());
        assertEquals(List.of("Headlight on", "Headlight off", "Headlight on"), messages(player));

        parked(100);
        set(0, 65, 4, Blocks.LIGHT);
        tick(3);
        // A bike with its light off leaves a light block placed in front of it alone.
        assertTrue(level().getBlockState(new BlockPos(0, 65, 4)).is(Blocks.LIGHT), "a light placed in front of an unlit bike stays");

        reset();
        cfg().headlightEnabled = false;
        BikeEntity dark = place(player, bike(100, 100));
        tick(1);
        TOGGLE_HEADLIGHT_KEY.click();
        tick(1);
        // With headlights disabled, pressing the key reports off and places nothing.
        assertEquals(List.of(false, List.of(), List.of("Headlight off")), List.of(dark.isHeadlightOn(), lights(), messages(player)));
    }

    @Test
    void saveAndLoad() {
        cfg().bikeDistanceDurabilityBlocks = 5;
        BikeEntity bike = place(player, bike(150, 200));
        // Four ticks of riding stay under 5 blocks for one point, so 150/200 is unchanged and only
        // a distance remainder is kept.
        ride(4);
        bike.setHeadlightOn(true);
        CompoundTag tag = bike.saveWithoutId(new CompoundTag());
        BikeEntity loaded = reloaded(tag);
        // Saving the reloaded entity gives back the same tag, so every saved field round-trips.
        assertEquals(tag, loaded.saveWithoutId(new CompoundTag()));
        assertEquals(List.of(150, 200, true, player.getUUID()), List.of(loaded.getBikeDurability(), loaded.getBikeMaxDurability(), loaded.isHeadlightOn(), loaded.getOwner()));
        tag.putDouble("BikeDistanceWearRemainder", 250.0);
        tag.putString("BikeOwner", "nobody");
        loaded = reloaded(tag);
        // An owner string that is not a UUID loads as no owner.
        assertNull(loaded.getOwner());
        // With 5 blocks per point, a saved remainder of 250 comes back as 4.0.
        assertEquals(4.0, loaded.saveWithoutId(new CompoundTag()).getDouble("BikeDistanceWearRemainder"));
    }

    @Test
    void decorativeRules() {
        BikeSpawner.spawnDecorativeBike(PokeBikeEntities.GREEN_BIKE.get(), level(), new Vec3(0.5, 66.0, 3.5), 90.0F, "deco-1");
        BikeEntity bike = level().getEntitiesOfClass(BikeEntity.class, player.getBoundingBox().inflate(9)).get(0);
        interact(player, bike);
        bike.push(player);
        assertFalse(bike.hurt(new DamageSource(DamageTypes.LAVA), 5.0F));
        tick(5);
        // A decorative bike refuses riding, pushing and damage, stays at 66.01 instead of falling,
        // and is not saved with the world.
        assertEquals(List.of(false, new Vec3(0.5, 66.01, 3.5), false, false), List.of(player.isPassenger(), bike.position(), bike.isPushable(), bike.shouldBeSaved()));
        BikeEntity loaded = reloaded(bike.saveWithoutId(new CompoundTag()));
        // The decorative flag and id still survive saving and loading.
        assertEquals(List.of(true, "deco-1"), List.of(loaded.isDecorative(), loaded.getDecorativeId()));
        bike.teleportTo(0.5, -200.0, 3.5);
        tick(1);
        // Moved far below the world, the decorative bike is removed within a tick.
        assertTrue(bike.isRemoved());
    }
}
