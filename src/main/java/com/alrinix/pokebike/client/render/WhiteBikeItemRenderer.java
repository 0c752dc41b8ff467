/*
 * Draws the white bike item with GeckoLib's item renderer, backed by a new WhiteBikeItemModel
 * built for each renderer.
 */
package com.alrinix.pokebike.client.render;

import com.alrinix.pokebike.client.model.WhiteBikeItemModel;
import com.alrinix.pokebike.item.WhiteBikeItem;

import software.bernie.geckolib.renderer.GeoItemRenderer;

public final class WhiteBikeItemRenderer extends GeoItemRenderer<WhiteBikeItem> {
    public WhiteBikeItemRenderer() {
        super(new WhiteBikeItemModel());
    }
}
