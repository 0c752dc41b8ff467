/*
 * Builds a Cloth Config screen entirely through reflection, so no Cloth type is referenced at
 * compile time. create takes a working copy from PokeBikeConfig.copyCurrent, asks the
 * ConfigBuilder for seven categories, and fills them with entries. Each entry's save consumer
 * either writes into that working copy or calls a PokeBikeClientConfig setter directly. When Cloth
 * runs the saving runnable, save persists the working copy and, in singleplayer, pushes it to the
 * integrated server. Every reflective call goes through invoke, and a reflective or linkage
 * failure makes create return null so the caller can fall back to another screen.
 */
package com.alrinix.pokebike.client.gui;

import com.alrinix.pokebike.PokeBike;
import com.alrinix.pokebike.client.PokeBikeClientConfig;
import com.alrinix.pokebike.config.PokeBikeConfig;
import com.alrinix.pokebike.entity.BikeEntity;
import com.alrinix.pokebike.network.PokeBikeNetwork;

import java.lang.reflect.Method;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;

/**
 * Optional Cloth Config screen.
 *
 * <p>This class is loaded only after {@link PokeBikeConfigScreens#isClothConfigAvailable()}
 * passes. The integration is reflection-based: the Cloth Config classes and
 * methods are resolved by name at runtime.</p>
 */
final class PokeBikeClothConfigScreen {
    /**
     * Static helpers only; the class is never instantiated.
     */
    private PokeBikeClothConfigScreen() {
    }

