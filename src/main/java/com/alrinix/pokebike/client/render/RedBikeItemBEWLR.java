/*
 * Draws the red bike item by rendering a real bike entity through the entity render dispatcher,
 * scaled and placed for each display context. One entity is created from the RED_BIKE type on
 * first use and kept in cached. It is created again when the client level changes. Nothing is
 * drawn while no level is loaded or if creation returns null.
 */
package com.alrinix.pokebike.client.render;

import com.alrinix.pokebike.entity.BikeEntity;
import com.alrinix.pokebike.entity.PokeBikeEntities;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/** Renders Red Bike items by drawing a cached bike entity. */
public final class RedBikeItemBEWLR extends BlockEntityWithoutLevelRenderer {
    private BikeEntity cached;

    public RedBikeItemBEWLR() {
        super(Minecraft.getInstance().getBlockEntityRenderDispatcher(), Minecraft.getInstance().getEntityModels());
    }

    @Override
    public void renderByItem(ItemStack stack, ItemDisplayContext ctx, PoseStack poseStack, MultiBufferSource buffer,
            int light, int overlay) {
        Minecraft mc = Minecraft.getInstance();
        Level level = mc.level;
        // Creating the entity needs a level, so the item draws nothing without one.
        if (level == null) {
            return;
        }

        // Rebuilding when the level differs keeps the cached entity from holding a level the
        // client has left.
        if (cached == null || cached.level() != level) {
            cached = PokeBikeEntities.RED_BIKE.get().create(level);
            if (cached == null) {
                return;
            }
        }

        poseStack.pushPose();
        // Each case moves the origin to the centre of the unit item space and shrinks the model.
        // The GUI view sits highest and largest at 0.60.
        switch (ctx) {
            case GUI -> {
                poseStack.translate(0.5D, 0.85D, 0.5D);
                poseStack.scale(0.60F, 0.60F, 0.60F);
            }
            case GROUND -> {
                poseStack.translate(0.5D, 0.35D, 0.5D);
                poseStack.scale(0.45F, 0.45F, 0.45F);
            }
            case FIXED -> {
                poseStack.translate(0.5D, 0.55D, 0.5D);
                poseStack.scale(0.55F, 0.55F, 0.55F);
            }
            default -> {
                poseStack.translate(0.5D, 0.60D, 0.5D);
                poseStack.scale(0.55F, 0.55F, 0.55F);
            }
        }

        // Setting both the current and previous yaw to zero makes the interpolated yaw zero. It
        // also makes the yaw change zero, so the item model never leans.
        cached.setYRot(0.0F);
        cached.yRotO = 0.0F;
        EntityRenderDispatcher dispatcher = mc.getEntityRenderDispatcher();
        // Partial tick 1.0 and yaw 0 draw the entity at the transformed origin. The headlight and
        // shadow, if drawn, face the same way.
        dispatcher.render(cached, 0.0D, 0.0D, 0.0D, 0.0F, 1.0F, poseStack, buffer, light);
        poseStack.popPose();
    }
}
