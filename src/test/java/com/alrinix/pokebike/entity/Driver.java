/*
 * Test helper that acts as a player by calling the same item and entity handlers the game calls.
 * reset must run first: it restores a config snapshot, clears non-player entities, set blocks and
 * the inventory, puts the player on foot at spawn, and drops queued packets. The other helpers
 * rely on that state. place clicks the ground block at (0, 63, 3), three blocks from spawn, and
 * messages reads only what was sent since reset or the previous call. Sneaking and heading go to
 * both the server player and the client player.
 */
package com.alrinix.pokebike.entity;

import java.util.List;
import java.util.Map;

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
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

import standin.Host;

/** Does what a player does, through the handlers the game calls. */
final class Driver {
    /**
     * Taken once on the first reset and saved back on every later reset, so config changes made in
     * one test never reach the next.
     */
    private static PokeBikeConfig defaults;

    static Level level() {
        return Host.player().level();
    }

    /** Default config, no bikes or set blocks, the player on foot at spawn, empty-handed. */
    static ServerPlayer reset() {
        // Only the first call snapshots the live config; later calls reuse that copy.
        defaults = defaults == null ? PokeBikeConfig.copyCurrent() : defaults;
        PokeBikeConfig.save(defaults);
        ServerPlayer player = Host.player();
        player.stopRiding();
        // Players stay and every other entity is discarded, so bikes from earlier tests are gone.
        level().getAllEntities().stream().filter(entity -> !(entity instanceof Player)).forEach(Entity::discard);
        level().getSetBlocks().clear();
        // Empties only the inventory's items list, which covers hotbar and main slots.
        player.getInventory().items.replaceAll(stack -> ItemStack.EMPTY);
        player.getAbilities().instabuild = false;
        player.getAbilities().mayBuild = true;
        // The 0.5 offsets centre the player on block (0, 64, 0).
        player.moveTo(0.5D, 64.0D, 0.5D, 0.0F, 0.0F);
        player.setHealth(20.0F);
        sneak(false);
        input(0.0F, 0.0F, 0.0F);
        // The tick comes before the clear, so packets sent while settling are dropped and never
        // show up in messages().
        Host.tick();
        player.connection.sent().clear();
        return player;
    }

    static ItemStack hold(Player player, Item item) {
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(item));
        return player.getMainHandItem();
    }

    /** Right-click on a block face: useOn for a player who may build, else use (the game falls through on PASS). */
    static InteractionResult useOn(Player player, BlockPos pos, Direction face) {
        Item item = player.getMainHandItem().getItem();
        // The hit point is the block centre pushed half a block along the face normal. For pos (0,
        // 63, 3) and UP, (0.5, 63.5, 3.5) plus (0, 0.5, 0) gives (0.5, 64, 3.5), the centre of the
        // top face.
        Vec3 hit = Vec3.atCenterOf(pos).add(new Vec3(face.getStepX(), face.getStepY(), face.getStepZ()).scale(0.5D));
        InteractionResult result = player.getAbilities().mayBuild
                ? item.useOn(new UseOnContext(player, InteractionHand.MAIN_HAND, new BlockHitResult(hit, face, pos, false)))
                : InteractionResult.PASS;
        // A PASS from useOn, or no build rights, falls through to use, as the game does.
        return result != InteractionResult.PASS ? result : item.use(player.level(), player, InteractionHand.MAIN_HAND).getResult();
    }

    /** Uses the stack on the ground 3 blocks ahead of spawn; returns the bike placed there. */
    static BikeEntity place(Player player, ItemStack stack) {
        player.setItemInHand(InteractionHand.MAIN_HAND, stack);
        useOn(player, new BlockPos(0, 63, 3), Direction.UP);
        // Looks in the block space above the clicked ground; get(0) throws if no bike landed
        // there.
        return level().getEntitiesOfClass(BikeEntity.class, new AABB(new BlockPos(0, 64, 3))).get(0);
    }

    static InteractionResult interact(Player player, Entity entity) {
        return entity.interact(player, InteractionHand.MAIN_HAND);
    }

    static void sneak(boolean down) {
        Host.player().setShiftKeyDown(down);
        Host.localPlayer().setShiftKeyDown(down);
    }

    /** Movement keys and heading on the client; the heading reaches the server as the move packet would. */
    static void input(float strafe, float forward, float yaw) {
        Host.localPlayer().xxa = strafe;
        Host.localPlayer().zza = forward;
        Host.localPlayer().setYRot(yaw);
        // The server copy of the heading is set directly instead of through a move packet.
        Host.player().setYRot(yaw);
    }

    static void tick(int ticks) {
        Host.tick(ticks);
    }

    static void ride(int ticks) {
        // Full forward with heading 0, no strafe.
        input(0, 1, 0);
        tick(ticks);
    }

    static ServerPlayer join(String name) {
        // The packet handler ignores everything sent to this extra player.
        return Host.join(name, packet -> { });
    }

    static void quit(ServerPlayer player) {
        TestGame.server().removePlayer(player);
    }

    static List<BlockPos> lights() {
        // Positions of set blocks that are light blocks, in the map's iteration order.
        return level().getSetBlocks().entrySet().stream().filter(entry -> entry.getValue().is(Blocks.LIGHT)).map(Map.Entry::getKey).toList();
    }

    static List<String> messages(ServerPlayer player) {
        List<String> texts = TestGame.texts(player.connection.sent());
        // Clearing after reading makes each call return only the messages sent since the last one.
        player.connection.sent().clear();
        return texts;
    }
}
