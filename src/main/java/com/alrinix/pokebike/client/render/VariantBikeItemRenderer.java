/*
 * Draws VariantBikeItem stacks with GeckoLib's item renderer, backed by a new VariantBikeItemModel
 * built for each renderer instance.
 */
package com.alrinix.pokebike.client.render;

import com.alrinix.pokebike.client.model.VariantBikeItemModel;
import com.alrinix.pokebike.item.VariantBikeItem;

import software.bernie.geckolib.renderer.GeoItemRenderer;

public final class VariantBikeItemRenderer extends GeoItemRenderer<VariantBikeItem> {
    public VariantBikeItemRenderer() {
        super(new VariantBikeItemModel());
    }
}
