// Stand-in for Minecraft's DismountHelper: finds a free spot with a floor for a dismounting entity.
package net.minecraft.world.entity.vehicle;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public final class DismountHelper {
    private DismountHelper() {
    }

    /**
     * In this stub allowDangerous is ignored, and Minecraft uses it to reject spots with dangerous
     * blocks.
     */
    public static Vec3 findSafeDismountLocation(EntityType<?> type, Level level, BlockPos pos, boolean allowDangerous) {
        if (!level.getBlockState(pos.below()).blocksMotion()) {
            return null;
        }
        double half = type.getWidth() / 2.0D;
        Vec3 spot = Vec3.atBottomCenterOf(pos);
        AABB box = new AABB(spot.x - half, spot.y, spot.z - half, spot.x + half, spot.y + type.getHeight(), spot.z + half);
        return level.noBlockCollision(box) ? spot : null;
    }
}