    /**
     * Returns the finished Cloth screen, or null when a Cloth class or method cannot be resolved
     * or invoked, so callers must handle null.
     */
    static Screen create(Screen parent) {
        try {
            // Gameplay, durability, recipe, ownership, headlight and visual-lock entries write
            // only into this copy, so nothing changes until the saving runnable hands it to save.
            PokeBikeConfig working = PokeBikeConfig.copyCurrent();
            Class<?> configBuilderClass = Class.forName("me.shedaniel.clothconfig2.api.ConfigBuilder");
            Object builder = configBuilderClass.getMethod("create").invoke(null);
            invoke(builder, "setParentScreen", new Class<?>[]{Screen.class}, parent);
            invoke(builder, "setTitle", new Class<?>[]{Component.class}, Component.translatable("screen.pokebike.config.title"));
            // The Runnable cast gives the lambda a target type, because invoke receives its
            // arguments as Object varargs.
            invoke(builder, "setSavingRunnable", new Class<?>[]{Runnable.class}, (Runnable) () -> save(working));

            // This single entry builder is passed to every helper call below, and each call starts
            // a new entry from it.
            Object entryBuilder = invoke(builder, "entryBuilder");
            Object clientCategory = invoke(
                    builder,
                    "getOrCreateCategory",
                    new Class<?>[]{Component.class},
                    Component.translatable("screen.pokebike.config.client_section")
            );
            Object gameplayCategory = invoke(
                    builder,
                    "getOrCreateCategory",
                    new Class<?>[]{Component.class},
                    Component.translatable("screen.pokebike.config.gameplay_button")
            );
            Object durabilityCategory = invoke(
                    builder,
                    "getOrCreateCategory",
                    new Class<?>[]{Component.class},
                    Component.translatable("screen.pokebike.config.durability_button")
            );
            Object recipesCategory = invoke(
                    builder,
                    "getOrCreateCategory",
                    new Class<?>[]{Component.class},
                    Component.translatable("screen.pokebike.config.recipes_button")
            );
            Object ownershipCategory = invoke(
                    builder,
                    "getOrCreateCategory",
                    new Class<?>[]{Component.class},
                    Component.translatable("screen.pokebike.config.ownership_button")
            );
            Object headlightCategory = invoke(
                    builder,
                    "getOrCreateCategory",
                    new Class<?>[]{Component.class},
                    Component.translatable("screen.pokebike.config.headlight_button")
            );
            Object visualLockCategory = invoke(
                    builder,
                    "getOrCreateCategory",
                    new Class<?>[]{Component.class},
                    Component.translatable("screen.pokebike.config.visual_lock_button")
            );

            // Selectors round-trip enum constants as their names: the current value goes in via
            // name(), and the chosen string comes back through valueOf.
            add(clientCategory, selector(
                    entryBuilder,
                    "screen.pokebike.visuals.style_section",
                    "screen.pokebike.style.",
                    PokeBikeClientConfig.BikeStyle.values(),
                    PokeBikeClientConfig.getBikeStyle(),
                    value -> PokeBikeClientConfig.setBikeStyle(PokeBikeClientConfig.BikeStyle.valueOf(value))
            ));
            add(clientCategory, selector(
                    entryBuilder,
                    "screen.pokebike.visuals.color_section",
                    "screen.pokebike.visuals.option.",
                    PokeBikeClientConfig.BikeVisualOverride.values(),
                    PokeBikeClientConfig.getVisualOverride(),
                    value -> PokeBikeClientConfig.setVisualOverride(PokeBikeClientConfig.BikeVisualOverride.valueOf(value))
            ));
            // Client-side entries bypass the working copy, and their setters run when Cloth saves.
            // This one defaults to 3 ticks and is bounded to 1..20.
            add(clientCategory, intField(
                    entryBuilder,
                    "screen.pokebike.config.rainbow_animation_ticks_per_frame",
                    PokeBikeClientConfig.getRainbowAnimationTicksPerFrame(),
                    3,
                    1,
                    20,
                    PokeBikeClientConfig::setRainbowAnimationTicksPerFrame
            ));

            // bool takes the arguments label key, current value, default, save consumer and
            // tooltip key, in that order.
            add(gameplayCategory, bool(entryBuilder, "screen.pokebike.config.fall_damage", working.bikeFallDamageEnabled, true, value -> working.bikeFallDamageEnabled = value, "screen.pokebike.config.fall_damage.tooltip"));
            // intField takes the arguments current value, default, min, max and consumer. Here the
            // no-damage height defaults to 4 and is limited to 0..256.
            add(gameplayCategory, intField(entryBuilder, "screen.pokebike.config.no_damage_blocks", working.bikeFallDamageNoDamageMaxBlocks, 4, 0, 256, value -> working.bikeFallDamageNoDamageMaxBlocks = value));
            // The speed multiplier is bounded to 0.1..5.0, with 1.0 as the reset value.
            add(gameplayCategory, doubleField(entryBuilder, "screen.pokebike.config.speed_multiplier", working.bikeSpeedMultiplier, 1.0D, 0.1D, 5.0D, value -> working.bikeSpeedMultiplier = value));
            add(gameplayCategory, bool(entryBuilder, "screen.pokebike.config.lava_breaks", working.bikeLavaBreaksInstantly, true, value -> working.bikeLavaBreaksInstantly = value, "screen.pokebike.config.lava_breaks.tooltip"));
            add(gameplayCategory, bool(entryBuilder, "screen.pokebike.config.auto_return_on_dismount", working.autoReturnBikeToInventoryOnDismount, false, value -> working.autoReturnBikeToInventoryOnDismount = value, "screen.pokebike.config.auto_return_on_dismount.tooltip"));
            add(gameplayCategory, bool(entryBuilder, "screen.pokebike.config.auto_headlight_off_dismount", working.autoTurnOffHeadlightOnDismount, true, value -> working.autoTurnOffHeadlightOnDismount = value, "screen.pokebike.config.auto_headlight_off_dismount.tooltip"));

            add(durabilityCategory, bool(entryBuilder, "screen.pokebike.config.durability_enabled", working.bikeDurabilityEnabled, true, value -> working.bikeDurabilityEnabled = value, "screen.pokebike.config.durability_enabled.tooltip"));
            add(durabilityCategory, intField(entryBuilder, "screen.pokebike.config.max_durability", working.bikeMaxDurability, 100, 1, 10000, value -> working.bikeMaxDurability = value));
            add(durabilityCategory, intField(entryBuilder, "screen.pokebike.config.fall_durability_damage", working.bikeFallDurabilityDamage, 10, 0, 10000, value -> working.bikeFallDurabilityDamage = value));
            add(durabilityCategory, intField(entryBuilder, "screen.pokebike.config.distance_durability_blocks", working.bikeDistanceDurabilityBlocks, 100, 1, 100000, value -> working.bikeDistanceDurabilityBlocks = value));
            add(durabilityCategory, bool(entryBuilder, "screen.pokebike.config.show_bike_durability_action_bar", working.showBikeDurabilityActionBar, true, value -> working.showBikeDurabilityActionBar = value, "screen.pokebike.config.show_bike_durability_action_bar.tooltip"));
            add(durabilityCategory, intField(entryBuilder, "screen.pokebike.config.low_durability_threshold", working.bikeLowDurabilityThreshold, 25, 0, 10000, value -> working.bikeLowDurabilityThreshold = value));
            // The penalty is a percentage, so it uses a slider bounded to 0..100 with a default of
            // 15.
            add(durabilityCategory, intSlider(entryBuilder, "screen.pokebike.config.low_durability_penalty", working.bikeLowDurabilitySpeedPenaltyPercent, 15, 0, 100, value -> working.bikeLowDurabilitySpeedPenaltyPercent = value));
            add(durabilityCategory, intField(entryBuilder, "screen.pokebike.config.wrench_max_durability", working.wrenchMaxDurability, 100, 1, 10000, value -> working.wrenchMaxDurability = value));
            add(durabilityCategory, intField(entryBuilder, "screen.pokebike.config.wrench_repair_amount", working.wrenchRepairAmount, 25, 1, 10000, value -> working.wrenchRepairAmount = value));

            add(recipesCategory, bool(entryBuilder, "screen.pokebike.config.enable_native_recipes", working.enableNativeRecipes, true, value -> working.enableNativeRecipes = value, "screen.pokebike.config.enable_native_recipes.tooltip"));

            // The selector's reset value is the first BikeOwnershipMode constant, not the mode
            // currently stored.
            add(ownershipCategory, selector(
                    entryBuilder,
                    "screen.pokebike.config.ownership_mode",
                    "screen.pokebike.ownership.",
                    PokeBikeConfig.BikeOwnershipMode.values(),
                    working.bikeOwnershipMode,
                    value -> working.bikeOwnershipMode = PokeBikeConfig.BikeOwnershipMode.valueOf(value)
            ));

            add(headlightCategory, bool(entryBuilder, "screen.pokebike.config.headlight_enabled", working.headlightEnabled, true, value -> working.headlightEnabled = value, "screen.pokebike.config.headlight_enabled.tooltip"));
            // The slider range of 0..15 matches the span of block light levels, and the default is
            // 12.
            add(headlightCategory, intSlider(entryBuilder, "screen.pokebike.config.headlight_level", working.headlightLevel, 12, 0, 15, value -> working.headlightLevel = value));
            add(headlightCategory, intField(entryBuilder, "screen.pokebike.config.headlight_update_interval", working.headlightUpdateInterval, 4, 1, 200, value -> working.headlightUpdateInterval = value));
            add(headlightCategory, bool(entryBuilder, "screen.pokebike.config.headlight_without_rider", working.headlightWorksWithoutRider, false, value -> working.headlightWorksWithoutRider = value, "screen.pokebike.config.headlight_without_rider.tooltip"));

            add(visualLockCategory, bool(entryBuilder, "screen.pokebike.config.allow_client_bike_visuals", working.allowClientBikeVisuals, true, value -> working.allowClientBikeVisuals = value, "screen.pokebike.config.allow_client_bike_visuals.tooltip"));
            add(visualLockCategory, bool(entryBuilder, "screen.pokebike.config.force_default_bike_style_when_visuals_locked", working.forceDefaultBikeStyleWhenVisualsLocked, true, value -> working.forceDefaultBikeStyleWhenVisualsLocked = value, "screen.pokebike.config.force_default_bike_style_when_visuals_locked.tooltip"));

            // build assembles the screen from every category added above, and the cast relies on
            // Cloth returning a Screen.
            return (Screen) invoke(builder, "build");
        } catch (ReflectiveOperationException | LinkageError exception) {
            // LinkageError is caught as well as reflective failures, so a Cloth jar with
            // incompatible classes also leads to null and PokeBikeConfigScreens shows the plain
            // screen instead.
            PokeBike.LOGGER.warn("Cloth Config is present but PokeBike could not build its Cloth screen. Falling back to JSON config screen.", exception);
            return null;
        }
    }

