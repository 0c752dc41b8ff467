// Stand-in for Minecraft's InventoryMenu: the player's own menu with its carried stack; a click runs the item hooks the game runs.
package net.minecraft.world.inventory;

import net.minecraft.world.entity.SlotAccess;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class InventoryMenu {
    private final Inventory inventory;
    private ItemStack carried = ItemStack.EMPTY;
    private int broadcasts;

    public InventoryMenu(Inventory inventory) {
        this.inventory = inventory;
    }

    public Slot getSlot(int index) {
        return new Slot(inventory, index);
    }

    public ItemStack getCarried() {
        return carried;
    }

    public void setCarried(ItemStack carried) {
        this.carried = carried;
    }

    public void broadcastChanges() {
        broadcasts++;
    }

    /** A click with the carried stack on a slot: the carried item's hook, then the slot item's hook, else a plain swap. */
    public void clicked(int slotIndex, ClickAction action, Player player) {
        Slot slot = getSlot(slotIndex);
        ItemStack inSlot = slot.getItem();
        SlotAccess carriedAccess = new SlotAccess() {
            @Override
            public ItemStack get() {
                return carried;
            }

            @Override
            public boolean set(ItemStack stack) {
                carried = stack;
                return true;
            }
        };
        if (!carried.isEmpty() && carried.getItem().overrideStackedOnOther(carried, slot, action, player)) {
            return;
        }
        if (!inSlot.isEmpty() && inSlot.getItem().overrideOtherStackedOnMe(inSlot, carried, slot, action, player, carriedAccess)) {
            return;
        }
        // This is always a full swap here. Minecraft merges like stacks, and a right click places
        // or takes half.
        slot.set(carried);
        carried = inSlot;
    }
}
