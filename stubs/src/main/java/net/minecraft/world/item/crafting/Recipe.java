// Stand-in for Minecraft's Recipe: a crafting recipe's type and result.
package net.minecraft.world.item.crafting;

import com.google.gson.JsonObject;

import net.minecraft.world.item.ItemStack;

public record Recipe(String type, ItemStack result, JsonObject json) {
}
