// Stand-in for Minecraft's BlockState: a block with property values (immutable; setValue copies).
package net.minecraft.world.level.block.state;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.material.FluidState;

public final class BlockState {
    private final Block block;
    private final Map<Property<?>, Comparable<?>> values;

    private BlockState(Block block, Map<Property<?>, Comparable<?>> values) {
        this.block = block;
        this.values = values;
    }

    public static BlockState create(Block block, List<Property<?>> properties) {
        Map<Property<?>, Comparable<?>> values = new LinkedHashMap<>();
        properties.forEach(property -> values.put(property, property.getDefaultValue()));
        return new BlockState(block, values);
    }

    public Block getBlock() {
        return block;
    }

    public boolean is(Block other) {
        return block == other;
    }

    public boolean isAir() {
        return block == Blocks.AIR;
    }

    public boolean hasProperty(Property<?> property) {
        return values.containsKey(property);
    }

    @SuppressWarnings("unchecked")
    public <T extends Comparable<T>> T getValue(Property<T> property) {
        if (!values.containsKey(property)) {
            throw new IllegalArgumentException("Cannot get property " + property.getName() + " as it does not exist in " + block);
        }
        return (T) values.get(property);
    }

    public <T extends Comparable<T>, V extends T> BlockState setValue(Property<T> property, V value) {
        if (!values.containsKey(property)) {
            throw new IllegalArgumentException("Cannot set property " + property.getName() + " as it does not exist in " + block);
        }
        if (property instanceof IntegerProperty integer && !integer.isValid((Integer) value)) {
            throw new IllegalArgumentException("Cannot set property " + property.getName() + " to " + value);
        }
        Map<Property<?>, Comparable<?>> copy = new LinkedHashMap<>(values);
        copy.put(property, value);
        // A new object is built on each call, so states must be compared with equals. In Minecraft
        // each combination is one shared instance, so == also works.
        return new BlockState(block, copy);
    }

    public RenderShape getRenderShape() {
        return block.isSolid() ? RenderShape.MODEL : RenderShape.INVISIBLE;
    }

    /** Solid blocks stop entities; air, fluids and light do not. */
    public boolean blocksMotion() {
        return block.isSolid();
    }

    public FluidState getFluidState() {
        if (block.getFluid() != null) {
            return new FluidState(block.getFluid());
        }
        boolean waterlogged = values.entrySet().stream().anyMatch(entry -> entry.getKey().getName().equals("waterlogged") && Boolean.TRUE.equals(entry.getValue()));
        return new FluidState(waterlogged ? "water" : null);
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof BlockState state && state.block == block && state.values.equals(values);
    }

    @Override
    public int hashCode() {
        return block.hashCode() * 31 + values.hashCode();
    }

    @Override
    public String toString() {
        return block.getName() + values;
    }
}
