/*
 * GeckoLib model for the black bike item. It reuses the shared bike geometry and animation and
 * sends a fixed black bike texture path through PokeBikeVisuals.
 */
package com.alrinix.pokebike.client.model;

import com.alrinix.pokebike.PokeBike;
import com.alrinix.pokebike.client.PokeBikeVisuals;
import com.alrinix.pokebike.item.BlackBikeItem;

import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

public final class BlackBikeItemModel extends GeoModel<BlackBikeItem> {
    @Override
    public ResourceLocation getModelResource(BlackBikeItem animatable) {
        return PokeBikeVisuals.resolveBikeModel();
    }

    @Override
    public ResourceLocation getTextureResource(BlackBikeItem animatable) {
        // The path is fixed, so every black bike stack draws with the same base texture.
        // resolveBikeTexture decides the location that is actually returned.
        return PokeBikeVisuals.resolveBikeTexture(PokeBike.id("textures/entity/black_bike.png"));
    }

    @Override
    public ResourceLocation getAnimationResource(BlackBikeItem animatable) {
        return PokeBikeVisuals.resolveBikeAnimation();
    }
}
