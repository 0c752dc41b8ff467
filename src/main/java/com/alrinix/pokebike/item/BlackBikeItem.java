package com.alrinix.pokebike.item;

import com.alrinix.pokebike.PokeBike;
import com.alrinix.pokebike.client.render.BlackBikeItemRenderer;
import com.alrinix.pokebike.entity.PokeBikeEntities;

import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;

/** The black bike item: spawns the black bike and draws with its own item renderer. */
public final class BlackBikeItem extends VariantBikeItem {
	public BlackBikeItem(Properties properties) {
		super(properties, PokeBikeEntities.BLACK_BIKE::get, PokeBike.id("textures/entity/black_bike.png"));
	}

	@Override
	protected BlockEntityWithoutLevelRenderer createRenderer() {
		return new BlackBikeItemRenderer();
	}
}