    /**
     * Runs on Cloth's save. If PokeBikeConfig.save reports failure, it returns early and nothing
     * is pushed to the server.
     */
    private static void save(PokeBikeConfig config) {
        if (!PokeBikeConfig.save(config)) {
            return;
        }

        Minecraft minecraft = Minecraft.getInstance();
        MinecraftServer integratedServer = minecraft.getSingleplayerServer();
        // Only a singleplayer session has an integrated server. When connected to a remote server
        // this is null and the refresh is skipped.
        if (integratedServer != null) {
            // Bike entities' synced config is refreshed first, and then the visual policy is sent
            // to clients.
            BikeEntity.refreshSyncedConfig(integratedServer);
            PokeBikeNetwork.syncVisualPolicy(integratedServer);
        }
    }

    /**
     * Builds a boolean toggle entry, with an optional tooltip.
     */
    private static Object bool(
            Object entryBuilder,
            String key,
            boolean value,
            boolean defaultValue,
            java.util.function.Consumer<Boolean> saveConsumer,
            String tooltipKey
    ) throws ReflectiveOperationException {
        Object entry = invoke(entryBuilder, "startBooleanToggle", new Class<?>[]{Component.class, boolean.class}, Component.translatable(key, ""), value);
        invoke(entry, "setDefaultValue", new Class<?>[]{boolean.class}, defaultValue);
        invoke(entry, "setSaveConsumer", new Class<?>[]{java.util.function.Consumer.class}, saveConsumer);
        // Toggles are the only entries that get tooltips, and a null or blank key skips the
        // tooltip.
        tooltip(entry, tooltipKey);
        return invoke(entry, "build");
    }

