// Stand-in for Minecraft's Blocks: the block kinds the host's levels are made of.
package net.minecraft.world.level.block;

import java.util.List;

import net.minecraft.world.level.block.state.properties.BlockStateProperties;

public final class Blocks {
    public static final Block AIR = new Block("air", false, null, List.of());
    public static final Block STONE = new Block("stone", true, null, List.of());
    /**
     * Water and lava lack Minecraft's level property here.
     */
    public static final Block WATER = new Block("water", false, "water", List.of());
    public static final Block LAVA = new Block("lava", false, "lava", List.of());
    public static final Block LIGHT = new LightBlock("light", List.of(BlockStateProperties.LEVEL, LightBlock.WATERLOGGED));

    private Blocks() {
    }
}
