/*
 * Builds on VariantBikeItem by passing it the green bike entity supplier and texture. It gives
 * GeckoLib a render provider that creates one GreenBikeItemRenderer when first asked and reuses it
 * after that.
 */
package com.alrinix.pokebike.item;

import com.alrinix.pokebike.PokeBike;
import com.alrinix.pokebike.client.render.GreenBikeItemRenderer;
import com.alrinix.pokebike.entity.PokeBikeEntities;

import java.util.function.Consumer;

import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;

import org.jetbrains.annotations.Nullable;

import software.bernie.geckolib.animatable.client.GeoRenderProvider;

/** The green bike item: spawns the green bike and draws with its own item renderer. */
public final class GreenBikeItem extends VariantBikeItem {
	public GreenBikeItem(Properties properties) {
		// The method reference reads the GREEN_BIKE field now but calls get() only when the
		// reference is invoked.
		super(properties, PokeBikeEntities.GREEN_BIKE::get, PokeBike.id("textures/entity/green_bike.png"));
	}

	@Override
	public void createGeoRenderer(Consumer<GeoRenderProvider> consumer) {
		consumer.accept(new GeoRenderProvider() {
			private GreenBikeItemRenderer renderer;

			@Nullable
			@Override
			public BlockEntityWithoutLevelRenderer getGeoItemRenderer() {
				// Lazy creation defers building the renderer and its model until the first draw,
				// and each later call returns the same instance.
				if (renderer == null) {
					renderer = new GreenBikeItemRenderer();
				}

				return renderer;
			}
		});
	}
}
