// Stand-in for Minecraft's IntegerProperty: an int property within bounds.
package net.minecraft.world.level.block.state.properties;

public class IntegerProperty extends Property<Integer> {
    private final int min;
    private final int max;

    public IntegerProperty(String name, int min, int max, int defaultValue) {
        // Unlike Minecraft, bad bounds such as max not above min are accepted.
        super(name, defaultValue);
        this.min = min;
        this.max = max;
    }

    public boolean isValid(int value) {
        return value >= min && value <= max;
    }
}
