/*
 * Draws the bike entity through GeckoLib, then adds its own headlight and ground shadow. While the
 * base render runs, applyRotations turns the model by the yaw interpolated between ticks and rolls
 * it into a lean that grows with turn rate and speed. If the headlight is on, a small lamp face
 * and a fading beam are drawn. The beam is first shortened by sampling water cells along a cone
 * ahead of the lamp. Finally, the round base shadow is replaced by a long thin quad that is
 * rotated to the bike's facing.
 */
package com.alrinix.pokebike.client.render;

import com.alrinix.pokebike.client.PokeBikeClientConfig;
import com.alrinix.pokebike.client.PokeBikeClientVisualPolicy;
import com.alrinix.pokebike.client.model.BikeModel;
import com.alrinix.pokebike.entity.BikeEntity;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.FluidTags;
import net.minecraft.util.Mth;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import software.bernie.geckolib.renderer.GeoEntityRenderer;

/**
 * Renders PokeBike entities as GeckoLib geometry, with a headlight beam and a
 * stretched ground shadow.
 */
public final class BikeRenderer extends GeoEntityRenderer<BikeEntity> {
    /**
     * The round shadow texture from the default namespace, stretched here over a rectangle.
     */
    private static final ResourceLocation SHADOW_TEXTURE = ResourceLocation.withDefaultNamespace(
            "textures/misc/shadow.png");

    /**
     * Cap on the roll angle in either direction, so sharp or fast turns never tilt the model past
     * 12 degrees.
     */
    private static final float MAX_LEAN_DEGREES = 12.0F;
    /**
     * Lean in degrees for each degree of yaw change per tick, applied at full speed.
     */
    private static final float LEAN_YAW_FACTOR = 1.35F;
    /**
     * Beam reach in blocks when no water clips it. It is also the divisor that scales the beam's
     * width and drop when the beam is clipped.
     */
    private static final float HEADLIGHT_BEAM_LENGTH = 5.75F;
    /**
     * Half-width of the beam's far end at full length. The water sampling widens the cone linearly
     * from zero up to this value.
     */
    private static final float HEADLIGHT_BEAM_HALF_WIDTH = 2.35F;
    private static final float HEADLIGHT_BEAM_DROP = -0.65F;
    /**
     * Multipliers of the beam's half-width at each sample distance: the centre line, points
     * halfway out and the two outer edges.
     */
    private static final double[] HEADLIGHT_WATER_SAMPLE_SIDES = {0.0D, -0.45D, 0.45D, -1.0D, 1.0D};
    /**
     * Vertical offsets below each sample point, so water just under the beam also clips it.
     */
    private static final double[] HEADLIGHT_WATER_SAMPLE_DROPS = {0.0D, -0.45D, -0.90D};

    public BikeRenderer(EntityRendererProvider.Context ctx) {
        super(ctx, new BikeModel());
        // A zero radius keeps the base renderer from drawing its round shadow;
        // renderStretchedShadow draws a shadow instead.
        this.shadowRadius = 0.0F;
    }

    @Override
    public RenderType getRenderType(BikeEntity animatable, ResourceLocation texture, MultiBufferSource bufferSource,
            float partialTick) {
        // The cutout type discards fully transparent texels without blending.
        return RenderType.entityCutout(texture);
    }

    @Override
    public void render(BikeEntity animatable, float entityYaw, float partialTicks, PoseStack poseStack,
            MultiBufferSource bufferSource, int packedLight) {
        // The radius is forced to zero only around the base render and then restored, so a
        // non-zero value cannot bring the round shadow back for this draw.
        float previousShadowRadius = this.shadowRadius;
        this.shadowRadius = 0.0F;
        super.render(animatable, entityYaw, partialTicks, poseStack, bufferSource, packedLight);
        this.shadowRadius = previousShadowRadius;

        if (animatable.isHeadlightOn()) {
            renderHeadlight(animatable, entityYaw, poseStack, bufferSource);
        }

        // The custom shadow follows the same rules as vanilla shadows: it is skipped for invisible
        // entities and when the entity-shadow option is off.
        if (!animatable.isInvisible() && Minecraft.getInstance().options.entityShadows().get()) {
            float halfWidth = 0.10F;
            float halfLength = 1.00F;
            poseStack.pushPose();
            // Lifted 0.01 so the quad does not z-fight with the ground it lies on.
            poseStack.translate(0.0D, 0.01D, 0.0D);
            // A rotation of 270 minus yaw makes local +X the bike's forward vector (-sin yaw, 0,
            // cos yaw) and local Z its side vector. The headlight uses the same mapping.
            poseStack.mulPose(Axis.YP.rotationDegrees(270.0F - entityYaw));
            renderStretchedShadow(poseStack, bufferSource, halfWidth, halfLength, this.shadowStrength);
            poseStack.popPose();
        }
    }

