/*
 * Holds the server's rule on client bike visuals and combines it with the player's own choices.
 * While no policy is synced, everything is allowed. A synced lock forces the colour override to
 * DEFAULT, and it resets the style to STYLE_A only when the force flag is also set.
 */
package com.alrinix.pokebike.client;

public final class PokeBikeClientVisualPolicy {
    /**
     * False means no server rule is active, which makes the other two flags irrelevant.
     */
    private static boolean syncedFromServer;
    private static boolean allowClientBikeVisuals = true;
    private static boolean forceDefaultBikeStyleWhenVisualsLocked = true;

    private PokeBikeClientVisualPolicy() {
    }

    public static void applyServerPolicy(boolean allowVisuals, boolean forceDefaultStyle) {
        syncedFromServer = true;
        allowClientBikeVisuals = allowVisuals;
        forceDefaultBikeStyleWhenVisualsLocked = forceDefaultStyle;
    }

    public static void clearServerPolicy() {
        syncedFromServer = false;
        allowClientBikeVisuals = true;
        forceDefaultBikeStyleWhenVisualsLocked = true;
    }

    /**
     * True whenever no policy is synced, even if allowClientBikeVisuals was left false.
     */
    public static boolean allowsClientBikeVisuals() {
        return !syncedFromServer || allowClientBikeVisuals;
    }

    /**
     * All three conditions are needed, so a lock without the force flag keeps the player's chosen
     * style.
     */
    public static boolean shouldForceDefaultBikeStyle() {
        return syncedFromServer && !allowClientBikeVisuals && forceDefaultBikeStyleWhenVisualsLocked;
    }

    public static PokeBikeClientConfig.BikeStyle getEffectiveBikeStyle() {
        if (shouldForceDefaultBikeStyle()) {
            return PokeBikeClientConfig.BikeStyle.STYLE_A;
        }
        return PokeBikeClientConfig.getBikeStyle();
    }

    public static PokeBikeClientConfig.BikeVisualOverride getEffectiveVisualOverride() {
        if (!allowsClientBikeVisuals()) {
            return PokeBikeClientConfig.BikeVisualOverride.DEFAULT;
        }
        return PokeBikeClientConfig.getVisualOverride();
    }
}
