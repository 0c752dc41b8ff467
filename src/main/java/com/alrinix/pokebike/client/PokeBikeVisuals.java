/*
 * Maps the effective client visual choices, after the server policy is applied, to the model,
 * animation and texture resource locations used to draw a bike. Style decides both the geometry
 * and the animation file. The colour override picks a texture, with DEFAULT keeping the caller's
 * own texture. RAINBOW is then replaced by one of 64 numbered frame textures chosen from world
 * time, so the bike cycles colours as the game runs. Every method reads the policy and config on
 * each call, so a change made through the config or a server lock is reflected on the next render
 * with no cache to clear.
 */
package com.alrinix.pokebike.client;

import com.alrinix.pokebike.PokeBike;

import java.util.Locale;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceLocation;

public final class PokeBikeVisuals {
    private static final ResourceLocation STYLE_A_MODEL = PokeBike.id("geo/red_bike.geo.json");
    private static final ResourceLocation STYLE_B_MODEL = PokeBike.id("geo/red_bike_style_b.geo.json");
    private static final ResourceLocation STYLE_A_ANIMATION = PokeBike.id("animations/red_bike.animation.json");
    private static final ResourceLocation STYLE_B_ANIMATION = PokeBike.id("animations/red_bike_style_b.animation.json");
    private static final ResourceLocation RED_TEXTURE = PokeBike.id("textures/entity/red_bike.png");
    private static final ResourceLocation BLUE_TEXTURE = PokeBike.id("textures/entity/blue_bike.png");
    private static final ResourceLocation YELLOW_TEXTURE = PokeBike.id("textures/entity/yellow_bike.png");
    private static final ResourceLocation GREEN_TEXTURE = PokeBike.id("textures/entity/green_bike.png");
    private static final ResourceLocation BLACK_TEXTURE = PokeBike.id("textures/entity/black_bike.png");
    private static final ResourceLocation WHITE_TEXTURE = PokeBike.id("textures/entity/white_bike.png");
    private static final ResourceLocation ORANGE_TEXTURE = PokeBike.id("textures/entity/orange_bike.png");
    private static final ResourceLocation MAGENTA_TEXTURE = PokeBike.id("textures/entity/magenta_bike.png");
    private static final ResourceLocation LIGHT_BLUE_TEXTURE = PokeBike.id("textures/entity/light_blue_bike.png");
    private static final ResourceLocation LIME_TEXTURE = PokeBike.id("textures/entity/lime_bike.png");
    private static final ResourceLocation PINK_TEXTURE = PokeBike.id("textures/entity/pink_bike.png");
    private static final ResourceLocation GRAY_TEXTURE = PokeBike.id("textures/entity/gray_bike.png");
    private static final ResourceLocation LIGHT_GRAY_TEXTURE = PokeBike.id("textures/entity/light_gray_bike.png");
    private static final ResourceLocation CYAN_TEXTURE = PokeBike.id("textures/entity/cyan_bike.png");
    private static final ResourceLocation PURPLE_TEXTURE = PokeBike.id("textures/entity/purple_bike.png");
    private static final ResourceLocation BROWN_TEXTURE = PokeBike.id("textures/entity/brown_bike.png");
    private static final ResourceLocation RAINBOW_TEXTURE = PokeBike.id("textures/entity/rainbow_bike.png");
    private static final ResourceLocation DIAMOND_TEXTURE = PokeBike.id("textures/entity/diamond_bike.png");
    private static final ResourceLocation EMERALD_TEXTURE = PokeBike.id("textures/entity/emerald_bike.png");
    private static final ResourceLocation IRON_TEXTURE = PokeBike.id("textures/entity/iron_bike.png");
    private static final ResourceLocation NETHERITE_TEXTURE = PokeBike.id("textures/entity/netherite_bike.png");
    private static final ResourceLocation COPPER_TEXTURE = PokeBike.id("textures/entity/copper_bike.png");
    /**
     * Frames are numbered 00 to 63, and the frame index wraps at this count.
     */
    private static final int RAINBOW_FRAME_COUNT = 64;

