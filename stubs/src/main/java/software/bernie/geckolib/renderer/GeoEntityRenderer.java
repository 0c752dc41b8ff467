// Stand-in for GeckoLib's GeoEntityRenderer: asks the model for its ids, runs the controllers, draws one textured quad.
package software.bernie.geckolib.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

import software.bernie.geckolib.animatable.GeoAnimatable;
import software.bernie.geckolib.model.GeoModel;

public class GeoEntityRenderer<T extends Entity & GeoAnimatable> extends EntityRenderer<T> {
    protected final GeoModel<T> model;
    private T animatable;
    private ResourceLocation lastModel;
    private ResourceLocation lastTexture;
    private ResourceLocation lastAnimation;

    public GeoEntityRenderer(EntityRendererProvider.Context context, GeoModel<T> model) {
        super(context);
        this.model = model;
    }

    public RenderType getRenderType(T animatable, ResourceLocation texture, MultiBufferSource bufferSource, float partialTick) {
        return RenderType.entityCutout(texture);
    }

    @Override
    public void render(T entity, float entityYaw, float partialTick, PoseStack poseStack, MultiBufferSource bufferSource,
            int packedLight) {
        this.animatable = entity;
        lastModel = model.getModelResource(entity);
        lastTexture = model.getTextureResource(entity);
        lastAnimation = model.getAnimationResource(entity);
        requireResources(lastModel, lastAnimation);
        entity.getAnimatableInstanceCache().getManagerForId(entity.getId()).tickControllers(entity,
                entity.getTick(entity) + partialTick, partialTick, entity.getDeltaMovement().horizontalDistanceSqr() > 1.0E-7D);
        poseStack.pushPose();
        applyRotations(entity, poseStack, entity.tickCount + partialTick, entityYaw, partialTick, 1.0F);
        drawModel(poseStack, bufferSource.getBuffer(getRenderType(entity, lastTexture, bufferSource, partialTick)), packedLight, 0);
        poseStack.popPose();
        super.render(entity, entityYaw, partialTick, poseStack, bufferSource, packedLight);
    }

    protected void applyRotations(T animatable, PoseStack poseStack, float ageInTicks, float rotationYaw, float partialTick,
            float nativeScale) {
        poseStack.mulPose(Axis.YP.rotationDegrees(180.0F - rotationYaw));
        // In this stub a dead living entity tips by the full getDeathMaxRotation at once, whereas
        // GeckoLib eases the tilt in over the entity's death ticks, as vanilla's living-entity
        // renderer does.
        if (animatable instanceof LivingEntity living && living.getHealth() <= 0.0F) {
            poseStack.mulPose(Axis.ZP.rotationDegrees(getDeathMaxRotation(animatable)));
        }
    }

    protected float getDeathMaxRotation(T animatable) {
        return 90.0F;
    }

    /** Host: the entity and the ids used by the last render. */
    public T getAnimatable() {
        return animatable;
    }

    public ResourceLocation getLastModelResource() {
        return lastModel;
    }

    public ResourceLocation getLastTextureResource() {
        return lastTexture;
    }

    public ResourceLocation getLastAnimationResource() {
        return lastAnimation;
    }

    /** GeckoLib fails to draw without its geometry and animation files: they must be on the classpath. */
    static void requireResources(ResourceLocation... ids) {
        for (ResourceLocation id : ids) {
            if (GeoEntityRenderer.class.getClassLoader().getResource("assets/" + id.getNamespace() + "/" + id.getPath()) == null) {
                throw new IllegalStateException("Unable to find GeckoLib resource " + id);
            }
        }
    }

    /** Stands in for the baked geometry: one unit quad on the ground plane of the current pose. */
    static void drawModel(PoseStack poseStack, VertexConsumer consumer, int packedLight, int packedOverlay) {
        PoseStack.Pose pose = poseStack.last();
        float[][] corners = {{-0.5F, -0.5F}, {-0.5F, 0.5F}, {0.5F, 0.5F}, {0.5F, -0.5F}};
        for (float[] corner : corners) {
            consumer.addVertex(pose, corner[0], 0.0F, corner[1]).setColor(255, 255, 255, 255)
                    .setUv(corner[0] + 0.5F, corner[1] + 0.5F).setOverlay(packedOverlay).setLight(packedLight)
                    .setNormal(pose, 0.0F, 1.0F, 0.0F);
        }
    }
}
