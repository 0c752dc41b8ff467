/*
 * Tests the bike and wrench items: tooltips, durability bars, clicking dye, material or wrench
 * onto a bike in the inventory menu, and the creative tab. setUp clears the inventory, the carried
 * stack and creative mode, and saves the three config values that tests change. restore writes
 * them back afterwards. stack builds items with custom-data tags, click puts one stack in slot 9
 * and clicks the carried stack onto it, and data and slot read the result back.
 */
package com.alrinix.pokebike.item;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alrinix.pokebike.TestGame;
import com.alrinix.pokebike.config.PokeBikeConfig;

import java.util.List;
import java.util.UUID;

import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.inventory.ClickAction;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.CustomData;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Jobs 22–25: bike and wrench items in the inventory, and the creative tab. */
class ItemsTest {
    /**
     * Index 9 is the first main-inventory slot and has the same index in the inventory menu, so
     * setItem and clicked reach the same stack.
     */
    static final int SLOT = 9;
    /**
     * A fixed owner id, used to check that ownership survives a recolour.
     */
    static final UUID OWNER = UUID.fromString("12345678-1234-1234-1234-123456789abc");
    ServerPlayer player;
    /**
     * Config values saved before each test and restored after it.
     */
    int bikeMax, wrenchMax, repair;

    @BeforeAll
    static void boot() {
        TestGame.boot();
    }

    @BeforeEach
    void setUp() {
        player = TestGame.player();
        player.getInventory().items.replaceAll(stack -> ItemStack.EMPTY);
        // A carried stack left over from an earlier click would otherwise take part in the next
        // one.
        player.inventoryMenu.setCarried(ItemStack.EMPTY);
        player.getAbilities().instabuild = false;
        PokeBikeConfig config = PokeBikeConfig.get();
        bikeMax = config.bikeMaxDurability;
        wrenchMax = config.wrenchMaxDurability;
        repair = config.wrenchRepairAmount;
    }

    @AfterEach
    void restore() {
        PokeBikeConfig.get().bikeMaxDurability = bikeMax;
        PokeBikeConfig.get().wrenchMaxDurability = wrenchMax;
        PokeBikeConfig.get().wrenchRepairAmount = repair;
        player.getAbilities().instabuild = false;
    }

    /**
     * Writes key=value and, when maxKey is not null, maxKey=max into a fresh custom-data tag.
     * Passing null leaves the max to the config.
     */
    static ItemStack stack(Item item, String key, int value, String maxKey, int max) {
        ItemStack stack = new ItemStack(item);
        CompoundTag tag = new CompoundTag();
        tag.putInt(key, value);
        if (maxKey != null) {
            tag.putInt(maxKey, max);
        }
        stack.set(DataComponents.CUSTOM_DATA, CustomData.of(tag));
        return stack;
    }

    static ItemStack bike(Item item, int durability, int max) {
        return stack(item, "BikeDurability", durability, "BikeMaxDurability", max);
    }

    static CompoundTag data(ItemStack stack) {
        // A stack with no custom data gives an empty tag, so getInt reads 0.
        return stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag();
    }

    /** Puts the bike into a slot, carries the other stack and clicks it onto the slot as the menu does; returns the messages. */
    List<String> click(ItemStack inSlot, ItemStack carried) {
        player.getInventory().setItem(SLOT, inSlot);
        player.inventoryMenu.setCarried(carried);
        // Counts packets already sent so that only the ones from this click are turned into text.
        int before = player.connection.sent().size();
        player.inventoryMenu.clicked(SLOT, ClickAction.PRIMARY, player);
        // subList is read before anything else is sent, so it holds exactly the click's messages.
        return TestGame.texts(player.connection.sent().subList(before, player.connection.sent().size()));
    }

    ItemStack slot() {
        return player.getInventory().getItem(SLOT);
    }

    static List<String> tooltip(ItemStack stack) {
        return stack.getTooltipLines(Item.TooltipContext.EMPTY, TooltipFlag.NORMAL).stream().map(Component::getString).toList();
    }

