/*
 * GeckoLib model for the yellow bike item. It reuses the shared bike geometry and animation and
 * sends a fixed yellow bike texture path through PokeBikeVisuals.
 */
package com.alrinix.pokebike.client.model;

import com.alrinix.pokebike.PokeBike;
import com.alrinix.pokebike.client.PokeBikeVisuals;
import com.alrinix.pokebike.item.YellowBikeItem;

import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

public final class YellowBikeItemModel extends GeoModel<YellowBikeItem> {
    @Override
    public ResourceLocation getModelResource(YellowBikeItem animatable) {
        return PokeBikeVisuals.resolveBikeModel();
    }

    @Override
    public ResourceLocation getTextureResource(YellowBikeItem animatable) {
        // The path is fixed, so every yellow bike stack draws with the same base texture.
        // resolveBikeTexture decides the location that is actually returned.
        return PokeBikeVisuals.resolveBikeTexture(PokeBike.id("textures/entity/yellow_bike.png"));
    }

    @Override
    public ResourceLocation getAnimationResource(YellowBikeItem animatable) {
        return PokeBikeVisuals.resolveBikeAnimation();
    }
}
