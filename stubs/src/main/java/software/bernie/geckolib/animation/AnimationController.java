// Stand-in for GeckoLib's AnimationController: runs its handler each render, keeping play state, animation, speed and time.
package software.bernie.geckolib.animation;

import software.bernie.geckolib.animatable.GeoAnimatable;

public class AnimationController<T extends GeoAnimatable> {
    private final T animatable;
    private final String name;
    /**
     * Kept but never read here; GeckoLib blends into a new animation over this many ticks.
     */
    private final int transitionLength;
    private final AnimationStateHandler<T> stateHandler;
    private double animationSpeed = 1.0D;
    private PlayState playState = PlayState.STOP;
    private RawAnimation currentAnimation;
    private double animationTime;
    private double lastTick = Double.NaN;

    public AnimationController(T animatable, String name, int transitionTickTime, AnimationStateHandler<T> stateHandler) {
        this.animatable = animatable;
        this.name = name;
        this.transitionLength = transitionTickTime;
        this.stateHandler = stateHandler;
    }

    /** Runs the handler for this render; a playing animation advances by the elapsed ticks times the speed. */
    public PlayState process(AnimationState<T> state, double tick) {
        playState = stateHandler.handle(state);
        if (playState == PlayState.STOP) {
            animationTime = 0.0D;
        } else if (!Double.isNaN(lastTick)) {
            animationTime += Math.max(0.0D, tick - lastTick) * animationSpeed;
        }
        lastTick = tick;
        return playState;
    }

    public void setAnimation(RawAnimation animation) {
        if (animation != currentAnimation) {
            animationTime = 0.0D;
        }
        currentAnimation = animation;
    }

    public AnimationController<T> setAnimationSpeed(double speed) {
        this.animationSpeed = speed;
        return this;
    }

    public double getAnimationSpeed() {
        return animationSpeed;
    }

    public String getName() {
        return name;
    }

    public T getAnimatable() {
        return animatable;
    }

    /** The handler's last answer (STOP before the first render). */
    public PlayState getPlayState() {
        return playState;
    }

    @FunctionalInterface
    public interface AnimationStateHandler<A extends GeoAnimatable> {
        PlayState handle(AnimationState<A> state);
    }
}
