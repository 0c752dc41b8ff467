/*
 * Stores each bike's and wrench's owner, current durability and maximum durability as entries in
 * the stack's custom-data compound, and turns those values into the item durability bar. Reads go
 * through getTag, which returns a copy, so every write has to go through putInt or putString,
 * which write the change back to the stack. A maximum comes from the stored entry or from config,
 * clamped to 1..10000. Current durability comes from the stored entry, then from vanilla damage,
 * then defaults to the maximum. Recolouring replaces the slot's stack with a new stack of the bike
 * mapped from the carried item, and copyPersistentBikeData carries durability, owner and custom
 * name across.
 */
package com.alrinix.pokebike.item;

import com.alrinix.pokebike.config.PokeBikeConfig;

import java.util.Optional;
import java.util.UUID;

import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ClickAction;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.CustomData;

public final class PokeBikeItemData {
    /**
     * Keys inside the custom-data compound. They are public so that other code reads and writes
     * the same entries.
     */
    public static final String BIKE_OWNER_TAG = "BikeOwner";
    public static final String BIKE_DURABILITY_TAG = "BikeDurability";
    public static final String BIKE_MAX_DURABILITY_TAG = "BikeMaxDurability";
    public static final String WRENCH_DURABILITY_TAG = "WrenchDurability";
    public static final String WRENCH_MAX_DURABILITY_TAG = "WrenchMaxDurability";

    private PokeBikeItemData() {
    }

    /**
     * Uses the stored maximum when the key exists, otherwise the configured default, and clamps
     * the result to 1..10000. For example, a stored 0 gives 1 and a stored 20000 gives 10000.
     */
    public static int getBikeMaxDurability(ItemStack stack) {
        CompoundTag tag = getTag(stack);
        int configuredDefault = getConfiguredBikeMaxDurability();
        int maxDurability = tag.contains(BIKE_MAX_DURABILITY_TAG) ? tag.getInt(BIKE_MAX_DURABILITY_TAG) : configuredDefault;
        return Mth.clamp(maxDurability, 1, 10000);
    }

    /**
     * Resolution order is stored value, then vanilla damage, then full durability. For example,
     * with a max of 100, no stored value, and a damageable stack with maxDamage 250 and damage 50,
     * this returns 200 clamped to 100.
     */
    public static int getBikeDurability(ItemStack stack) {
        int maxDurability = getBikeMaxDurability(stack);
        CompoundTag tag = getTag(stack);
        if (tag.contains(BIKE_DURABILITY_TAG)) {
            return Mth.clamp(tag.getInt(BIKE_DURABILITY_TAG), 0, maxDurability);
        }

        if (stack.isDamageableItem()) {
            return Mth.clamp(stack.getMaxDamage() - stack.getDamageValue(), 0, maxDurability);
        }

        return maxDurability;
    }

    /**
     * Writes the maximum as well as the current value, pinning a config-derived maximum onto the
     * stack so a later config change no longer alters this stack.
     */
    public static void setBikeDurability(ItemStack stack, int durability) {
        int maxDurability = getBikeMaxDurability(stack);
        putInt(stack, BIKE_DURABILITY_TAG, Mth.clamp(durability, 0, maxDurability));
        putInt(stack, BIKE_MAX_DURABILITY_TAG, maxDurability);
    }

    /**
     * Clamps the maximum first and then clamps durability against that clamped maximum. For
     * example, (50, 0) stores a max of 1 and a durability of 1.
     */
    public static void setBikeDurability(ItemStack stack, int durability, int maxDurability) {
        int safeMaxDurability = Mth.clamp(maxDurability, 1, 10000);
        putInt(stack, BIKE_MAX_DURABILITY_TAG, safeMaxDurability);
        putInt(stack, BIKE_DURABILITY_TAG, Mth.clamp(durability, 0, safeMaxDurability));
    }

    /**
     * Clamps the config value the same way stored values are, so a zero or negative config still
     * gives a maximum of at least 1.
     */
    public static int getConfiguredBikeMaxDurability() {
        return Mth.clamp(PokeBikeConfig.get().bikeMaxDurability, 1, 10000);
    }

    /**
     * Follows the same rules as the bike maximum, but uses the wrench keys and the wrench config
     * value.
     */
    public static int getWrenchMaxDurability(ItemStack stack) {
        CompoundTag tag = getTag(stack);
        int configuredDefault = Mth.clamp(PokeBikeConfig.get().wrenchMaxDurability, 1, 10000);
        int maxDurability = tag.contains(WRENCH_MAX_DURABILITY_TAG) ? tag.getInt(WRENCH_MAX_DURABILITY_TAG) : configuredDefault;
        return Mth.clamp(maxDurability, 1, 10000);
    }