    @Test
    void bikeTooltipShowsFourLinesAndStoredOrConfiguredDurability() {
        // Stored data wins: 30 of 80 is shown as is.
        List<String> lines = tooltip(bike(PokeBikeItems.RED_BIKE.get(), 30, 80));
        assertEquals(List.of("Red Bike", "Use on a block to place the bike, then right-click it to ride",
                "Sneak + right-click with an empty hand to pick it up", "Right-click the bike with a wrench to repair it",
                "Durability: 30/80"), lines);
        PokeBikeConfig.get().bikeMaxDurability = 150;
        // A stack with no data shows the configured max as both current and max; index 4 is the
        // durability line.
        assertEquals("Durability: 150/150", tooltip(new ItemStack(PokeBikeItems.COPPER_BIKE.get())).get(4));
    }

    @Test
    void durabilityBarsForBikeAndWrench() {
        Item red = PokeBikeItems.RED_BIKE.get();
        // No data and full durability both hide the bar.
        assertFalse(red.isBarVisible(new ItemStack(red)));
        assertFalse(red.isBarVisible(bike(red, 80, 80)));
        ItemStack half = bike(red, 40, 80);
        assertTrue(red.isBarVisible(half));
        // 40 of 80 is half, and half of the 13-pixel bar rounds to 7; half also gives yellow.
        assertEquals(7, red.getBarWidth(half));
        assertEquals(0xFFFF00, red.getBarColor(half));
        ItemStack broken = bike(red, 0, 80);
        // At 0 the bar has no width and turns red.
        assertEquals(0, red.getBarWidth(broken));
        assertEquals(0xFF0000, red.getBarColor(broken));

        // The wrench measures against the wrench max, not the bike max.
        Item wrench = PokeBikeItems.WRENCH.get();
        PokeBikeConfig.get().wrenchMaxDurability = 40;
        PokeBikeConfig.get().bikeMaxDurability = 200;
        assertFalse(wrench.isBarVisible(new ItemStack(wrench)));
        // No max key, so the wrench max comes from the config.
        ItemStack worn = stack(wrench, "WrenchDurability", 20, null, 0);
        assertTrue(wrench.isBarVisible(worn));
        // 20 of 40 is half, so width 7; measured against the bike max of 200 it would be 20/200,
        // which rounds to 1.
        assertEquals(7, wrench.getBarWidth(worn));
        assertEquals(0xFFFF00, wrench.getBarColor(worn));
    }

    @Test
    void clickingDyeOntoBikeRecoloursItKeepingItsData() {
        ItemStack red = bike(PokeBikeItems.RED_BIKE.get(), 30, 80);
        PokeBikeItemData.setOwner(red, OWNER);
        red.set(DataComponents.CUSTOM_NAME, Component.literal("Zoom"));
        ItemStack dye = new ItemStack(Items.BLUE_DYE, 3);

        // The click gives exactly one message.
        assertEquals(List.of("Bike recolored!"), click(red, dye));
        ItemStack blue = slot();
        assertTrue(blue.is(PokeBikeItems.BLUE_BIKE.get()));
        assertEquals(30, data(blue).getInt("BikeDurability"));
        assertEquals(80, data(blue).getInt("BikeMaxDurability"));
        assertEquals(OWNER.toString(), data(blue).getString("BikeOwner"));
        assertEquals("Zoom", blue.getHoverName().getString());
        // The carried dye stays the same object and loses one item, 3 to 2, outside creative.
        assertSame(dye, player.inventoryMenu.getCarried());
        assertEquals(2, dye.getCount());
    }

    @Test
    void recolourRules() {
        // A material gives its bike; creative keeps the material.
        player.getAbilities().instabuild = true;
        ItemStack ingot = new ItemStack(Items.NETHERITE_INGOT);
        click(new ItemStack(PokeBikeItems.RAINBOW_BIKE.get()), ingot);
        assertTrue(slot().is(PokeBikeItems.NETHERITE_BIKE.get()));
        // In creative the ingot count stays at 1.
        assertEquals(1, ingot.getCount());
        // The rainbow bike had no data, yet the new stack has durability 100 written.
        assertEquals(100, data(slot()).getInt("BikeDurability"));

        // Same colour: message, nothing changes.
        player.getAbilities().instabuild = false;
        ItemStack blue = bike(PokeBikeItems.BLUE_BIKE.get(), 30, 80);
        ItemStack dye = new ItemStack(Items.BLUE_DYE, 3);
        assertEquals(List.of("This bike already has that color."), click(blue, dye));
        // Same colour: the slot still holds the very same stack and the dye is not used.
        assertSame(blue, slot());
        assertEquals(30, data(blue).getInt("BikeDurability"));
        assertEquals(3, dye.getCount());
        assertSame(dye, player.inventoryMenu.getCarried());

        // Anything else is a normal click: the stacks swap.
        ItemStack stick = new ItemStack(Items.STICK);
        // A stick is no recolour material, so the click sends nothing and the two stacks swap.
        assertEquals(List.of(), click(blue, stick));
        assertSame(stick, slot());
        assertSame(blue, player.inventoryMenu.getCarried());
    }

