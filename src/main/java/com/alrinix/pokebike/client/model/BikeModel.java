/*
 * Supplies GeckoLib with the geometry, texture and animation locations for a bike entity. Geometry
 * and animation come from the shared PokeBikeVisuals resolvers. The texture starts from the
 * entity's own value and then goes through the same texture resolver.
 */
package com.alrinix.pokebike.client.model;

import com.alrinix.pokebike.client.PokeBikeVisuals;
import com.alrinix.pokebike.entity.BikeEntity;

import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

/**
 * GeckoLib bike model. Model, texture and animation identifiers are resolved
 * through {@link PokeBikeVisuals}.
 */
public final class BikeModel extends GeoModel<BikeEntity> {
    @Override
    public ResourceLocation getModelResource(BikeEntity animatable) {
        return PokeBikeVisuals.resolveBikeModel();
    }

    @Override
    public ResourceLocation getTextureResource(BikeEntity animatable) {
        // The texture is read from the live entity on every call, not a fixed path, so entities
        // with different textures can share this one model class.
        return PokeBikeVisuals.resolveBikeTexture(animatable.getBikeTexture());
    }

    @Override
    public ResourceLocation getAnimationResource(BikeEntity animatable) {
        return PokeBikeVisuals.resolveBikeAnimation();
    }
}