    private PokeBikeVisuals() {
    }

    /**
     * Any style other than STYLE_B, including a forced default, uses the STYLE_A geometry.
     */
    public static ResourceLocation resolveBikeModel() {
        return PokeBikeClientVisualPolicy.getEffectiveBikeStyle() == PokeBikeClientConfig.BikeStyle.STYLE_B
                ? STYLE_B_MODEL
                : STYLE_A_MODEL;
    }

    /**
     * Chosen by the same rule as the model, so geometry and animation always come from the same
     * style.
     */
    public static ResourceLocation resolveBikeAnimation() {
        return PokeBikeClientVisualPolicy.getEffectiveBikeStyle() == PokeBikeClientConfig.BikeStyle.STYLE_B
                ? STYLE_B_ANIMATION
                : STYLE_A_ANIMATION;
    }

    /**
     * The switch covers every enum constant, so adding a constant to BikeVisualOverride without a
     * case here fails to compile.
     */
    public static ResourceLocation resolveBikeTexture(ResourceLocation defaultTexture) {
        ResourceLocation resolved = switch (PokeBikeClientVisualPolicy.getEffectiveVisualOverride()) {
            case DEFAULT -> defaultTexture;
            case RED -> RED_TEXTURE;
            case BLUE -> BLUE_TEXTURE;
            case YELLOW -> YELLOW_TEXTURE;
            case GREEN -> GREEN_TEXTURE;
            case BLACK -> BLACK_TEXTURE;
            case WHITE -> WHITE_TEXTURE;
            case ORANGE -> ORANGE_TEXTURE;
            case MAGENTA -> MAGENTA_TEXTURE;
            case LIGHT_BLUE -> LIGHT_BLUE_TEXTURE;
            case LIME -> LIME_TEXTURE;
            case PINK -> PINK_TEXTURE;
            case GRAY -> GRAY_TEXTURE;
            case LIGHT_GRAY -> LIGHT_GRAY_TEXTURE;
            case CYAN -> CYAN_TEXTURE;
            case PURPLE -> PURPLE_TEXTURE;
            case BROWN -> BROWN_TEXTURE;
            case RAINBOW -> RAINBOW_TEXTURE;
            case DIAMOND -> DIAMOND_TEXTURE;
            case EMERALD -> EMERALD_TEXTURE;
            case IRON -> IRON_TEXTURE;
            case NETHERITE -> NETHERITE_TEXTURE;
            case COPPER -> COPPER_TEXTURE;
        };

        // The static rainbow location only marks the choice; the texture actually returned is the
        // current animation frame.
        return RAINBOW_TEXTURE.equals(resolved) ? getAnimatedRainbowTexture() : resolved;
    }

    /**
     * Worked example at 3 ticks per frame: game time 100 gives 33 % 64 = 33, so
     * rainbow_bike_33.png is used. Game time 200 gives 66 % 64 = 2, which is padded to
     * rainbow_bike_02.png. A full cycle takes 64 × 3 = 192 ticks. With no level loaded, frame 0 is
     * shown. The tick count comes from the sanitized config, so it is never 0 and the division
     * cannot fail.
     */
    private static ResourceLocation getAnimatedRainbowTexture() {
        Minecraft minecraft = Minecraft.getInstance();
        long gameTime = minecraft.level == null ? 0L : minecraft.level.getGameTime();
        int ticksPerFrame = PokeBikeClientConfig.getRainbowAnimationTicksPerFrame();
        // Cycle through the rainbow frames based on world time
        int frame = (int) ((gameTime / ticksPerFrame) % RAINBOW_FRAME_COUNT);
        // Locale.ROOT keeps the zero-padded digits in ASCII so the path matches the file names.
        return PokeBike.id(String.format(Locale.ROOT, "textures/entity/rainbow/rainbow_bike_%02d.png", frame));
    }
}
