/*
 * GeckoLib model for the green bike item. It reuses the shared bike geometry and animation and
 * sends a fixed green bike texture path through PokeBikeVisuals.
 */
package com.alrinix.pokebike.client.model;

import com.alrinix.pokebike.PokeBike;
import com.alrinix.pokebike.client.PokeBikeVisuals;
import com.alrinix.pokebike.item.GreenBikeItem;

import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

public final class GreenBikeItemModel extends GeoModel<GreenBikeItem> {
    @Override
    public ResourceLocation getModelResource(GreenBikeItem animatable) {
        return PokeBikeVisuals.resolveBikeModel();
    }

    @Override
    public ResourceLocation getTextureResource(GreenBikeItem animatable) {
        // The path is fixed, so every green bike stack draws with the same base texture.
        // resolveBikeTexture decides the location that is actually returned.
        return PokeBikeVisuals.resolveBikeTexture(PokeBike.id("textures/entity/green_bike.png"));
    }

    @Override
    public ResourceLocation getAnimationResource(GreenBikeItem animatable) {
        return PokeBikeVisuals.resolveBikeAnimation();
    }
}
