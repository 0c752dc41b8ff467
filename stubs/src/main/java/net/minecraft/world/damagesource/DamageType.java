// Stand-in for Minecraft's DamageType: only used as a key type.
package net.minecraft.world.damagesource;

public final class DamageType {
    private DamageType() {
    }
}
