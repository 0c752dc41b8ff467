// Stand-in for Fabric API's BuiltinItemRendererRegistry: one dynamic item renderer per item.
package net.fabricmc.fabric.api.client.rendering.v1;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;

public final class BuiltinItemRendererRegistry {
    public static final BuiltinItemRendererRegistry INSTANCE = new BuiltinItemRendererRegistry();
    private final Map<Item, DynamicItemRenderer> renderers = new LinkedHashMap<>();

    private BuiltinItemRendererRegistry() {
    }

    public void register(ItemLike item, DynamicItemRenderer renderer) {
        if (renderers.putIfAbsent(item.asItem(), renderer) != null) {
            throw new IllegalArgumentException("Item " + item.asItem() + " already has a builtin renderer!");
        }
    }

    /** The renderer registered for the item, or null. */
    public DynamicItemRenderer get(ItemLike item) {
        return renderers.get(item.asItem());
    }

    @FunctionalInterface
    public interface DynamicItemRenderer {
        void render(ItemStack stack, ItemDisplayContext mode, PoseStack matrices, MultiBufferSource vertexConsumers, int light,
                int overlay);
    }
}
