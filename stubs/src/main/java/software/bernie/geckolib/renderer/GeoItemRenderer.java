// Stand-in for GeckoLib's GeoItemRenderer: draws a stack's item through its GeoModel (ids asked, controllers run, one quad).
package software.bernie.geckolib.renderer;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

import software.bernie.geckolib.animatable.GeoAnimatable;
import software.bernie.geckolib.model.GeoModel;

public class GeoItemRenderer<T extends Item & GeoAnimatable> extends BlockEntityWithoutLevelRenderer {
    /** Items without their own instance id share this manager, as in GeckoLib. */
    private static final long NO_ID = Long.MAX_VALUE;
    protected final GeoModel<T> model;
    protected T animatable;
    private ResourceLocation lastModel;
    private ResourceLocation lastTexture;
    private ResourceLocation lastAnimation;

    public GeoItemRenderer(GeoModel<T> model) {
        super(Minecraft.getInstance() == null ? null : Minecraft.getInstance().getBlockEntityRenderDispatcher(),
                Minecraft.getInstance() == null ? null : Minecraft.getInstance().getEntityModels());
        this.model = model;
    }

    public RenderType getRenderType(T animatable, ResourceLocation texture, MultiBufferSource bufferSource, float partialTick) {
        return RenderType.entityCutout(texture);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void renderByItem(ItemStack stack, ItemDisplayContext displayContext, PoseStack poseStack,
            MultiBufferSource bufferSource, int packedLight, int packedOverlay) {
        T item = (T) stack.getItem();
        this.animatable = item;
        lastModel = model.getModelResource(item);
        lastTexture = model.getTextureResource(item);
        lastAnimation = model.getAnimationResource(item);
        GeoEntityRenderer.requireResources(lastModel, lastAnimation);
        // This stub sends every stack to the shared NO_ID manager, even a stack that carries its
        // own GeckoLib instance id, whereas GeckoLib gives such a stack its own manager and
        // controller state.
        item.getAnimatableInstanceCache().getManagerForId(NO_ID).tickControllers(item, item.getTick(stack), 0.0F, false);
        poseStack.pushPose();
        poseStack.translate(0.5F, 0.51F, 0.5F);
        GeoEntityRenderer.drawModel(poseStack, bufferSource.getBuffer(getRenderType(item, lastTexture, bufferSource, 0.0F)),
                packedLight, packedOverlay);
        poseStack.popPose();
    }

    /** Host: the stack, display context and ids used by the last render. */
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
}
