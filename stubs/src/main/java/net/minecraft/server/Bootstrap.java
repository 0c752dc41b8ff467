// Stand-in for Minecraft's Bootstrap: loads the vanilla blocks and items into the registries before mods start.
package net.minecraft.server;

import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;

public final class Bootstrap {
    private Bootstrap() {
    }

    public static void bootStrap() {
        // Only forces Blocks and Items to load; Minecraft's bootstrap does much more.
        Blocks.AIR.defaultBlockState();
        Items.STICK.asItem();
    }
}
