/*
 * GeckoLib model for the red bike item. It reuses the shared bike geometry and animation and sends
 * a fixed red bike texture path through PokeBikeVisuals.
 */
package com.alrinix.pokebike.client.model;

import com.alrinix.pokebike.PokeBike;
import com.alrinix.pokebike.client.PokeBikeVisuals;
import com.alrinix.pokebike.item.RedBikeItem;

import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

public final class RedBikeItemModel extends GeoModel<RedBikeItem> {
    @Override
    public ResourceLocation getModelResource(RedBikeItem animatable) {
        return PokeBikeVisuals.resolveBikeModel();
    }

    @Override
    public ResourceLocation getTextureResource(RedBikeItem animatable) {
        // The path is fixed, so every red bike stack draws with the same base texture.
        // resolveBikeTexture decides the location that is actually returned.
        return PokeBikeVisuals.resolveBikeTexture(PokeBike.id("textures/entity/red_bike.png"));
    }

    @Override
    public ResourceLocation getAnimationResource(RedBikeItem animatable) {
        return PokeBikeVisuals.resolveBikeAnimation();
    }
}
