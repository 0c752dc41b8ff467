/*
 * Draws the yellow bike item with GeckoLib's item renderer, backed by a new YellowBikeItemModel
 * built for each renderer instance.
 */
package com.alrinix.pokebike.client.render;

import com.alrinix.pokebike.client.model.YellowBikeItemModel;
import com.alrinix.pokebike.item.YellowBikeItem;

import software.bernie.geckolib.renderer.GeoItemRenderer;

public final class YellowBikeItemRenderer extends GeoItemRenderer<YellowBikeItem> {
    public YellowBikeItemRenderer() {
        super(new YellowBikeItemModel());
    }
}
