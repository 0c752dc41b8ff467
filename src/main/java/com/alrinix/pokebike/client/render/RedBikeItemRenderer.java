/*
 * Draws the red bike item with GeckoLib's item renderer, backed by a new RedBikeItemModel built
 * for each renderer.
 */
package com.alrinix.pokebike.client.render;

import com.alrinix.pokebike.client.model.RedBikeItemModel;
import com.alrinix.pokebike.item.RedBikeItem;

import software.bernie.geckolib.renderer.GeoItemRenderer;

public final class RedBikeItemRenderer extends GeoItemRenderer<RedBikeItem> {
    public RedBikeItemRenderer() {
        super(new RedBikeItemModel());
    }
}
