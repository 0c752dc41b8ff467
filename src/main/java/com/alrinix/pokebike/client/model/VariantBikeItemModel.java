/*
 * GeckoLib model for item instances that carry their own texture. Geometry and animation are
 * shared with the other bike models through PokeBikeVisuals.
 */
package com.alrinix.pokebike.client.model;

import com.alrinix.pokebike.client.PokeBikeVisuals;
import com.alrinix.pokebike.item.VariantBikeItem;

import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

/** GeckoLib item model. The texture is taken from the item instance. */
public final class VariantBikeItemModel extends GeoModel<VariantBikeItem> {
    @Override
    public ResourceLocation getModelResource(VariantBikeItem animatable) {
        return PokeBikeVisuals.resolveBikeModel();
    }

    @Override
    public ResourceLocation getTextureResource(VariantBikeItem animatable) {
        // The base texture comes from the item instance rather than a hard-coded path, so items
        // with different textures can share this one model class.
        return PokeBikeVisuals.resolveBikeTexture(animatable.getTexture());
    }

    @Override
    public ResourceLocation getAnimationResource(VariantBikeItem animatable) {
        return PokeBikeVisuals.resolveBikeAnimation();
    }
}
