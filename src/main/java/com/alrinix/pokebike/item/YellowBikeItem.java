package com.alrinix.pokebike.item;

import com.alrinix.pokebike.PokeBike;
import com.alrinix.pokebike.client.render.YellowBikeItemRenderer;
import com.alrinix.pokebike.entity.PokeBikeEntities;

import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;

/** The yellow bike item: spawns the yellow bike and draws with its own item renderer. */
public final class YellowBikeItem extends VariantBikeItem {
	public YellowBikeItem(Properties properties) {
		super(properties, PokeBikeEntities.YELLOW_BIKE::get, PokeBike.id("textures/entity/yellow_bike.png"));
	}

	@Override
	protected BlockEntityWithoutLevelRenderer createRenderer() {
		return new YellowBikeItemRenderer();
	}
}
