// Stand-in for Minecraft's BlockParticleOption: block-coloured particles.
package net.minecraft.core.particles;

import net.minecraft.world.level.block.state.BlockState;

public record BlockParticleOption(ParticleType getType, BlockState state) implements ParticleOptions {
}
