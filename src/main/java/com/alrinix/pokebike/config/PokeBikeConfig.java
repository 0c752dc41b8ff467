/*
 * Holds the mod's server-side settings as one shared instance that callers read through get().
 * load() and reload() read the JSON file key by key over a fresh default object, so absent keys
 * keep their defaults. sanitize() then forces values into range before the new object replaces the
 * shared one. save() and the loaders both write through the private save(Path, ...), and
 * copyCurrent() with save() lets callers edit a detached copy and publish it only when the write
 * succeeds. Adding a setting means touching the field list, the loader, copyOf() and, if it has a
 * range, sanitize().
 */
package com.alrinix.pokebike.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.alrinix.pokebike.PokeBike;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Locale;

public final class PokeBikeConfig {
    /**
     * Pretty printing puts one field per line in the saved file; Gson writes every non-static,
     * non-transient field, so all public settings below are saved and the static members are not.
     */
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    /**
     * Starts as defaults; this class only ever swaps in a whole new object after a successful
     * load, reload or save, so a failed attempt leaves the previous object in place.
     */
    private static PokeBikeConfig instance = new PokeBikeConfig();

    public boolean bikeFallDamageEnabled = true;
    /**
     * Sanitized to 0–256; an out-of-range value falls back to 4.
     */
    public int bikeFallDamageNoDamageMaxBlocks = 4;
    /**
     * Must be finite and within 0.1–5.0, and is rounded to two decimals.
     */
    public double bikeSpeedMultiplier = 1.0;

    public boolean bikeDurabilityEnabled = true;
    /**
     * Range 1–10000; also the upper bound for bikeLowDurabilityThreshold.
     */
    public int bikeMaxDurability = 100;
    public int bikeFallDurabilityDamage = 10;
    public int bikeDistanceDurabilityBlocks = 100;
    public boolean showBikeDurabilityActionBar = true;
    /**
     * Range 0 to bikeMaxDurability after sanitizing.
     */
    public int bikeLowDurabilityThreshold = 25;
    /**
     * Range 0–100.
     */
    public int bikeLowDurabilitySpeedPenaltyPercent = 15;
    public boolean bikeLavaBreaksInstantly = true;

    /**
     * Range 1–10000, as is wrenchRepairAmount.
     */
    public int wrenchMaxDurability = 100;
    public int wrenchRepairAmount = 25;

    public boolean enableNativeRecipes = true;
    public boolean autoReturnBikeToInventoryOnDismount = false;
    public boolean autoTurnOffHeadlightOnDismount = true;

    /**
     * Never null after sanitize(); an unknown name in the file becomes PUBLIC.
     */
    public BikeOwnershipMode bikeOwnershipMode = BikeOwnershipMode.PUBLIC;
    public boolean headlightEnabled = true;
    /**
     * Range 0–15.
     */
    public int headlightLevel = 12;
    /**
     * Range 1–200.
     */
    public int headlightUpdateInterval = 4;
    public boolean headlightWorksWithoutRider = false;

    public boolean allowClientBikeVisuals = true;
    public boolean forceDefaultBikeStyleWhenVisualsLocked = true;

    /**
     * Private, so the only instances are the shared one, DEFAULTS and copies made here; the field
     * initializers supply every default.
     */
    private PokeBikeConfig() {
    }

    public static PokeBikeConfig get() {
        return instance;
    }

    /**
     * Returns a detached copy, so edits to it do not affect get() until the copy is passed to
     * save().
     */
    public static PokeBikeConfig copyCurrent() {
        return copyOf(instance);
    }

    public static void load() {
        loadInternal(false);
    }

    /**
     * Unlike load(), reports false when the file is missing or empty instead of creating it.
     */
    public static boolean reload() {
        return loadInternal(true);
    }

    /**
     * The caller's object is copied before sanitizing, so it stays unchanged; the shared instance
     * switches to the sanitized copy only after the file write succeeds, keeping memory and disk
     * in step.
     */
    public static boolean save(PokeBikeConfig config) {
        PokeBikeConfig sanitized = copyOf(config);
        sanitized.sanitize();
        var configPath = configPath();
        if (!save(configPath, sanitized)) {
            return false;
        }
        instance = sanitized;
        return true;
    }

