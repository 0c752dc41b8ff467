/*
 * Places bike entities in a level. The normal path builds the entity from its type and copies
 * durability, owner and custom name from the item stack when one is given. It then positions the
 * bike just above the bottom centre of the block and adds it only when its box collides with
 * nothing, seating a placing player on it if it is not broken. A separate path spawns decorative
 * bikes at an exact position with no item data, owner or rider.
 */
package com.alrinix.pokebike.entity;

import com.alrinix.pokebike.item.PokeBikeItemData;

import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

public final class BikeSpawner {
    /**
     * Vertical lift added to every spawn height: a block at y 64 gives a spawn y of 64.01, so the
     * bike sits just above the surface rather than exactly on it.
     */
    private static final double SPAWN_OFFSET = 0.01D;

    private BikeSpawner() {
    }

    /**
     * Placement without an item stack; when the placer is a player, that player becomes the owner.
     */
    public static InteractionResult spawnBike(EntityType<? extends BikeEntity> bikeType, Level level, BlockPos pos, float yaw, LivingEntity placer) {
        return spawnBike(bikeType, level, pos, yaw, placer, null);
    }

    public static InteractionResult spawnBike(
        EntityType<? extends BikeEntity> bikeType,
        Level level,
        BlockPos pos,
        float yaw,
        LivingEntity placer,
        @Nullable ItemStack sourceStack
    ) {
        // create may return null, which is reported as FAIL before any state is set.
        BikeEntity bike = bikeType.create(level);
        if (bike == null) {
            return InteractionResult.FAIL;
        }
        // Max durability is applied before current durability, and both come from the stack's
        // stored data.
        if (sourceStack != null) {
            bike.setBikeMaxDurability(PokeBikeItemData.getBikeMaxDurability(sourceStack));
            bike.setBikeDurability(BikeEntity.getStoredDurability(sourceStack));
            PokeBikeItemData.getOwner(sourceStack).ifPresent(bike::setOwner);
            if (sourceStack.has(DataComponents.CUSTOM_NAME)) {
                bike.setCustomName(sourceStack.get(DataComponents.CUSTOM_NAME));
            }
        } else if (placer instanceof Player player) {
            bike.setOwner(player.getUUID());
        }

        // An item without a stored owner goes to the player placing it
        if (sourceStack != null && placer instanceof Player player && PokeBikeItemData.getOwner(sourceStack).isEmpty()) {
            bike.setOwner(player.getUUID());
        }
        // atBottomCenterOf adds 0.5 on x and z and keeps y, so block (10, 64, -3) becomes (10.5,
        // 64.01, -2.5) after the offset.
        Vec3 spawnPos = Vec3.atBottomCenterOf(pos).add(0.0D, SPAWN_OFFSET, 0.0D);
        bike.moveTo(spawnPos.x, spawnPos.y, spawnPos.z, yaw, 0.0F);

        // The bike is positioned but not yet added, so a blocked spot returns FAIL and leaves the
        // level unchanged.
        if (!level.noCollision(bike)) {
            return InteractionResult.FAIL;
        }

        level.addFreshEntity(bike);

        // Mounting happens only after the entity is in the level, and a broken bike is placed
        // without a rider.
        if (placer instanceof Player player && !bike.isBikeBroken()) {
            player.startRiding(bike, true);
        }
        return InteractionResult.CONSUME;
    }

    /**
     * Uses the given position as it is, not snapped to a block centre, and sets no owner,
     * durability or rider; decorativeId may be null.
     */
    public static InteractionResult spawnDecorativeBike(EntityType<? extends BikeEntity> bikeType, Level level, Vec3 pos, float yaw, @Nullable String decorativeId) {
        BikeEntity bike = bikeType.create(level);
        if (bike == null) {
            return InteractionResult.FAIL;
        }

        bike.setDecorative(true, decorativeId);
        bike.moveTo(pos.x, pos.y + SPAWN_OFFSET, pos.z, yaw, 0.0F);
        if (!level.noCollision(bike)) {
            return InteractionResult.FAIL;
        }

        level.addFreshEntity(bike);
        return InteractionResult.CONSUME;
    }
}