    private static Object intField(
            Object entryBuilder,
            String key,
            int value,
            int defaultValue,
            int min,
            int max,
            java.util.function.Consumer<Integer> saveConsumer
    ) throws ReflectiveOperationException {
        // Cloth's int field takes only the label and the current value, so the bounds are applied
        // afterwards with setMin and setMax.
        Object entry = invoke(entryBuilder, "startIntField", new Class<?>[]{Component.class, int.class}, Component.translatable(key), value);
        invoke(entry, "setDefaultValue", new Class<?>[]{int.class}, defaultValue);
        invoke(entry, "setMin", new Class<?>[]{int.class}, min);
        invoke(entry, "setMax", new Class<?>[]{int.class}, max);
        invoke(entry, "setSaveConsumer", new Class<?>[]{java.util.function.Consumer.class}, saveConsumer);
        return invoke(entry, "build");
    }

    private static Object intSlider(
            Object entryBuilder,
            String key,
            int value,
            int defaultValue,
            int min,
            int max,
            java.util.function.Consumer<Integer> saveConsumer
    ) throws ReflectiveOperationException {
        // The slider receives its bounds in the start call itself, which is why no setMin or
        // setMax follows.
        Object entry = invoke(entryBuilder, "startIntSlider", new Class<?>[]{Component.class, int.class, int.class, int.class}, Component.translatable(key), value, min, max);
        invoke(entry, "setDefaultValue", new Class<?>[]{int.class}, defaultValue);
        invoke(entry, "setSaveConsumer", new Class<?>[]{java.util.function.Consumer.class}, saveConsumer);
        return invoke(entry, "build");
    }

