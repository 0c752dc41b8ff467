/*
 * Draws the green bike item with GeckoLib's item renderer, backed by a new GreenBikeItemModel
 * built for each renderer.
 */
package com.alrinix.pokebike.client.render;

import com.alrinix.pokebike.client.model.GreenBikeItemModel;
import com.alrinix.pokebike.item.GreenBikeItem;

import software.bernie.geckolib.renderer.GeoItemRenderer;

public final class GreenBikeItemRenderer extends GeoItemRenderer<GreenBikeItem> {
    public GreenBikeItemRenderer() {
        super(new GreenBikeItemModel());
    }
}