    public static int getWrenchDurability(ItemStack stack) {
        int maxDurability = getWrenchMaxDurability(stack);
        CompoundTag tag = getTag(stack);
        if (tag.contains(WRENCH_DURABILITY_TAG)) {
            return Mth.clamp(tag.getInt(WRENCH_DURABILITY_TAG), 0, maxDurability);
        }

        if (stack.isDamageableItem()) {
            return Mth.clamp(stack.getMaxDamage() - stack.getDamageValue(), 0, maxDurability);
        }

        return maxDurability;
    }

    /**
     * Stores the maximum alongside the clamped durability for the same reason as the bike setter.
     */
    public static void setWrenchDurability(ItemStack stack, int durability) {
        int maxDurability = getWrenchMaxDurability(stack);
        putInt(stack, WRENCH_MAX_DURABILITY_TAG, maxDurability);
        putInt(stack, WRENCH_DURABILITY_TAG, Mth.clamp(durability, 0, maxDurability));
    }

    /**
     * A missing, blank or unparsable owner entry yields an empty Optional instead of throwing.
     */
    public static Optional<UUID> getOwner(ItemStack stack) {
        String ownerId = getTag(stack).getString(BIKE_OWNER_TAG);
        if (ownerId.isBlank()) {
            return Optional.empty();
        }

        try {
            return Optional.of(UUID.fromString(ownerId));
        } catch (IllegalArgumentException ignored) {
            return Optional.empty();
        }
    }

    /**
     * The owner is stored as the UUID's string form, which is what getOwner parses back. The owner
     * must be non-null.
     */
    public static void setOwner(ItemStack stack, UUID owner) {
        putString(stack, BIKE_OWNER_TAG, owner.toString());
    }

    /**
     * Uses the three-argument setter so the target takes the source's maximum rather than the
     * config default. The owner is copied only when one is present, and the custom name only when
     * set. No other custom-data entries are carried over.
     */
    public static void copyPersistentBikeData(ItemStack source, ItemStack target) {
        setBikeDurability(target, getBikeDurability(source), getBikeMaxDurability(source));
        getOwner(source).ifPresent(owner -> setOwner(target, owner));

        if (source.has(DataComponents.CUSTOM_NAME)) {
            target.set(DataComponents.CUSTOM_NAME, source.get(DataComponents.CUSTOM_NAME));
        }
    }

    /**
     * Returns true when the click is consumed. That happens when a left or right click carries a
     * recolour material, even if the bike is already that colour; in that case only a message is
     * shown and nothing is spent. Returns false for other click types, an empty carried stack, or
     * an item with no recolour mapping.
     */
    public static boolean tryRecolorStack(ItemStack bikeStack, ItemStack carriedStack, Slot slot, ClickAction action, Player player) {
        if ((action != ClickAction.PRIMARY && action != ClickAction.SECONDARY) || carriedStack.isEmpty()) {
            return false;
        }

        Item targetBike = getRecolorItem(carriedStack);
        if (targetBike == null) {
            return false;
        }

        if (bikeStack.is(targetBike)) {
            player.displayClientMessage(Component.translatable("message.pokebike.recolor.same_color"), true);
            return true;
        }

        // A stack's item cannot be changed in place, so a fresh stack of the target bike replaces
        // the old one in the slot.
        ItemStack recolored = new ItemStack(targetBike);
        copyPersistentBikeData(bikeStack, recolored);
        slot.set(recolored);
        slot.setChanged();

        // Creative-mode players keep the dye or material.
        if (!player.getAbilities().instabuild) {
            carriedStack.shrink(1);
        }

        player.displayClientMessage(Component.translatable("message.pokebike.recolor.success"), true);
        return true;
    }

