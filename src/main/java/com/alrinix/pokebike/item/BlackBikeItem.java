/*
 * Builds on VariantBikeItem by passing it the black bike entity supplier and texture. It gives
 * GeckoLib a render provider that creates one BlackBikeItemRenderer when first asked and reuses it
 * after that.
 */
package com.alrinix.pokebike.item;

import com.alrinix.pokebike.PokeBike;
import com.alrinix.pokebike.client.render.BlackBikeItemRenderer;
import com.alrinix.pokebike.entity.PokeBikeEntities;

import java.util.function.Consumer;

import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;

import org.jetbrains.annotations.Nullable;

import software.bernie.geckolib.animatable.client.GeoRenderProvider;

/** The black bike item: spawns the black bike and draws with its own item renderer. */
public final class BlackBikeItem extends VariantBikeItem {
	public BlackBikeItem(Properties properties) {
		// The method reference reads the BLACK_BIKE field now but calls get() only when the
		// reference is invoked.
		super(properties, PokeBikeEntities.BLACK_BIKE::get, PokeBike.id("textures/entity/black_bike.png"));
	}

	@Override
	public void createGeoRenderer(Consumer<GeoRenderProvider> consumer) {
		consumer.accept(new GeoRenderProvider() {
			private BlackBikeItemRenderer renderer;

			@Nullable
			@Override
			public BlockEntityWithoutLevelRenderer getGeoItemRenderer() {
				// Lazy creation defers building the renderer and its model until the first draw,
				// and each later call returns the same instance.
				if (renderer == null) {
					renderer = new BlackBikeItemRenderer();
				}

				return renderer;
			}
		});
	}
}