    /**
     * Returns true on a successful read and false on a read or parse failure, with the shared
     * instance left untouched; isReload decides the missing-file case and whether the summary is
     * logged.
     */
    private static boolean loadInternal(boolean isReload) {
        var configPath = configPath();

        if (Files.exists(configPath)) {
            try (var reader = Files.newBufferedReader(configPath, StandardCharsets.UTF_8)) {
                // Gson returns null here for an empty file, which skips to the final return.
                JsonObject json = GSON.fromJson(reader, JsonObject.class);
                if (json != null) {
                    // Built separately and published only after every key is read, so a bad value
                    // halfway through leaves the old instance in effect.
                    PokeBikeConfig loaded = new PokeBikeConfig();

                    // Each key is applied only when present, so a file written before a key
                    // existed keeps that key's default; a value of the wrong JSON type throws one
                    // of the exceptions caught below.
                    if (json.has("bikeFallDamageEnabled")) loaded.bikeFallDamageEnabled = json.get("bikeFallDamageEnabled").getAsBoolean();
                    if (json.has("bikeFallDamageNoDamageMaxBlocks")) loaded.bikeFallDamageNoDamageMaxBlocks = json.get("bikeFallDamageNoDamageMaxBlocks").getAsInt();
                    if (json.has("bikeSpeedMultiplier")) loaded.bikeSpeedMultiplier = json.get("bikeSpeedMultiplier").getAsDouble();

                    if (json.has("bikeDurabilityEnabled")) loaded.bikeDurabilityEnabled = json.get("bikeDurabilityEnabled").getAsBoolean();
                    if (json.has("bikeMaxDurability")) loaded.bikeMaxDurability = json.get("bikeMaxDurability").getAsInt();
                    if (json.has("bikeFallDurabilityDamage")) loaded.bikeFallDurabilityDamage = json.get("bikeFallDurabilityDamage").getAsInt();
                    if (json.has("bikeDistanceDurabilityBlocks")) loaded.bikeDistanceDurabilityBlocks = json.get("bikeDistanceDurabilityBlocks").getAsInt();
                    if (json.has("showBikeDurabilityActionBar")) loaded.showBikeDurabilityActionBar = json.get("showBikeDurabilityActionBar").getAsBoolean();
                    if (json.has("bikeLowDurabilityThreshold")) loaded.bikeLowDurabilityThreshold = json.get("bikeLowDurabilityThreshold").getAsInt();
                    if (json.has("bikeLowDurabilitySpeedPenaltyPercent")) loaded.bikeLowDurabilitySpeedPenaltyPercent = json.get("bikeLowDurabilitySpeedPenaltyPercent").getAsInt();
                    if (json.has("bikeLavaBreaksInstantly")) loaded.bikeLavaBreaksInstantly = json.get("bikeLavaBreaksInstantly").getAsBoolean();

                    if (json.has("wrenchMaxDurability")) loaded.wrenchMaxDurability = json.get("wrenchMaxDurability").getAsInt();
                    if (json.has("wrenchRepairAmount")) loaded.wrenchRepairAmount = json.get("wrenchRepairAmount").getAsInt();

                    if (json.has("enableNativeRecipes")) loaded.enableNativeRecipes = json.get("enableNativeRecipes").getAsBoolean();
                    if (json.has("autoReturnBikeToInventoryOnDismount")) loaded.autoReturnBikeToInventoryOnDismount = json.get("autoReturnBikeToInventoryOnDismount").getAsBoolean();
                    if (json.has("autoTurnOffHeadlightOnDismount")) loaded.autoTurnOffHeadlightOnDismount = json.get("autoTurnOffHeadlightOnDismount").getAsBoolean();

                    // Parsed leniently: case and surrounding spaces are ignored, and an unknown
                    // name falls back to PUBLIC without failing the load.
                    if (json.has("bikeOwnershipMode")) loaded.bikeOwnershipMode = parseOwnershipMode(json.get("bikeOwnershipMode").getAsString());
                    if (json.has("headlightEnabled")) loaded.headlightEnabled = json.get("headlightEnabled").getAsBoolean();
                    if (json.has("headlightLevel")) loaded.headlightLevel = json.get("headlightLevel").getAsInt();
                    if (json.has("headlightUpdateInterval")) loaded.headlightUpdateInterval = json.get("headlightUpdateInterval").getAsInt();
                    if (json.has("headlightWorksWithoutRider")) loaded.headlightWorksWithoutRider = json.get("headlightWorksWithoutRider").getAsBoolean();

                    if (json.has("allowClientBikeVisuals")) loaded.allowClientBikeVisuals = json.get("allowClientBikeVisuals").getAsBoolean();
                    if (json.has("forceDefaultBikeStyleWhenVisualsLocked")) loaded.forceDefaultBikeStyleWhenVisualsLocked = json.get("forceDefaultBikeStyleWhenVisualsLocked").getAsBoolean();

                    // Runs before publishing so readers of get() never see out-of-range values.
                    loaded.sanitize();
                    instance = loaded;

                    if (isReload) {
                        PokeBike.LOGGER.info(
                                "Reloaded PokeBike server config. Gameplay changes apply immediately; native recipe enable/disable requires datapack reload or server restart. bikeFallDamageEnabled={}, bikeFallDamageNoDamageMaxBlocks={}, bikeSpeedMultiplier={}, bikeDurabilityEnabled={}, bikeMaxDurability={}, bikeFallDurabilityDamage={}, bikeDistanceDurabilityBlocks={}, showBikeDurabilityActionBar={}, bikeLowDurabilityThreshold={}, bikeLowDurabilitySpeedPenaltyPercent={}, bikeLavaBreaksInstantly={}, wrenchMaxDurability={}, wrenchRepairAmount={}, enableNativeRecipes={}, autoReturnBikeToInventoryOnDismount={}, autoTurnOffHeadlightOnDismount={}, bikeOwnershipMode={}, headlightEnabled={}, headlightLevel={}, headlightUpdateInterval={}, headlightWorksWithoutRider={}, allowClientBikeVisuals={}, forceDefaultBikeStyleWhenVisualsLocked={}",
                                loaded.bikeFallDamageEnabled, loaded.bikeFallDamageNoDamageMaxBlocks, loaded.bikeSpeedMultiplier,
                                loaded.bikeDurabilityEnabled, loaded.bikeMaxDurability, loaded.bikeFallDurabilityDamage, loaded.bikeDistanceDurabilityBlocks,
                                loaded.showBikeDurabilityActionBar, loaded.bikeLowDurabilityThreshold, loaded.bikeLowDurabilitySpeedPenaltyPercent,
                                loaded.bikeLavaBreaksInstantly, loaded.wrenchMaxDurability, loaded.wrenchRepairAmount, loaded.enableNativeRecipes,
                                loaded.autoReturnBikeToInventoryOnDismount, loaded.autoTurnOffHeadlightOnDismount,
                                loaded.bikeOwnershipMode, loaded.headlightEnabled, loaded.headlightLevel, loaded.headlightUpdateInterval, loaded.headlightWorksWithoutRider,
                                loaded.allowClientBikeVisuals, loaded.forceDefaultBikeStyleWhenVisualsLocked
                        );
                    }
                    return true;
                }
            } catch (IOException | JsonParseException | IllegalStateException | NumberFormatException | UnsupportedOperationException exception) {
                // The getAsX calls throw IllegalStateException, NumberFormatException or
                // UnsupportedOperationException for values of the wrong shape, which is why those
                // are caught along with I/O and syntax errors.
                PokeBike.LOGGER.warn("Failed to load PokeBike config.", exception);
                return false;
            }
        } else if (!isReload) {
            // First load with no file writes the current instance, so a file listing every key
            // exists; the write result becomes the return value.
            return save(configPath, instance);
        }

        // Reached for an existing but empty file, or a missing file on reload: load() reports true
        // and keeps the current values, reload() reports false.
        return !isReload;
    }

