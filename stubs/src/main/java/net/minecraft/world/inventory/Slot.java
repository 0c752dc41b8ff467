// Stand-in for Minecraft's Slot: one inventory slot in a menu.
package net.minecraft.world.inventory;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;

public class Slot {
    private final Inventory container;
    private final int index;

    public Slot(Inventory container, int index) {
        this.container = container;
        this.index = index;
    }

    public ItemStack getItem() {
        return container.getItem(index);
    }

    public void set(ItemStack stack) {
        container.setItem(index, stack);
        setChanged();
    }

    public void setChanged() {
        container.setChanged();
    }
}
