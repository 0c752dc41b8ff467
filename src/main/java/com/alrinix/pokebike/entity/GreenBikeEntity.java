/*
 * Green bike: a BikeEntity subclass that only fixes its texture path under textures/entity and the
 * green bike item it maps to, which is read from its registry supplier on each call.
 */
package com.alrinix.pokebike.entity;

import com.alrinix.pokebike.PokeBike;
import com.alrinix.pokebike.item.PokeBikeItems;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.Level;

public final class GreenBikeEntity extends BikeEntity {
    public GreenBikeEntity(EntityType<? extends BikeEntity> type, Level level) {
        super(type, level);
    }

    @Override
    public ResourceLocation getBikeTexture() {
        return PokeBike.id("textures/entity/green_bike.png");
    }

    @Override
    public Item getBikeItem() {
        return PokeBikeItems.GREEN_BIKE.get();
    }
}