    private static Object doubleField(
            Object entryBuilder,
            String key,
            double value,
            double defaultValue,
            double min,
            double max,
            java.util.function.Consumer<Double> saveConsumer
    ) throws ReflectiveOperationException {
        // The parameter types must be double.class and not Double.class, because getMethod matches
        // declared signatures exactly.
        Object entry = invoke(entryBuilder, "startDoubleField", new Class<?>[]{Component.class, double.class}, Component.translatable(key), value);
        invoke(entry, "setDefaultValue", new Class<?>[]{double.class}, defaultValue);
        invoke(entry, "setMin", new Class<?>[]{double.class}, min);
        invoke(entry, "setMax", new Class<?>[]{double.class}, max);
        invoke(entry, "setSaveConsumer", new Class<?>[]{java.util.function.Consumer.class}, saveConsumer);
        return invoke(entry, "build");
    }

    private static Object selector(
            Object entryBuilder,
            String key,
            String valueTranslationPrefix,
            Enum<?>[] values,
            Enum<?> value,
            java.util.function.Consumer<String> saveConsumer
    ) throws ReflectiveOperationException {
        // The enum constants are converted to their names, so the selector works only with
        // strings. The values array must not be empty, because allowed[0] is read below.
        String[] allowed = new String[values.length];

        for (int i = 0; i < values.length; i++) {
            allowed[i] = values[i].name();
        }

        // startSelector is looked up with Object[] and Object parameter types, even though String
        // arguments are passed, because getMethod matches declared types.
        Object entry = invoke(entryBuilder, "startSelector", new Class<?>[]{Component.class, Object[].class, Object.class}, Component.translatable(key), allowed, value.name());
        // With constants A and B, resetting gives "A" whatever the current value is.
        invoke(entry, "setDefaultValue", new Class<?>[]{Object.class}, allowed[0]);
        // Each shown name is translated from prefix plus the lowercased constant name. For
        // example, prefix "screen.pokebike.style." with constant FOO gives
        // "screen.pokebike.style.foo".
        invoke(
                entry,
                "setNameProvider",
                new Class<?>[]{java.util.function.Function.class},
                (java.util.function.Function<String, Component>) valueId -> Component.translatable(valueTranslationPrefix + valueId.toLowerCase(java.util.Locale.ROOT))
        );
        // The method reference wraps the caller's consumer in a new Consumer<String>, and the cast
        // supplies its target type.
        invoke(entry, "setSaveConsumer", new Class<?>[]{java.util.function.Consumer.class}, (java.util.function.Consumer<String>) saveConsumer::accept);
        return invoke(entry, "build");
    }

    private static void tooltip(Object entry, String tooltipKey) throws ReflectiveOperationException {
        if (tooltipKey == null || tooltipKey.isBlank()) {
            return;
        }

        // The (Object) cast keeps the Component[] from being spread as the varargs array itself.
        // Without it, its single element would be passed as the only argument.
        invoke(entry, "setTooltip", new Class<?>[]{Component[].class}, (Object) new Component[]{Component.translatable(tooltipKey)});
    }

    private static void add(Object category, Object entry) throws ReflectiveOperationException {
        // addEntry is looked up by Cloth's declared parameter type, so every entry built above
        // must be an instance of that class.
        Class<?> abstractEntryClass = Class.forName("me.shedaniel.clothconfig2.api.AbstractConfigListEntry");
        invoke(category, "addEntry", new Class<?>[]{abstractEntryClass}, entry);
    }

    /**
     * getMethod on the runtime class finds only public methods, inherited ones included, and needs
     * exact parameter types with no overload resolution. A missing method or a thrown exception
     * surfaces as NoSuchMethodException or InvocationTargetException.
     */
    private static Object invoke(Object target, String methodName, Class<?>[] parameterTypes, Object... args) throws ReflectiveOperationException {
        Method method = target.getClass().getMethod(methodName, parameterTypes);
        return method.invoke(target, args);
    }

    /**
     * No-argument form, used for entryBuilder and build.
     */
    private static Object invoke(Object target, String methodName) throws ReflectiveOperationException {
        Method method = target.getClass().getMethod(methodName);
        return method.invoke(target);
    }
}