    private static Path configPath() {
        // Moves an old top-level file into the pokebike folder first when needed, so reading and
        // writing both use the new location.
        return PokeBikeConfigPaths.resolveWithLegacyMigration(
                PokeBikeConfigPaths.serverConfigPath(),
                PokeBikeConfigPaths.legacyServerConfigPath()
        );
    }

    private static boolean save(Path configPath, PokeBikeConfig config) {
        try {
            // Creates the folder if absent; any I/O error here or while writing returns false
            // instead of throwing.
            Files.createDirectories(configPath.getParent());
            try (var writer = Files.newBufferedWriter(configPath, StandardCharsets.UTF_8)) {
                GSON.toJson(config, writer);
            }
            return true;
        } catch (IOException exception) {
            PokeBike.LOGGER.warn("Failed to save PokeBike config.", exception);
            return false;
        }
    }

    /**
     * Field-by-field copy; a field not listed here reverts to its default in every copy, including
     * the one save() publishes.
     */
    private static PokeBikeConfig copyOf(PokeBikeConfig config) {
        PokeBikeConfig copy = new PokeBikeConfig();
        copy.bikeFallDamageEnabled = config.bikeFallDamageEnabled;
        copy.bikeFallDamageNoDamageMaxBlocks = config.bikeFallDamageNoDamageMaxBlocks;
        copy.bikeSpeedMultiplier = config.bikeSpeedMultiplier;

        copy.bikeDurabilityEnabled = config.bikeDurabilityEnabled;
        copy.bikeMaxDurability = config.bikeMaxDurability;
        copy.bikeFallDurabilityDamage = config.bikeFallDurabilityDamage;
        copy.bikeDistanceDurabilityBlocks = config.bikeDistanceDurabilityBlocks;
        copy.showBikeDurabilityActionBar = config.showBikeDurabilityActionBar;
        copy.bikeLowDurabilityThreshold = config.bikeLowDurabilityThreshold;
        copy.bikeLowDurabilitySpeedPenaltyPercent = config.bikeLowDurabilitySpeedPenaltyPercent;
        copy.bikeLavaBreaksInstantly = config.bikeLavaBreaksInstantly;

        copy.wrenchMaxDurability = config.wrenchMaxDurability;
        copy.wrenchRepairAmount = config.wrenchRepairAmount;

        copy.enableNativeRecipes = config.enableNativeRecipes;
        copy.autoReturnBikeToInventoryOnDismount = config.autoReturnBikeToInventoryOnDismount;
        copy.autoTurnOffHeadlightOnDismount = config.autoTurnOffHeadlightOnDismount;

        copy.bikeOwnershipMode = config.bikeOwnershipMode;
        copy.headlightEnabled = config.headlightEnabled;
        copy.headlightLevel = config.headlightLevel;
        copy.headlightUpdateInterval = config.headlightUpdateInterval;
        copy.headlightWorksWithoutRider = config.headlightWorksWithoutRider;

        copy.allowClientBikeVisuals = config.allowClientBikeVisuals;
        copy.forceDefaultBikeStyleWhenVisualsLocked = config.forceDefaultBikeStyleWhenVisualsLocked;
        return copy;
    }

