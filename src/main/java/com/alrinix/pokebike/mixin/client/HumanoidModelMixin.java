/*
 * Changes HumanoidModel.setupAnim so that any humanoid riding a BikeEntity is drawn leaning
 * forward, with arms reaching ahead and legs pedaling. The HEAD injection first puts the y and z
 * offsets of the body, head, arms and legs back to fixed defaults. This is needed because the TAIL
 * injection writes absolute offsets onto model parts, and without the reset those offsets would
 * carry over to the next entity drawn with the same model. The TAIL injection then overwrites
 * rotations and offsets, but only for bike riders. Pedal speed and swing size grow with the bike's
 * horizontal speed.
 */
package com.alrinix.pokebike.mixin.client;

import com.alrinix.pokebike.entity.BikeEntity;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(HumanoidModel.class)
public abstract class HumanoidModelMixin<T extends LivingEntity> {
    /**
     * These are the values the HEAD reset writes; the bike pose adds its lift and forward shifts
     * on top of them.
     */
    private static final float BODY_DEFAULT_Y = 0.0F;
    private static final float BODY_DEFAULT_Z = 0.0F;
    private static final float HEAD_DEFAULT_Y = 0.0F;
    private static final float HEAD_DEFAULT_Z = 0.0F;
    private static final float ARM_DEFAULT_Y = 2.0F;
    private static final float ARM_DEFAULT_Z = 0.0F;
    private static final float LEG_DEFAULT_Y = 12.0F;
    private static final float LEG_DEFAULT_Z = 0.0F;

    @Shadow
    public ModelPart body;
    @Shadow
    public ModelPart head;
    @Shadow
    public ModelPart hat;
    @Shadow
    public ModelPart rightArm;
    @Shadow
    public ModelPart leftArm;
    @Shadow
    public ModelPart rightLeg;
    @Shadow
    public ModelPart leftLeg;

    /**
     * Runs before the normal pose code, so that code starts from clean offsets each frame.
     */
    @Inject(
            method = "setupAnim(Lnet/minecraft/world/entity/LivingEntity;FFFFF)V",
            at = @At("HEAD")
    )
    private void pokebike$resetPartOffsets(LivingEntity livingEntity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch, CallbackInfo ci) {
        body.y = BODY_DEFAULT_Y;
        body.z = BODY_DEFAULT_Z;
        head.y = HEAD_DEFAULT_Y;
        head.z = HEAD_DEFAULT_Z;
        rightArm.y = ARM_DEFAULT_Y;
        rightArm.z = ARM_DEFAULT_Z;
        leftArm.y = ARM_DEFAULT_Y;
        leftArm.z = ARM_DEFAULT_Z;
        rightLeg.y = LEG_DEFAULT_Y;
        rightLeg.z = LEG_DEFAULT_Z;
        leftLeg.y = LEG_DEFAULT_Y;
        leftLeg.z = LEG_DEFAULT_Z;
    }

    @Inject(
            method = "setupAnim(Lnet/minecraft/world/entity/LivingEntity;FFFFF)V",
            at = @At("TAIL")
    )
    private void pokebike$applyBikePose(LivingEntity livingEntity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch, CallbackInfo ci) {
        // Entities that are not riding a bike keep the normal pose.
        if (!(livingEntity.getVehicle() instanceof BikeEntity bike)) {
            return;
        }

        // Horizontal speed per tick divided by 0.1 and clamped to 0..1. At 0.05 this gives 0.5, at
        // 0.1 or faster it gives 1, and a bike standing still gives 0, which holds the legs still.
        float pedalingStrength = Mth.clamp((float) (bike.getDeltaMovement().horizontalDistance() / 0.1), 0.0F, 1.0F);
        // The phase rate runs from 0.65 radians per tick at rest to 1.6 at full strength; a
        // strength of 0.5 gives 1.125.
        float phase = ageInTicks * (0.65F + pedalingStrength * 0.95F);
        // The swing peaks at 0.42 radians. The right leg adds it and the left leg subtracts it, so
        // the legs alternate.
        float pedalSwing = Mth.sin(phase) * 0.42F * pedalingStrength;
        float legTilt = Mth.cos(phase) * 0.035F * pedalingStrength;

        float bodyLean = 0.65F;
        float torsoLift = 3.0F;
        float torsoForward = -6.5F;
        float headLift = torsoLift;
        float headForward = torsoForward;
        float armLift = torsoLift;
        float armForward = torsoForward;
        float armPitch = -1.15F;
        float armSpread = 0.18F;
        float armRoll = 0.08F;

        body.xRot = bodyLean;
        body.yRot = 0.0F;
        body.zRot = 0.0F;
        body.y = BODY_DEFAULT_Y + torsoLift;
        body.z = BODY_DEFAULT_Z + torsoForward;

        // Adds to the pitch already set from the player's view rather than replacing it, so the
        // head still follows where the player looks.
        head.xRot += 0.08F;
        head.zRot = 0.0F;
        head.y = HEAD_DEFAULT_Y + headLift;
        head.z = HEAD_DEFAULT_Z + headForward;
        // The hat is copied after the head has moved, so the overlay stays on the head.
        hat.copyFrom(head);

        // Arm pitch is -1.15 + 0.65 × 0.15 = -1.0525 radians; the arms are mirrored through their
        // yaw and roll signs.
        rightArm.xRot = armPitch + bodyLean * 0.15F;
        rightArm.yRot = -armSpread;
        rightArm.zRot = armRoll;
        rightArm.y = ARM_DEFAULT_Y + armLift;
        rightArm.z = ARM_DEFAULT_Z + armForward;

        leftArm.xRot = armPitch + bodyLean * 0.15F;
        leftArm.yRot = armSpread;
        leftArm.zRot = -armRoll;
        leftArm.y = ARM_DEFAULT_Y + armLift;
        leftArm.z = ARM_DEFAULT_Z + armForward;

        rightLeg.xRot = -0.3F + pedalSwing;
        rightLeg.yRot = 0.02F;
        rightLeg.zRot = 0.08F + legTilt;
        // Unlike the torso, head and arms, which are raised by 3 and shifted by -6.5, the legs
        // keep their default offsets.
        rightLeg.y = LEG_DEFAULT_Y;
        rightLeg.z = LEG_DEFAULT_Z;

        leftLeg.xRot = -0.3F - pedalSwing;
        leftLeg.yRot = -0.02F;
        leftLeg.zRot = -0.08F - legTilt;
        leftLeg.y = LEG_DEFAULT_Y;
        leftLeg.z = LEG_DEFAULT_Z;
    }
}
