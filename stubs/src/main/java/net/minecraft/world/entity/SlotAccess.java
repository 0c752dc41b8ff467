// Stand-in for Minecraft's SlotAccess: a place holding one stack (the carried stack of a menu).
package net.minecraft.world.entity;

import net.minecraft.world.item.ItemStack;

public interface SlotAccess {
    ItemStack get();

    boolean set(ItemStack stack);
}