    /**
     * Out-of-range numbers are replaced by their default, not pulled to the nearest bound, and
     * each replacement is logged; booleans are not checked.
     */
    private void sanitize() {
        bikeFallDamageNoDamageMaxBlocks = clampInt("bikeFallDamageNoDamageMaxBlocks", bikeFallDamageNoDamageMaxBlocks, 0, 256, DEFAULTS.bikeFallDamageNoDamageMaxBlocks);
        // Example: 1.234 passes the 0.1–5.0 check, then 1.234 × 100 = 123.4 rounds to 123, giving
        // 1.23; 7.5 is rejected and becomes the default 1.0.
        bikeSpeedMultiplier = roundDouble(clampDouble("bikeSpeedMultiplier", bikeSpeedMultiplier, MIN_SPEED_MULTIPLIER, MAX_SPEED_MULTIPLIER, DEFAULTS.bikeSpeedMultiplier), 2);

        bikeMaxDurability = clampInt("bikeMaxDurability", bikeMaxDurability, 1, 10000, DEFAULTS.bikeMaxDurability);
        bikeFallDurabilityDamage = clampInt("bikeFallDurabilityDamage", bikeFallDurabilityDamage, 0, 10000, DEFAULTS.bikeFallDurabilityDamage);
        bikeDistanceDurabilityBlocks = clampInt("bikeDistanceDurabilityBlocks", bikeDistanceDurabilityBlocks, 1, 100000, DEFAULTS.bikeDistanceDurabilityBlocks);
        // Must come after the bikeMaxDurability line, because its upper bound and fallback use the
        // sanitized maximum; with a maximum of 10 and a threshold of 50, the fallback is min(25,
        // 10) = 10.
        bikeLowDurabilityThreshold = clampInt("bikeLowDurabilityThreshold", bikeLowDurabilityThreshold, 0, bikeMaxDurability, Math.min(DEFAULTS.bikeLowDurabilityThreshold, bikeMaxDurability));
        if (bikeLowDurabilityThreshold > bikeMaxDurability) {
            warnClamp("bikeLowDurabilityThreshold", bikeLowDurabilityThreshold, bikeMaxDurability);
            bikeLowDurabilityThreshold = bikeMaxDurability;
        }
        bikeLowDurabilitySpeedPenaltyPercent = clampInt("bikeLowDurabilitySpeedPenaltyPercent", bikeLowDurabilitySpeedPenaltyPercent, 0, 100, DEFAULTS.bikeLowDurabilitySpeedPenaltyPercent);

        wrenchMaxDurability = clampInt("wrenchMaxDurability", wrenchMaxDurability, 1, 10000, DEFAULTS.wrenchMaxDurability);
        wrenchRepairAmount = clampInt("wrenchRepairAmount", wrenchRepairAmount, 1, 10000, DEFAULTS.wrenchRepairAmount);

        // Example: 20 is outside 0–15, so it becomes the default 12 rather than 15.
        headlightLevel = clampInt("headlightLevel", headlightLevel, 0, 15, DEFAULTS.headlightLevel);
        headlightUpdateInterval = clampInt("headlightUpdateInterval", headlightUpdateInterval, 1, 200, DEFAULTS.headlightUpdateInterval);
        // parseOwnershipMode never returns null, so this covers objects that reach save() with the
        // field set to null.
        if (bikeOwnershipMode == null) {
            bikeOwnershipMode = BikeOwnershipMode.PUBLIC;
        }
    }

