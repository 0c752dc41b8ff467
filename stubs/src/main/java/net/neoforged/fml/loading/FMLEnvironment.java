// Stand-in for NeoForge's FMLEnvironment: the side, set by the host's NeoForge loader before mods are built.
package net.neoforged.fml.loading;

import net.neoforged.api.distmarker.Dist;

public final class FMLEnvironment {
    /**
     * Mutable and CLIENT by default; NeoForge's field is final.
     */
    public static Dist dist = Dist.CLIENT;

    private FMLEnvironment() {
    }
}
