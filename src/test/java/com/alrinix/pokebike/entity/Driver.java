package com.alrinix.pokebike.entity;

import java.util.List;

import com.alrinix.pokebike.TestGame;
import com.alrinix.pokebike.config.PokeBikeConfig;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

import standin.Host;

/** Does what a player does, through the handlers the game calls; reads back what the host kept. */
final class Driver {
    private static PokeBikeConfig defaults;

    private Driver() {
    }

    static Level level() {
        return Host.player().level();
    }

    /** Fresh state: default config, no bikes or set blocks, the player on foot at spawn with empty hands. */
    static ServerPlayer reset() {
        defaults = defaults == null ? PokeBikeConfig.copyCurrent() : defaults;
        PokeBikeConfig.save(defaults);
        ServerPlayer player = Host.player();
        player.stopRiding();
        level().getAllEntities().stream().filter(entity -> !(entity instanceof Player)).forEach(Entity::discard);
        level().getSetBlocks().clear();
        player.getInventory().items.replaceAll(stack -> ItemStack.EMPTY);
        player.getInventory().offhand = ItemStack.EMPTY;
        player.getAbilities().instabuild = false;
        player.getAbilities().mayBuild = true;
        player.moveTo(0.5D, 64.0D, 0.5D, 0.0F, 0.0F);
        player.setHealth(20.0F);
        level().sounds.clear();
        sneak(false);
        input(0.0F, 0.0F, 0.0F);
        Host.tick();
        player.connection.sent().clear();
        return player;
    }

    static ItemStack hold(Player player, Item item) {
        ItemStack stack = new ItemStack(item);
        player.setItemInHand(InteractionHand.MAIN_HAND, stack);
        return stack;
    }

    /** Right-click on a block face: useOn for a player who may build, else use (the game falls through on PASS). */
    static InteractionResult useOn(Player player, BlockPos pos, Direction face) {
        ItemStack stack = player.getMainHandItem();
        Vec3 hit = Vec3.atCenterOf(pos).add(face.getStepX() * 0.5D, face.getStepY() * 0.5D, face.getStepZ() * 0.5D);
        InteractionResult result = player.getAbilities().mayBuild
                ? stack.getItem().useOn(new UseOnContext(player, InteractionHand.MAIN_HAND, new BlockHitResult(hit, face, pos, false)))
                : InteractionResult.PASS;
        return result != InteractionResult.PASS ? result : stack.getItem().use(player.level(), player, InteractionHand.MAIN_HAND).getResult();
    }

    /** Places the held bike item on the ground 3 blocks ahead (bike at 0.5, 64, 3.5). */
    static BikeEntity place(Player player, ItemStack stack) {
        player.setItemInHand(InteractionHand.MAIN_HAND, stack);
        useOn(player, new BlockPos(0, 63, 3), Direction.UP);
        return level().getEntitiesOfClass(BikeEntity.class, new net.minecraft.world.phys.AABB(new BlockPos(0, 64, 3))).get(0);
    }

    static InteractionResult interact(Player player, Entity entity) {
        return entity.interact(player, InteractionHand.MAIN_HAND);
    }

    /** Sneak key (dismounts on the next tick, as the game's rideTick does). */
    static void sneak(boolean down) {
        Host.player().setShiftKeyDown(down);
        Host.localPlayer().setShiftKeyDown(down);
    }

    /** Movement keys and heading on the client; the heading reaches the server as the move packet would. */
    static void input(float strafe, float forward, float yaw) {
        Host.localPlayer().xxa = strafe;
        Host.localPlayer().zza = forward;
        Host.localPlayer().setYRot(yaw);
        Host.player().setYRot(yaw);
    }

    static void press(net.minecraft.client.KeyMapping key) {
        key.click();
    }

    /** Positions of light blocks in the level. */
    static List<BlockPos> lights() {
        return level().getSetBlocks().entrySet().stream().filter(entry -> entry.getValue().is(net.minecraft.world.level.block.Blocks.LIGHT)).map(java.util.Map.Entry::getKey).toList();
    }

    static void tick(int ticks) {
        Host.tick(ticks);
    }

    /** Texts the player received since the last call. */
    static List<String> messages(ServerPlayer player) {
        List<String> texts = TestGame.texts(player.connection.sent());
        player.connection.sent().clear();
        return texts;
    }
}
