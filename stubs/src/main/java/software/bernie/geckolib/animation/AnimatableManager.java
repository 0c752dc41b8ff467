// Stand-in for GeckoLib's AnimatableManager: an instance's controllers (registered once) and the runner that drives them.
package software.bernie.geckolib.animation;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import software.bernie.geckolib.animatable.GeoAnimatable;

public class AnimatableManager {
    private final Map<String, AnimationController<?>> controllers = new LinkedHashMap<>();

    public AnimatableManager(GeoAnimatable animatable) {
        animatable.registerControllers(new ControllerRegistrar(this));
    }

    public Map<String, AnimationController<?>> getAnimationControllers() {
        return Collections.unmodifiableMap(controllers);
    }

    /** Renderer: runs every controller's handler once for this render. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void tickControllers(GeoAnimatable animatable, double tick, float partialTick, boolean isMoving) {
        for (AnimationController controller : controllers.values()) {
            controller.process(new AnimationState(animatable, partialTick, isMoving, controller), tick);
        }
    }

    public static final class ControllerRegistrar {
        private final AnimatableManager manager;

        ControllerRegistrar(AnimatableManager manager) {
            this.manager = manager;
        }

        public ControllerRegistrar add(AnimationController<?>... controllers) {
            for (AnimationController<?> controller : controllers) {
                manager.controllers.put(controller.getName(), controller);
            }
            return this;
        }
    }
}
