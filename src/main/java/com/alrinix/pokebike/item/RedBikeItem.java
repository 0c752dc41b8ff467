package com.alrinix.pokebike.item;

import com.alrinix.pokebike.PokeBike;
import com.alrinix.pokebike.client.render.RedBikeItemRenderer;
import com.alrinix.pokebike.entity.PokeBikeEntities;

import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;

/** The red bike item: spawns the red bike and draws with its own item renderer. */
public final class RedBikeItem extends VariantBikeItem {
	public RedBikeItem(Properties properties) {
		super(properties, PokeBikeEntities.RED_BIKE::get, PokeBike.id("textures/entity/red_bike.png"));
	}

	@Override
	protected BlockEntityWithoutLevelRenderer createRenderer() {
		return new RedBikeItemRenderer();
	}
}
