// Stand-in for Minecraft's LightBlock: the invisible light source block.
package net.minecraft.world.level.block;

import java.util.List;

import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.Property;

/**
 * Unlike Minecraft's class, this one has no LEVEL constant; BlockStateProperties.LEVEL is the same
 * property there.
 */
public class LightBlock extends Block {
    public static final BooleanProperty WATERLOGGED = BlockStateProperties.WATERLOGGED;

    public LightBlock(String name, List<Property<?>> properties) {
        super(name, false, null, properties);
    }
}
