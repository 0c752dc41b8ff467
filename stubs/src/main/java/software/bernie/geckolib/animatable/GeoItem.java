// Stand-in for GeckoLib's GeoItem: an animatable item that may supply its own item renderer.
package software.bernie.geckolib.animatable;

import java.util.function.Consumer;

import software.bernie.geckolib.animatable.client.GeoRenderProvider;

public interface GeoItem extends GeoAnimatable {
    default void createGeoRenderer(Consumer<GeoRenderProvider> consumer) {
    }

    /** Items have no tick count of their own; the clock is wall time in ticks (50 ms each). */
    @Override
    default double getTick(Object itemStack) {
        return System.nanoTime() / 5.0E7D;
    }
}
