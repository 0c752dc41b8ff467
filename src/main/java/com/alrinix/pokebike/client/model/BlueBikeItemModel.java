/*
 * GeckoLib model for the blue bike item. It reuses the shared bike geometry and animation and
 * sends a fixed blue bike texture path through PokeBikeVisuals.
 */
package com.alrinix.pokebike.client.model;

import com.alrinix.pokebike.PokeBike;
import com.alrinix.pokebike.client.PokeBikeVisuals;
import com.alrinix.pokebike.item.BlueBikeItem;

import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

public final class BlueBikeItemModel extends GeoModel<BlueBikeItem> {
    @Override
    public ResourceLocation getModelResource(BlueBikeItem animatable) {
        return PokeBikeVisuals.resolveBikeModel();
    }

    @Override
    public ResourceLocation getTextureResource(BlueBikeItem animatable) {
        // The path is fixed, so every blue bike stack draws with the same base texture.
        // resolveBikeTexture decides the location that is actually returned.
        return PokeBikeVisuals.resolveBikeTexture(PokeBike.id("textures/entity/blue_bike.png"));
    }

    @Override
    public ResourceLocation getAnimationResource(BlueBikeItem animatable) {
        return PokeBikeVisuals.resolveBikeAnimation();
    }
}
