/*
 * Builds one creative-mode tab in the "pokebike" namespace, with the red bike as its icon and
 * every bike item plus the wrench as its contents. The tab is declared on a deferred register and
 * only reaches the game registry once register() runs. The icon and contents lambdas call get() on
 * the item suppliers from PokeBikeItems, so those items must already be registered when the tab's
 * icon or item list is built.
 */
package com.alrinix.pokebike.item;

import dev.architectury.registry.registries.DeferredRegister;
import dev.architectury.registry.registries.RegistrySupplier;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;

public final class PokeBikeCreativeTabs {
    /**
     * Holds the tab until register() is called, which is what adds it to the creative-tab
     * registry.
     */
    private static final DeferredRegister<CreativeModeTab> TABS =
            DeferredRegister.create("pokebike", Registries.CREATIVE_MODE_TAB);

    /**
     * The tab sits in the top row at column 0, and its title comes from a translation key. The
     * builder lambda runs only when the register resolves this entry, not when the class loads.
     */
    public static final RegistrySupplier<CreativeModeTab> POKEBIKE = TABS.register("pokebike", () -> CreativeModeTab.builder(CreativeModeTab.Row.TOP, 0)
            .title(Component.translatable("itemGroup.pokebike"))
            .icon(() -> new ItemStack(PokeBikeItems.RED_BIKE.get()))
            .displayItems((parameters, output) -> {
                // Items appear in the tab in the order they are accepted: the sixteen dye colours
                // first, then rainbow, then the material bikes, and the wrench last.
                output.accept(PokeBikeItems.RED_BIKE.get());
                output.accept(PokeBikeItems.BLUE_BIKE.get());
                output.accept(PokeBikeItems.YELLOW_BIKE.get());
                output.accept(PokeBikeItems.GREEN_BIKE.get());
                output.accept(PokeBikeItems.BLACK_BIKE.get());
                output.accept(PokeBikeItems.WHITE_BIKE.get());
                output.accept(PokeBikeItems.ORANGE_BIKE.get());
                output.accept(PokeBikeItems.MAGENTA_BIKE.get());
                output.accept(PokeBikeItems.LIGHT_BLUE_BIKE.get());
                output.accept(PokeBikeItems.LIME_BIKE.get());
                output.accept(PokeBikeItems.PINK_BIKE.get());
                output.accept(PokeBikeItems.GRAY_BIKE.get());
                output.accept(PokeBikeItems.LIGHT_GRAY_BIKE.get());
                output.accept(PokeBikeItems.CYAN_BIKE.get());
                output.accept(PokeBikeItems.PURPLE_BIKE.get());
                output.accept(PokeBikeItems.BROWN_BIKE.get());
                output.accept(PokeBikeItems.RAINBOW_BIKE.get());
                output.accept(PokeBikeItems.DIAMOND_BIKE.get());
                output.accept(PokeBikeItems.EMERALD_BIKE.get());
                output.accept(PokeBikeItems.IRON_BIKE.get());
                output.accept(PokeBikeItems.NETHERITE_BIKE.get());
                output.accept(PokeBikeItems.COPPER_BIKE.get());
                output.accept(PokeBikeItems.WRENCH.get());
            })
            .build());

    private PokeBikeCreativeTabs() {
    }

    /**
     * Must be called during mod setup, or the POKEBIKE supplier never resolves and the tab never
     * appears.
     */
    public static void register() {
        TABS.register();
    }
}
