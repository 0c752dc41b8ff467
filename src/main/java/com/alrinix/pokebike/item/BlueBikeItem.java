package com.alrinix.pokebike.item;

import com.alrinix.pokebike.PokeBike;
import com.alrinix.pokebike.client.render.BlueBikeItemRenderer;
import com.alrinix.pokebike.entity.PokeBikeEntities;

import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;

/** The blue bike item: spawns the blue bike and draws with its own item renderer. */
public final class BlueBikeItem extends VariantBikeItem {
	public BlueBikeItem(Properties properties) {
		super(properties, PokeBikeEntities.BLUE_BIKE::get, PokeBike.id("textures/entity/blue_bike.png"));
	}

	@Override
	protected BlockEntityWithoutLevelRenderer createRenderer() {
		return new BlueBikeItemRenderer();
	}
}
