// Stand-in for Minecraft's Options: the client options the mod reads.
package net.minecraft.client;

public class Options {
    /** Every key mapping the loaders registered, in order. */
    public final java.util.List<KeyMapping> keyMappings = new java.util.ArrayList<>();
    private final OptionInstance<Boolean> entityShadows = new OptionInstance<>(true);

    public OptionInstance<Boolean> entityShadows() {
        return entityShadows;
    }
}
