// Stand-in for Minecraft's ParticleTypes.
package net.minecraft.core.particles;

public final class ParticleTypes {
    public static final ParticleType BLOCK = new ParticleType("block");
    public static final ParticleType DUST = new ParticleType("dust");
    public static final SimpleParticleType END_ROD = new SimpleParticleType(new ParticleType("end_rod"));

    private ParticleTypes() {
    }
}