    @Test
    void clickingWrenchOntoDamagedBikeRepairsIt() {
        ItemStack bike = bike(PokeBikeItems.GREEN_BIKE.get(), 40, 100);
        ItemStack wrench = new ItemStack(PokeBikeItems.WRENCH.get());
        // Under the default config, 40 plus the repair of 25 gives 65, and the wrench drops from
        // 100 to 75.
        assertEquals(List.of("Bike repaired: 65/100"), click(bike, wrench));
        assertSame(bike, slot());
        assertEquals(65, data(bike).getInt("BikeDurability"));
        assertSame(wrench, player.inventoryMenu.getCarried());
        assertEquals(75, data(wrench).getInt("WrenchDurability"));
    }

    @Test
    void wrenchRules() {
        // The wrench gives no more than it has left and is used up at 0.
        ItemStack bike = bike(PokeBikeItems.GREEN_BIKE.get(), 40, 100);
        ItemStack wrench = stack(PokeBikeItems.WRENCH.get(), "WrenchDurability", 10, "WrenchMaxDurability", 100);
        // The wrench has only 10 left, so it gives 40 + 10 = 50 and, at 0, leaves the cursor
        // empty.
        assertEquals(List.of("Bike repaired: 50/100"), click(bike, wrench));
        assertEquals(50, data(slot()).getInt("BikeDurability"));
        assertTrue(player.inventoryMenu.getCarried().isEmpty());
        wrench = stack(PokeBikeItems.WRENCH.get(), "WrenchDurability", 0, null, 0);
        // The bike still needs 100 - 50 = 50, and a wrench at 0 repairs nothing.
        assertEquals(List.of("Your wrench is worn out: the bike needs 50 durability, the wrench has 0."), click(bike, wrench));
        assertEquals(50, data(bike).getInt("BikeDurability"));

        // Creative repairs the configured amount and leaves the wrench as it was.
        player.getAbilities().instabuild = true;
        PokeBikeConfig.get().wrenchRepairAmount = 60;
        wrench = stack(PokeBikeItems.WRENCH.get(), "WrenchDurability", 10, "WrenchMaxDurability", 100);
        // Creative adds the configured 60, and 50 + 60 is capped at the max of 100.
        assertEquals(List.of("Bike repaired: 100/100"), click(bike, wrench));
        assertEquals(10, data(wrench).getInt("WrenchDurability"));

        // Full bike: message, no repair and no swap.
        assertEquals(List.of("This bike is already at full durability."), click(bike, wrench));
        assertSame(bike, slot());
        assertSame(wrench, player.inventoryMenu.getCarried());

        // The wrench on anything but a bike is a normal click.
        ItemStack stick = new ItemStack(Items.STICK);
        click(stick, wrench);
        assertSame(wrench, slot());
        assertSame(stick, player.inventoryMenu.getCarried());
    }

    @Test
    void creativeTabIsTitledPokeBikeWithTheRedBikeIcon() {
        // The tab is looked up by the id pokebike:pokebike in the registry.
        CreativeModeTab tab = BuiltInRegistries.CREATIVE_MODE_TAB.get(ResourceLocation.fromNamespaceAndPath("pokebike", "pokebike"));
        assertEquals("PokeBike", tab.getDisplayName().getString());
        assertTrue(tab.getIconItem().is(PokeBikeItems.RED_BIKE.get()));
        // Every entry shows an English name, not its lang key.
        assertTrue(tab.getDisplayItems().stream().noneMatch(stack -> stack.getHoverName().getString().startsWith("item.")));
    }
}
