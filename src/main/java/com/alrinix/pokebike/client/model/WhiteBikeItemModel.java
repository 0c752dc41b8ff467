/*
 * GeckoLib model for the white bike item. It reuses the shared bike geometry and animation and
 * sends a fixed white bike texture path through PokeBikeVisuals.
 */
package com.alrinix.pokebike.client.model;

import com.alrinix.pokebike.PokeBike;
import com.alrinix.pokebike.client.PokeBikeVisuals;
import com.alrinix.pokebike.item.WhiteBikeItem;

import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

public final class WhiteBikeItemModel extends GeoModel<WhiteBikeItem> {
    @Override
    public ResourceLocation getModelResource(WhiteBikeItem animatable) {
        return PokeBikeVisuals.resolveBikeModel();
    }

    @Override
    public ResourceLocation getTextureResource(WhiteBikeItem animatable) {
        // The path is fixed, so every white bike stack draws with the same base texture.
        // resolveBikeTexture decides the location that is actually returned.
        return PokeBikeVisuals.resolveBikeTexture(PokeBike.id("textures/entity/white_bike.png"));
    }

    @Override
    public ResourceLocation getAnimationResource(WhiteBikeItem animatable) {
        return PokeBikeVisuals.resolveBikeAnimation();
    }
}
