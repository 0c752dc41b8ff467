// Stand-in for Minecraft's Block: a named block kind with its default state.
package net.minecraft.world.level.block;

import java.util.List;

import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;

public class Block {
    private final String name;
    private final boolean solid;
    private final String fluid;
    private final BlockState defaultState;

    public Block(String name, boolean solid, String fluid, List<Property<?>> properties) {
        this.name = name;
        this.solid = solid;
        this.fluid = fluid;
        this.defaultState = BlockState.create(this, properties);
    }

    public BlockState defaultBlockState() {
        return defaultState;
    }

    public String getName() {
        return name;
    }

    /** Whether entities collide with this block (a full cube). */
    public boolean isSolid() {
        return solid;
    }

    /** "water", "lava" or null. */
    public String getFluid() {
        return fluid;
    }

    @Override
    public String toString() {
        return "Block{" + name + "}";
    }
}
