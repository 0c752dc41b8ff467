package com.alrinix.pokebike.item;

import com.alrinix.pokebike.PokeBike;
import com.alrinix.pokebike.client.render.GreenBikeItemRenderer;
import com.alrinix.pokebike.entity.PokeBikeEntities;

import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;

/** The green bike item: spawns the green bike and draws with its own item renderer. */
public final class GreenBikeItem extends VariantBikeItem {
	public GreenBikeItem(Properties properties) {
		super(properties, PokeBikeEntities.GREEN_BIKE::get, PokeBike.id("textures/entity/green_bike.png"));
	}

	@Override
	protected BlockEntityWithoutLevelRenderer createRenderer() {
		return new GreenBikeItemRenderer();
	}
}
