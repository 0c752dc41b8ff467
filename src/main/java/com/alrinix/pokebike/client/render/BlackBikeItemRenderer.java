/*
 * Draws the black bike item with GeckoLib's item renderer, backed by a new BlackBikeItemModel
 * built for each renderer.
 */
package com.alrinix.pokebike.client.render;

import com.alrinix.pokebike.client.model.BlackBikeItemModel;
import com.alrinix.pokebike.item.BlackBikeItem;

import software.bernie.geckolib.renderer.GeoItemRenderer;

public final class BlackBikeItemRenderer extends GeoItemRenderer<BlackBikeItem> {
    public BlackBikeItemRenderer() {
        super(new BlackBikeItemModel());
    }
}