    /**
     * Maps each of the sixteen dyes and five materials to a bike, and returns null for anything
     * else. No input maps to the rainbow bike, so recolouring cannot produce it.
     */
    private static Item getRecolorItem(ItemStack stack) {
        if (stack.is(Items.RED_DYE)) {
            return PokeBikeItems.RED_BIKE.get();
        }

        if (stack.is(Items.BLUE_DYE)) {
            return PokeBikeItems.BLUE_BIKE.get();
        }

        if (stack.is(Items.YELLOW_DYE)) {
            return PokeBikeItems.YELLOW_BIKE.get();
        }

        if (stack.is(Items.GREEN_DYE)) {
            return PokeBikeItems.GREEN_BIKE.get();
        }

        if (stack.is(Items.BLACK_DYE)) {
            return PokeBikeItems.BLACK_BIKE.get();
        }

        if (stack.is(Items.WHITE_DYE)) {
            return PokeBikeItems.WHITE_BIKE.get();
        }

        if (stack.is(Items.ORANGE_DYE)) {
            return PokeBikeItems.ORANGE_BIKE.get();
        }

        if (stack.is(Items.MAGENTA_DYE)) {
            return PokeBikeItems.MAGENTA_BIKE.get();
        }

        if (stack.is(Items.LIGHT_BLUE_DYE)) {
            return PokeBikeItems.LIGHT_BLUE_BIKE.get();
        }

        if (stack.is(Items.LIME_DYE)) {
            return PokeBikeItems.LIME_BIKE.get();
        }

        if (stack.is(Items.PINK_DYE)) {
            return PokeBikeItems.PINK_BIKE.get();
        }

        if (stack.is(Items.GRAY_DYE)) {
            return PokeBikeItems.GRAY_BIKE.get();
        }

        if (stack.is(Items.LIGHT_GRAY_DYE)) {
            return PokeBikeItems.LIGHT_GRAY_BIKE.get();
        }

        if (stack.is(Items.CYAN_DYE)) {
            return PokeBikeItems.CYAN_BIKE.get();
        }

        if (stack.is(Items.PURPLE_DYE)) {
            return PokeBikeItems.PURPLE_BIKE.get();
        }

        if (stack.is(Items.BROWN_DYE)) {
            return PokeBikeItems.BROWN_BIKE.get();
        }

        // Materials rather than dyes select the material bikes.
        if (stack.is(Items.DIAMOND)) {
            return PokeBikeItems.DIAMOND_BIKE.get();
        }

        if (stack.is(Items.EMERALD)) {
            return PokeBikeItems.EMERALD_BIKE.get();
        }

        if (stack.is(Items.IRON_INGOT)) {
            return PokeBikeItems.IRON_BIKE.get();
        }

        if (stack.is(Items.NETHERITE_INGOT)) {
            return PokeBikeItems.NETHERITE_BIKE.get();
        }

        if (stack.is(Items.COPPER_INGOT)) {
            return PokeBikeItems.COPPER_BIKE.get();
        }

        return null;
    }

    /**
     * The bar shows only while durability is below the maximum, so a full item has no bar.
     */
    public static boolean isBarVisible(ItemStack stack, boolean bike) {
        if (bike) {
            return getBikeDurability(stack) < getBikeMaxDurability(stack);
        }

        return getWrenchDurability(stack) < getWrenchMaxDurability(stack);
    }

    /**
     * Scales durability to the 13-pixel bar. For example, 30 of 120 gives 13 × 30 / 120 = 3.25,
     * which rounds to 3.
     */
    public static int getBarWidth(ItemStack stack, boolean bike) {
        int durability = bike ? getBikeDurability(stack) : getWrenchDurability(stack);
        int maxDurability = bike ? getBikeMaxDurability(stack) : getWrenchMaxDurability(stack);
        return Math.round(13.0F * durability / Math.max(1, maxDurability));
    }

    /**
     * Hue runs from 0 (red) when empty to one third (green) when full. For example, 60 of 120
     * gives a ratio of 0.5 and a hue of 1/6, which is yellow.
     */
    public static int getBarColor(ItemStack stack, boolean bike) {
        int durability = bike ? getBikeDurability(stack) : getWrenchDurability(stack);
        int maxDurability = bike ? getBikeMaxDurability(stack) : getWrenchMaxDurability(stack);
        float ratio = Math.max(0.0F, (float) durability / Math.max(1, maxDurability));
        return Mth.hsvToRgb(ratio / 3.0F, 1.0F, 1.0F);
    }

    /**
     * Returns a copy, so changes to the returned tag never reach the stack.
     */
    private static CompoundTag getTag(ItemStack stack) {
        CustomData data = stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY);
        return data.copyTag();
    }

    /**
     * CustomData.update applies the change to a copy of the tag and sets the component back on the
     * stack, creating it if absent.
     */
    private static void putInt(ItemStack stack, String key, int value) {
        CustomData.update(DataComponents.CUSTOM_DATA, stack, tag -> tag.putInt(key, value));
    }

    private static void putString(ItemStack stack, String key, String value) {
        CustomData.update(DataComponents.CUSTOM_DATA, stack, tag -> tag.putString(key, value));
    }
}
