/*
 * Declares the mod's items on a deferred item register: twenty-two bikes and a wrench, each
 * limited to a stack size of 1. Six bikes use their own item classes, and the other sixteen share
 * VariantBikeItem, which receives an entity-type supplier and an entity texture path. Nothing
 * enters the item registry until register() is called, and the lookup helpers call get() on the
 * suppliers, so they may only run after that. isBike tests a stack against every bike, and
 * getBikeItem turns a registry path into the matching bike item.
 */
package com.alrinix.pokebike.item;

import com.alrinix.pokebike.PokeBike;
import com.alrinix.pokebike.entity.PokeBikeEntities;

import dev.architectury.registry.registries.DeferredRegister;
import dev.architectury.registry.registries.RegistrySupplier;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public final class PokeBikeItems {
    /**
     * Every item here is registered under the "pokebike" namespace, and each registry path matches
     * the keys handled by getBikeItem.
     */
    private static final DeferredRegister<Item> ITEMS = DeferredRegister.create("pokebike", Registries.ITEM);

    /**
     * The first six bikes use their own subclasses and take only item properties, with no entity
     * or texture argument.
     */
    public static final RegistrySupplier<Item> RED_BIKE = ITEMS.register("red_bike",
            () -> new RedBikeItem(new Item.Properties().stacksTo(1)));
    public static final RegistrySupplier<Item> BLUE_BIKE = ITEMS.register("blue_bike",
            () -> new BlueBikeItem(new Item.Properties().stacksTo(1)));
    public static final RegistrySupplier<Item> YELLOW_BIKE = ITEMS.register("yellow_bike",
            () -> new YellowBikeItem(new Item.Properties().stacksTo(1)));
    public static final RegistrySupplier<Item> GREEN_BIKE = ITEMS.register("green_bike",
            () -> new GreenBikeItem(new Item.Properties().stacksTo(1)));
    public static final RegistrySupplier<Item> BLACK_BIKE = ITEMS.register("black_bike",
            () -> new BlackBikeItem(new Item.Properties().stacksTo(1)));
    public static final RegistrySupplier<Item> WHITE_BIKE = ITEMS.register("white_bike",
            () -> new WhiteBikeItem(new Item.Properties().stacksTo(1)));
    /**
     * The entity type is passed as a method reference, so it resolves lazily when the item needs
     * it rather than while the item is constructed. The texture path is built through PokeBike.id
     * from the matching entity texture file.
     */
    public static final RegistrySupplier<Item> ORANGE_BIKE = ITEMS.register("orange_bike",
            () -> new VariantBikeItem(new Item.Properties().stacksTo(1), PokeBikeEntities.ORANGE_BIKE::get, PokeBike.id("textures/entity/orange_bike.png")));
    public static final RegistrySupplier<Item> MAGENTA_BIKE = ITEMS.register("magenta_bike",
            () -> new VariantBikeItem(new Item.Properties().stacksTo(1), PokeBikeEntities.MAGENTA_BIKE::get, PokeBike.id("textures/entity/magenta_bike.png")));
    public static final RegistrySupplier<Item> LIGHT_BLUE_BIKE = ITEMS.register("light_blue_bike",
            () -> new VariantBikeItem(new Item.Properties().stacksTo(1), PokeBikeEntities.LIGHT_BLUE_BIKE::get, PokeBike.id("textures/entity/light_blue_bike.png")));
    public static final RegistrySupplier<Item> LIME_BIKE = ITEMS.register("lime_bike",
            () -> new VariantBikeItem(new Item.Properties().stacksTo(1), PokeBikeEntities.LIME_BIKE::get, PokeBike.id("textures/entity/lime_bike.png")));
    public static final RegistrySupplier<Item> PINK_BIKE = ITEMS.register("pink_bike",
            () -> new VariantBikeItem(new Item.Properties().stacksTo(1), PokeBikeEntities.PINK_BIKE::get, PokeBike.id("textures/entity/pink_bike.png")));
    public static final RegistrySupplier<Item> GRAY_BIKE = ITEMS.register("gray_bike",
            () -> new VariantBikeItem(new Item.Properties().stacksTo(1), PokeBikeEntities.GRAY_BIKE::get, PokeBike.id("textures/entity/gray_bike.png")));
    public static final RegistrySupplier<Item> LIGHT_GRAY_BIKE = ITEMS.register("light_gray_bike",
            () -> new VariantBikeItem(new Item.Properties().stacksTo(1), PokeBikeEntities.LIGHT_GRAY_BIKE::get, PokeBike.id("textures/entity/light_gray_bike.png")));
    public static final RegistrySupplier<Item> CYAN_BIKE = ITEMS.register("cyan_bike",
            () -> new VariantBikeItem(new Item.Properties().stacksTo(1), PokeBikeEntities.CYAN_BIKE::get, PokeBike.id("textures/entity/cyan_bike.png")));
    public static final RegistrySupplier<Item> PURPLE_BIKE = ITEMS.register("purple_bike",
            () -> new VariantBikeItem(new Item.Properties().stacksTo(1), PokeBikeEntities.PURPLE_BIKE::get, PokeBike.id("textures/entity/purple_bike.png")));
    public static final RegistrySupplier<Item> BROWN_BIKE = ITEMS.register("brown_bike",
            () -> new VariantBikeItem(new Item.Properties().stacksTo(1), PokeBikeEntities.BROWN_BIKE::get, PokeBike.id("textures/entity/brown_bike.png")));
    public static final RegistrySupplier<Item> RAINBOW_BIKE = ITEMS.register("rainbow_bike",
            () -> new VariantBikeItem(new Item.Properties().stacksTo(1), PokeBikeEntities.RAINBOW_BIKE::get, PokeBike.id("textures/entity/rainbow_bike.png")));
    public static final RegistrySupplier<Item> DIAMOND_BIKE = ITEMS.register("diamond_bike",
            () -> new VariantBikeItem(new Item.Properties().stacksTo(1), PokeBikeEntities.DIAMOND_BIKE::get, PokeBike.id("textures/entity/diamond_bike.png")));
    public static final RegistrySupplier<Item> EMERALD_BIKE = ITEMS.register("emerald_bike",
            () -> new VariantBikeItem(new Item.Properties().stacksTo(1), PokeBikeEntities.EMERALD_BIKE::get, PokeBike.id("textures/entity/emerald_bike.png")));
    public static final RegistrySupplier<Item> IRON_BIKE = ITEMS.register("iron_bike",
            () -> new VariantBikeItem(new Item.Properties().stacksTo(1), PokeBikeEntities.IRON_BIKE::get, PokeBike.id("textures/entity/iron_bike.png")));
    public static final RegistrySupplier<Item> NETHERITE_BIKE = ITEMS.register("netherite_bike",
            () -> new VariantBikeItem(new Item.Properties().stacksTo(1), PokeBikeEntities.NETHERITE_BIKE::get, PokeBike.id("textures/entity/netherite_bike.png")));
    public static final RegistrySupplier<Item> COPPER_BIKE = ITEMS.register("copper_bike",
            () -> new VariantBikeItem(new Item.Properties().stacksTo(1), PokeBikeEntities.COPPER_BIKE::get, PokeBike.id("textures/entity/copper_bike.png")));
    /**
     * The wrench is registered here but is not a bike, so isBike returns false for it and
     * getBikeItem never returns it.
     */
    public static final RegistrySupplier<Item> WRENCH = ITEMS.register("wrench",
            () -> new WrenchItem(new Item.Properties().stacksTo(1)));

    private PokeBikeItems() {
    }

    /**
     * Must run during mod setup, before any supplier's get() is called, including those used by
     * the creative tab and the helpers below.
     */
    public static void register() {
        ITEMS.register();
    }

    /**
     * Checks the stack against all twenty-two bike items and returns false for the wrench or any
     * other item.
     */
    public static boolean isBike(ItemStack stack) {
        return stack.is(RED_BIKE.get()) || stack.is(BLUE_BIKE.get()) || stack.is(YELLOW_BIKE.get()) || stack.is(GREEN_BIKE.get()) ||
                stack.is(BLACK_BIKE.get()) || stack.is(WHITE_BIKE.get()) || stack.is(ORANGE_BIKE.get()) || stack.is(MAGENTA_BIKE.get()) ||
                stack.is(LIGHT_BLUE_BIKE.get()) || stack.is(LIME_BIKE.get()) || stack.is(PINK_BIKE.get()) || stack.is(GRAY_BIKE.get()) ||
                stack.is(LIGHT_GRAY_BIKE.get()) || stack.is(CYAN_BIKE.get()) || stack.is(PURPLE_BIKE.get()) || stack.is(BROWN_BIKE.get()) ||
                stack.is(RAINBOW_BIKE.get()) || stack.is(DIAMOND_BIKE.get()) || stack.is(EMERALD_BIKE.get()) || stack.is(IRON_BIKE.get()) ||
                stack.is(NETHERITE_BIKE.get()) || stack.is(COPPER_BIKE.get());
    }

    /**
     * Maps a registry path to its bike item. For example, "cyan_bike" returns CYAN_BIKE's item.
     */
    public static Item getBikeItem(String path) {
        return switch (path) {
            case "red_bike" -> RED_BIKE.get();
            case "blue_bike" -> BLUE_BIKE.get();
            case "yellow_bike" -> YELLOW_BIKE.get();
            case "green_bike" -> GREEN_BIKE.get();
            case "black_bike" -> BLACK_BIKE.get();
            case "white_bike" -> WHITE_BIKE.get();
            case "orange_bike" -> ORANGE_BIKE.get();
            case "magenta_bike" -> MAGENTA_BIKE.get();
            case "light_blue_bike" -> LIGHT_BLUE_BIKE.get();
            case "lime_bike" -> LIME_BIKE.get();
            case "pink_bike" -> PINK_BIKE.get();
            case "gray_bike" -> GRAY_BIKE.get();
            case "light_gray_bike" -> LIGHT_GRAY_BIKE.get();
            case "cyan_bike" -> CYAN_BIKE.get();
            case "purple_bike" -> PURPLE_BIKE.get();
            case "brown_bike" -> BROWN_BIKE.get();
            case "rainbow_bike" -> RAINBOW_BIKE.get();
            case "diamond_bike" -> DIAMOND_BIKE.get();
            case "emerald_bike" -> EMERALD_BIKE.get();
            case "iron_bike" -> IRON_BIKE.get();
            case "netherite_bike" -> NETHERITE_BIKE.get();
            case "copper_bike" -> COPPER_BIKE.get();
            // Any unknown path, including "wrench", falls back to the red bike, so this method
            // never returns null.
            default -> RED_BIKE.get();
        };
    }
}