    /**
     * Untouched default instance whose fields supply the fallback values in sanitize().
     */
    private static final PokeBikeConfig DEFAULTS = new PokeBikeConfig();
    private static final double MIN_SPEED_MULTIPLIER = 0.1;
    private static final double MAX_SPEED_MULTIPLIER = 5.0;

    private static BikeOwnershipMode parseOwnershipMode(String value) {
        try {
            // Locale.ROOT keeps the upper-casing independent of the server's locale; a null value
            // throws NullPointerException, which is caught along with the unknown-name case.
            return BikeOwnershipMode.valueOf(value.trim().toUpperCase(Locale.ROOT));
        } catch (IllegalArgumentException | NullPointerException exception) {
            PokeBike.LOGGER.warn("Invalid PokeBike config value for bikeOwnershipMode='{}'. Falling back to PUBLIC.", value);
            return BikeOwnershipMode.PUBLIC;
        }
    }

    /**
     * The fallback is itself clamped to min–max, so even a fallback outside the range yields a
     * legal value.
     */
    private static int clampInt(String key, int value, int min, int max, int fallback) {
        if (value < min || value > max) {
            int safe = Math.max(min, Math.min(max, fallback));
            warnClamp(key, value, safe);
            return safe;
        }
        return value;
    }

    private static double clampDouble(String key, double value, double min, double max, double fallback) {
        // The finiteness test is needed because NaN fails both comparisons and would otherwise
        // pass through unchanged.
        if (!Double.isFinite(value) || value < min || value > max) {
            double safe = Math.max(min, Math.min(max, fallback));
            warnClamp(key, value, safe);
            return safe;
        }
        return value;
    }

    /**
     * Example with decimals 2: factor is 100, and 0.456 becomes round(45.6) = 46, then 0.46.
     */
    private static double roundDouble(double value, int decimals) {
        double factor = Math.pow(10.0, decimals);
        return Math.round(value * factor) / factor;
    }

    /**
     * Takes Object so the int and double checks share one message format.
     */
    private static void warnClamp(String key, Object invalid, Object safe) {
        PokeBike.LOGGER.warn("Invalid PokeBike config value for {}={}. Using safe value {}.", key, invalid, safe);
    }

    /**
     * Saved by constant name; the loader accepts these names in any case.
     */
    public enum BikeOwnershipMode {
        PUBLIC,
        OWNER_PICKUP_ONLY,
        OWNER_ONLY
    }
}
