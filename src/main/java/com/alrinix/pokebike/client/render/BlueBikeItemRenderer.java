/*
 * Draws the blue bike item with GeckoLib's item renderer, backed by a new BlueBikeItemModel built
 * for each renderer.
 */
package com.alrinix.pokebike.client.render;

import com.alrinix.pokebike.client.model.BlueBikeItemModel;
import com.alrinix.pokebike.item.BlueBikeItem;

import software.bernie.geckolib.renderer.GeoItemRenderer;

public final class BlueBikeItemRenderer extends GeoItemRenderer<BlueBikeItem> {
    public BlueBikeItemRenderer() {
        super(new BlueBikeItemModel());
    }
}