    @Override
    protected float getDeathMaxRotation(BikeEntity animatable) {
        return 0.0F;
    }

    @Override
    public Vec3 getRenderOffset(BikeEntity animatable, float partialTicks) {
        return Vec3.ZERO;
    }

    @Override
    protected void applyRotations(BikeEntity animatable, PoseStack poseStack, float ageInTicks, float rotationYaw,
            float partialTick, float nativeScale) {
        // Rotates by yaw interpolated between the previous and current tick, not by the value
        // passed in, so the model turns smoothly between ticks.
        float interpolatedYaw = Mth.rotLerp(partialTick, animatable.yRotO, animatable.getYRot());
        super.applyRotations(animatable, poseStack, ageInTicks, interpolatedYaw, partialTick, nativeScale);

        // The lean uses the whole-tick yaw change scaled by speed over 0.28. For example, a 5
        // degree turn at speed 0.14 gives a factor of 0.5 and -5*1.35*0.5 = -3.375 degrees. A 10
        // degree turn at 0.3 gives -13.5, which is clamped to -12.
        float yawDelta = Mth.degreesDifference(animatable.yRotO, animatable.getYRot());
        float speedFactor = Mth.clamp((float) (animatable.getDeltaMovement().horizontalDistance() / 0.28D), 0.0F,
                1.0F);
        float leanDegrees = Mth.clamp(-yawDelta * LEAN_YAW_FACTOR * speedFactor, -MAX_LEAN_DEGREES,
                MAX_LEAN_DEGREES);

        // Rolls smaller than 0.05 degrees are skipped, so a bike going straight gets no extra
        // rotation.
        if (Math.abs(leanDegrees) > 0.05F) {
            poseStack.mulPose(Axis.ZP.rotationDegrees(leanDegrees));
        }
    }

    private void renderHeadlight(BikeEntity animatable, float entityYaw, PoseStack poseStack,
            MultiBufferSource bufferSource) {
        // Debug quads take position and colour only, in groups of four vertices, which is all that
        // addBeamVertex writes.
        var consumer = bufferSource.getBuffer(RenderType.debugQuads());
        var style = PokeBikeClientVisualPolicy.getEffectiveBikeStyle();
        boolean styleB = style == PokeBikeClientConfig.BikeStyle.STYLE_B;
        // STYLE_B puts the lamp slightly lower and further forward. The same offsets feed the
        // water sampling, so the clipped length matches the drawn beam.
        double lampHeight = styleB ? 1.04D : 1.06D;
        double lampForward = styleB ? 0.56D : 0.54D;
        float beamLength = getWaterClippedHeadlightLength(animatable, entityYaw, lampHeight, lampForward);

        poseStack.pushPose();
        // The order is lift, then rotate, then move: the forward offset is applied after the
        // rotation, so it follows the bike's facing.
        poseStack.translate(0.0D, lampHeight, 0.0D);
        poseStack.mulPose(Axis.YP.rotationDegrees(270.0F - entityYaw));
        poseStack.translate(lampForward, 0.02D, 0.0D);

        PoseStack.Pose pose = poseStack.last();
        // Lamp face: a small quad at x = 0.02 that is 0.10 wide and 0.05 tall, mostly opaque.
        addBeamVertex(consumer, pose, 0.02F, 0.08F, -0.05F, 255, 248, 218, 230);
        addBeamVertex(consumer, pose, 0.02F, 0.08F, 0.05F, 255, 248, 218, 230);
        addBeamVertex(consumer, pose, 0.02F, 0.03F, 0.05F, 255, 248, 218, 230);
        addBeamVertex(consumer, pose, 0.02F, 0.03F, -0.05F, 255, 248, 218, 230);

        // The beam is dropped once water clips it to 0.35 or less. Otherwise width and drop scale
        // with length, keeping the sampled cone's slope. For example, length 2.875 gives scale
        // 0.5, half-width 1.175 and drop 0.05 - 0.35 = -0.30. At full length the values are 2.35
        // and -0.65.
        if (beamLength > 0.35F) {
            float beamScale = beamLength / HEADLIGHT_BEAM_LENGTH;
            float beamHalfWidth = HEADLIGHT_BEAM_HALF_WIDTH * beamScale;
            float beamDrop = 0.05F + (-0.7F * beamScale);

            addBeamVertex(consumer, pose, 0.02F, 0.05F, -0.02F, 255, 246, 205, 150);
            addBeamVertex(consumer, pose, 0.02F, 0.05F, 0.02F, 255, 246, 205, 150);
            // The far edge has alpha 0, so the beam fades from 150 near the lamp to nothing at its
            // end.
            addBeamVertex(consumer, pose, beamLength, beamDrop, beamHalfWidth, 255, 246, 205, 0);
            addBeamVertex(consumer, pose, beamLength, beamDrop, -beamHalfWidth, 255, 246, 205, 0);
        }

        poseStack.popPose();
    }

