// Stand-in for Minecraft's Abilities: creative building and build permission.
package net.minecraft.world.entity.player;

public class Abilities {
    /**
     * Minecraft has more flags, such as flying and invulnerable.
     */
    public boolean instabuild;
    public boolean mayBuild = true;
}
