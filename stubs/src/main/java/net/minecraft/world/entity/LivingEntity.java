// Stand-in for Minecraft's LivingEntity: movement input, body and head rotation, health.
package net.minecraft.world.entity;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.level.Level;

public abstract class LivingEntity extends Entity {
    public float xxa;
    public float zza;
    public float yBodyRot;
    public float yHeadRot;
    private float health = 20.0F;

    protected LivingEntity(EntityType<?> type, Level level) {
        super(type, level);
    }

    @Override
    public void setYBodyRot(float yBodyRot) {
        this.yBodyRot = yBodyRot;
    }

    @Override
    public void setYHeadRot(float yHeadRot) {
        this.yHeadRot = yHeadRot;
    }

    @Override
    public float getYHeadRot() {
        return yHeadRot;
    }

    public float getHealth() {
        return health;
    }

    /**
     * Any value is stored as given, unlike Minecraft, which clamps health between zero and the
     * maximum health.
     */
    public void setHealth(float health) {
        this.health = health;
    }

    @Override
    public boolean hurt(DamageSource source, float amount) {
        if (!super.hurt(source, amount) || amount <= 0.0F) {
            return false;
        }
        health = Math.max(0.0F, health - amount);
        return true;
    }
}
