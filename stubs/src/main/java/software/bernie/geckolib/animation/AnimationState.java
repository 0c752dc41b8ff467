// Stand-in for GeckoLib's AnimationState: what a controller's handler sees in one render (animatable, motion, controller).
package software.bernie.geckolib.animation;

import software.bernie.geckolib.animatable.GeoAnimatable;

public class AnimationState<T extends GeoAnimatable> {
    private final T animatable;
    private final float partialTick;
    private final boolean isMoving;
    private final AnimationController<T> controller;

    public AnimationState(T animatable, float partialTick, boolean isMoving, AnimationController<T> controller) {
        this.animatable = animatable;
        this.partialTick = partialTick;
        this.isMoving = isMoving;
        this.controller = controller;
    }

    public T getAnimatable() {
        return animatable;
    }

    public boolean isMoving() {
        return isMoving;
    }

    public AnimationController<T> getController() {
        return controller;
    }

    public void setAnimation(RawAnimation animation) {
        controller.setAnimation(animation);
    }

    public PlayState setAndContinue(RawAnimation animation) {
        setAnimation(animation);
        return PlayState.CONTINUE;
    }
}
