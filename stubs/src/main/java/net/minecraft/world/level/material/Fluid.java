// Stand-in for Minecraft's Fluid: only used as the tag type here.
package net.minecraft.world.level.material;

public final class Fluid {
    private Fluid() {
    }
}
