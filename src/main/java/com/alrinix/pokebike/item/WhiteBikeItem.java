package com.alrinix.pokebike.item;

import com.alrinix.pokebike.PokeBike;
import com.alrinix.pokebike.client.render.WhiteBikeItemRenderer;
import com.alrinix.pokebike.entity.PokeBikeEntities;

import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;

/** The white bike item: spawns the white bike and draws with its own item renderer. */
public final class WhiteBikeItem extends VariantBikeItem {
	public WhiteBikeItem(Properties properties) {
		super(properties, PokeBikeEntities.WHITE_BIKE::get, PokeBike.id("textures/entity/white_bike.png"));
	}

	@Override
	protected BlockEntityWithoutLevelRenderer createRenderer() {
		return new WhiteBikeItemRenderer();
	}
}
