/*
 * Builds on VariantBikeItem by passing it the white bike entity supplier and texture. It gives
 * GeckoLib a render provider that creates one WhiteBikeItemRenderer when first asked and reuses it
 * after that.
 */
package com.alrinix.pokebike.item;

import com.alrinix.pokebike.PokeBike;
import com.alrinix.pokebike.client.render.WhiteBikeItemRenderer;
import com.alrinix.pokebike.entity.PokeBikeEntities;

import java.util.function.Consumer;

import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;

import org.jetbrains.annotations.Nullable;

import software.bernie.geckolib.animatable.client.GeoRenderProvider;

/** The white bike item: spawns the white bike and draws with its own item renderer. */
public final class WhiteBikeItem extends VariantBikeItem {
	public WhiteBikeItem(Properties properties) {
		// The method reference reads the WHITE_BIKE field now but calls get() only when the
		// reference is invoked.
		super(properties, PokeBikeEntities.WHITE_BIKE::get, PokeBike.id("textures/entity/white_bike.png"));
	}

	@Override
	public void createGeoRenderer(Consumer<GeoRenderProvider> consumer) {
		consumer.accept(new GeoRenderProvider() {
			private WhiteBikeItemRenderer renderer;

			@Nullable
			@Override
			public BlockEntityWithoutLevelRenderer getGeoItemRenderer() {
				// Lazy creation defers building the renderer and its model until the first draw,
				// and each later call returns the same instance.
				if (renderer == null) {
					renderer = new WhiteBikeItemRenderer();
				}

				return renderer;
			}
		});
	}
}
