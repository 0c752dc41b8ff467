// Stand-in for Minecraft's EntityRenderDispatcher: renderers per EntityType, built from registered providers on first use.
package net.minecraft.client.renderer.entity;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.phys.Vec3;

public class EntityRenderDispatcher {
    private static final ResourceLocation SHADOW_TEXTURE = ResourceLocation.withDefaultNamespace("textures/misc/shadow.png");
    private final Map<EntityType<?>, EntityRendererProvider<?>> providers = new LinkedHashMap<>();
    private final Map<EntityType<?>, EntityRenderer<?>> renderers = new HashMap<>();

    public EntityRenderDispatcher() {
    }

    /** Host: the loaders' registrations (Fabric's EntityRendererRegistry, NeoForge's RegisterRenderers). */
    public void register(EntityType<?> type, EntityRendererProvider<?> provider) {
        providers.put(type, provider);
        renderers.remove(type);
    }

    @SuppressWarnings("unchecked")
    public <T extends Entity> EntityRenderer<? super T> getRenderer(T entity) {
        // Renderers are built lazily on first lookup and a missing provider throws, unlike
        // Minecraft, which builds them all on resource reload.
        return (EntityRenderer<? super T>) renderers.computeIfAbsent(entity.getType(), type -> {
            EntityRendererProvider<?> provider = providers.get(type);
            if (provider == null) {
                throw new IllegalStateException("No renderer registered for " + type);
            }
            return provider.create(new EntityRendererProvider.Context(this));
        });
    }

    public <E extends Entity> void render(E entity, double x, double y, double z, float rotationYaw, float partialTicks,
            PoseStack poseStack, MultiBufferSource buffer, int packedLight) {
        EntityRenderer<? super E> renderer = getRenderer(entity);
        Vec3 offset = renderer.getRenderOffset(entity, partialTicks);
        poseStack.pushPose();
        poseStack.translate(x + offset.x, y + offset.y, z + offset.z);
        renderer.render(entity, rotationYaw, partialTicks, poseStack, buffer, packedLight);
        poseStack.translate(-offset.x, -offset.y, -offset.z);
        Minecraft minecraft = Minecraft.getInstance();
        boolean shadows = minecraft == null || minecraft.options.entityShadows().get();
        // Fire and hitboxes, which Minecraft also draws here, are skipped.
        if (shadows && renderer.shadowRadius > 0.0F && !entity.isInvisible()) {
            renderShadow(poseStack, buffer, renderer.shadowRadius, renderer.shadowStrength);
        }
        poseStack.popPose();
    }

    /** A round shadow drawn as one flat quad of the renderer's radius under the entity. */
    private static void renderShadow(PoseStack poseStack, MultiBufferSource buffer, float radius, float strength) {
        var consumer = buffer.getBuffer(RenderType.entityShadow(SHADOW_TEXTURE));
        PoseStack.Pose pose = poseStack.last();
        int alpha = (int) (Math.min(1.0F, strength) * 0.5F * 255.0F);
        float[][] corners = {{-radius, -radius}, {-radius, radius}, {radius, radius}, {radius, -radius}};
        for (float[] corner : corners) {
            consumer.addVertex(pose, corner[0], 0.01F, corner[1]).setColor(255, 255, 255, alpha)
                    .setUv(corner[0] < 0 ? 0.0F : 1.0F, corner[1] < 0 ? 0.0F : 1.0F).setNormal(pose, 0.0F, 1.0F, 0.0F);
        }
    }
}