    /**
     * Returns the beam length, shortened to just before the nearest water found in the cone. It
     * checks 39 distances from 0.2875 to 5.75 blocks, five lateral points at each and up to three
     * depths per point. A match at step 16 (distance 2.3) gives 2.3 - 0.18 = 2.12. Step 1 is never
     * sampled.
     */
    private float getWaterClippedHeadlightLength(BikeEntity animatable, float entityYaw, double lampHeight,
            double lampForward) {
        Level level = animatable.level();
        float yawRadians = entityYaw * ((float) Math.PI / 180.0F);
        // These vectors equal the local X and Z that the render rotation produces, so the world
        // samples line up with the drawn quad.
        Vec3 forward = new Vec3(-Mth.sin(yawRadians), 0.0D, Mth.cos(yawRadians));
        Vec3 side = new Vec3(-Mth.cos(yawRadians), 0.0D, -Mth.sin(yawRadians));
        // The lamp's world position mirrors the render translations: height plus the same 0.02
        // lift, then the forward offset.
        Vec3 origin = animatable.position()
                .add(0.0D, lampHeight + 0.02D, 0.0D)
                .add(forward.scale(lampForward));
        float nearestWater = HEADLIGHT_BEAM_LENGTH;

        for (int step = 2; step <= 40; step++) {
            float progress = step / 40.0F;
            double distance = HEADLIGHT_BEAM_LENGTH * progress;
            double halfWidth = HEADLIGHT_BEAM_HALF_WIDTH * progress;
            // Same slope as the drawn beam: 0.05 at the lamp, falling to -0.65 at full length.
            double yOffset = 0.05D + ((double) -0.7F * progress);

            for (double sideScale : HEADLIGHT_WATER_SAMPLE_SIDES) {
                Vec3 sample = origin.add(forward.scale(distance))
                        .add(side.scale(halfWidth * sideScale))
                        .add(0.0D, yOffset, 0.0D);

                if (hasWaterNearHeadlightSample(level, sample)) {
                    // Every wet sample is compared and the smallest wins. The 0.18 gap stops the
                    // beam short of the water, and the result is floored at zero.
                    nearestWater = Math.min(nearestWater, Math.max(0.0F, (float) distance - 0.18F));
                }
            }
        }

        return nearestWater;
    }

    /**
     * Returns true at the first depth offset whose block holds water; BlockPos.containing floors
     * the sample coordinates to pick that block.
     */
    private boolean hasWaterNearHeadlightSample(Level level, Vec3 sample) {
        for (double drop : HEADLIGHT_WATER_SAMPLE_DROPS) {
            if (level.getFluidState(BlockPos.containing(sample.add(0.0D, drop, 0.0D))).is(FluidTags.WATER)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Builds one quad in the pose's local XZ plane, with X along the bike and Z across it. The
     * whole shadow texture is mapped once over the rectangle.
     */
    private void renderStretchedShadow(PoseStack poseStack, MultiBufferSource bufferSource, float halfWidth,
            float halfLength, float strength) {
        VertexConsumer consumer = bufferSource.getBuffer(RenderType.entityShadow(SHADOW_TEXTURE));
        PoseStack.Pose pose = poseStack.last();
        // A fixed alpha of 114 out of 255 on black vertices sets how dark the shadow is.
        int shadowAlpha = 114;

        float minX = -halfLength;
        float maxX = halfLength;
        float minZ = -halfWidth;
        float maxZ = halfWidth;

        addShadowVertex(consumer, pose, minX, 0.0F, minZ, shadowAlpha, 0.0F, 0.0F);
        addShadowVertex(consumer, pose, minX, 0.0F, maxZ, shadowAlpha, 0.0F, 1.0F);
        addShadowVertex(consumer, pose, maxX, 0.0F, maxZ, shadowAlpha, 1.0F, 1.0F);
        addShadowVertex(consumer, pose, maxX, 0.0F, minZ, shadowAlpha, 1.0F, 0.0F);
    }

    private void addShadowVertex(VertexConsumer consumer, PoseStack.Pose pose, float x,
            float y, float z, int alpha, float u, float v) {
        // The normal points straight up, and the overlay and lightmap coordinates are zero.
        consumer.addVertex(pose, x, y, z)
                .setColor(0, 0, 0, alpha)
                .setUv(u, v)
                .setUv1(0, 0)
                .setUv2(0, 0)
                .setNormal(pose, 0.0F, 1.0F, 0.0F);
    }

    private void addBeamVertex(VertexConsumer consumer, PoseStack.Pose pose, float x, float y, float z, int red,
            int green, int blue, int alpha) {
        // Writes position and colour only, matching the debug quad format used for the beam.
        consumer.addVertex(pose, x, y, z).setColor(red, green, blue, alpha);
    }
}
