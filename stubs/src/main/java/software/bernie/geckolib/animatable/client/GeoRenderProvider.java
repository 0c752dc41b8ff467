// Stand-in for GeckoLib's GeoRenderProvider: hands out a GeoItem's item renderer; of(item) asks the item once and keeps it.
package software.bernie.geckolib.animatable.client;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.world.item.Item;

import software.bernie.geckolib.animatable.GeoItem;

public interface GeoRenderProvider {
    GeoRenderProvider DEFAULT = new GeoRenderProvider() {
    };

    default BlockEntityWithoutLevelRenderer getGeoItemRenderer() {
        return null;
    }

    /** Host: the provider the item gave through createGeoRenderer (DEFAULT if none). */
    static GeoRenderProvider of(Item item) {
        return Holder.PROVIDERS.computeIfAbsent(item, key -> {
            GeoRenderProvider[] provider = {DEFAULT};
            if (key instanceof GeoItem geoItem) {
                geoItem.createGeoRenderer(given -> provider[0] = given);
            }
            return provider[0];
        });
    }

    final class Holder {
        private static final Map<Item, GeoRenderProvider> PROVIDERS = new ConcurrentHashMap<>();

        private Holder() {
        }
    }
}
