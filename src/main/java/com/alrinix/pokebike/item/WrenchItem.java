package com.alrinix.pokebike.item;

import com.alrinix.pokebike.entity.BikeEntity;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ClickAction;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/** Repairs bikes; its durability lives in the stack data like a bike's. */
public final class WrenchItem extends Item {
	public WrenchItem(Properties properties) {
		super(properties);
	}

	/** Clicking the carried wrench onto a bike item in a slot repairs that bike instead of swapping the stacks. */
	@Override
	public boolean overrideStackedOnOther(ItemStack stack, Slot slot, ClickAction action, Player player) {
		ItemStack bikeStack = slot.getItem();
		// Returning false leaves the normal stack handling in place for anything that is not a
		// bike item.
		if (!BikeEntity.isBikeItem(bikeStack)) {
			return false;
		}

		// The slot is marked changed only when the repair went through.
		if (BikeEntity.tryRepairBikeItemStack(player, bikeStack, stack)) {
			slot.setChanged();
		}

		// True even when the repair fails, so a click on a bike never swaps the wrench and the
		// bike.
		return true;
	}

	@Override
	public boolean isBarVisible(ItemStack stack) {
		return PokeBikeItemData.isBarVisible(stack, false);
	}

	@Override
	public int getBarWidth(ItemStack stack) {
		return PokeBikeItemData.getBarWidth(stack, false);
	}

	@Override
	public int getBarColor(ItemStack stack) {
		return PokeBikeItemData.getBarColor(stack, false);
	}
}
