// Stand-in for Minecraft's BlockStateProperties.
package net.minecraft.world.level.block.state.properties;

public final class BlockStateProperties {
    /**
     * The default 15 belongs to this stub; Minecraft properties carry no default.
     */
    public static final IntegerProperty LEVEL = new IntegerProperty("level", 0, 15, 15);
    public static final BooleanProperty WATERLOGGED = new BooleanProperty("waterlogged");

    private BlockStateProperties() {
    }
}
