// Stand-in for Minecraft's HumanoidModel: humanoid parts at standard pivots; setupAnim does head look, limb swing, riding pose.
package net.minecraft.client.model;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;

public class HumanoidModel<T extends LivingEntity> {
    public final ModelPart head = new ModelPart(0.0F, 0.0F, 0.0F);
    public final ModelPart hat = new ModelPart(0.0F, 0.0F, 0.0F);
    public final ModelPart body = new ModelPart(0.0F, 0.0F, 0.0F);
    public final ModelPart rightArm = new ModelPart(-5.0F, 2.0F, 0.0F);
    public final ModelPart leftArm = new ModelPart(5.0F, 2.0F, 0.0F);
    public final ModelPart rightLeg = new ModelPart(-1.9F, 12.0F, 0.0F);
    public final ModelPart leftLeg = new ModelPart(1.9F, 12.0F, 0.0F);
    public boolean riding;

    /**
     * Only head look, limb swing and the riding pose are set; unlike Minecraft, arm poses, attack
     * swing, crouching and idle arm bob are left out.
     */
    public void setupAnim(T entity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch) {
        float radians = (float) Math.PI / 180.0F;
        riding = entity.isPassenger();
        head.setRotation(headPitch * radians, netHeadYaw * radians, 0.0F);
        body.setRotation(0.0F, 0.0F, 0.0F);
        float swing = limbSwing * 0.6662F;
        rightArm.setRotation(Mth.cos(swing + (float) Math.PI) * limbSwingAmount, 0.0F, 0.0F);
        leftArm.setRotation(Mth.cos(swing) * limbSwingAmount, 0.0F, 0.0F);
        rightLeg.setRotation(Mth.cos(swing) * 1.4F * limbSwingAmount, 0.0F, 0.0F);
        leftLeg.setRotation(Mth.cos(swing + (float) Math.PI) * 1.4F * limbSwingAmount, 0.0F, 0.0F);
        if (riding) {
            rightArm.xRot -= (float) Math.PI / 5.0F;
            leftArm.xRot -= (float) Math.PI / 5.0F;
            rightLeg.setRotation(-1.4137F, (float) Math.PI / 10.0F, 0.0785F);
            leftLeg.setRotation(-1.4137F, (float) -Math.PI / 10.0F, -0.0785F);
        }
        hat.copyFrom(head);
    }
}
