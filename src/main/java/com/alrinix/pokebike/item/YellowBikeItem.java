/*
 * Builds on VariantBikeItem by passing it the yellow bike entity supplier and texture. It gives
 * GeckoLib a render provider that creates one YellowBikeItemRenderer when first asked and reuses
 * it after that.
 */
package com.alrinix.pokebike.item;

import com.alrinix.pokebike.PokeBike;
import com.alrinix.pokebike.client.render.YellowBikeItemRenderer;
import com.alrinix.pokebike.entity.PokeBikeEntities;

import java.util.function.Consumer;

import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;

import org.jetbrains.annotations.Nullable;

import software.bernie.geckolib.animatable.client.GeoRenderProvider;

/** The yellow bike item: spawns the yellow bike and draws with its own item renderer. */
public final class YellowBikeItem extends VariantBikeItem {
	public YellowBikeItem(Properties properties) {
		// The method reference reads the YELLOW_BIKE field now but calls get() only when the
		// reference is invoked.
		super(properties, PokeBikeEntities.YELLOW_BIKE::get, PokeBike.id("textures/entity/yellow_bike.png"));
	}

	@Override
	public void createGeoRenderer(Consumer<GeoRenderProvider> consumer) {
		consumer.accept(new GeoRenderProvider() {
			private YellowBikeItemRenderer renderer;

			@Nullable
			@Override
			public BlockEntityWithoutLevelRenderer getGeoItemRenderer() {
				if (renderer == null) {
					// Lazy creation defers building the renderer and its model until the first
					// draw, and each later call returns the same instance.
					renderer = new YellowBikeItemRenderer();
				}

				return renderer;
			}
		});
	}
}
