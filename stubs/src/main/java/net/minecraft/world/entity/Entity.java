// Stand-in for Minecraft's Entity: position, movement against the host's blocks, passengers, synched data and NBT.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public abstract class Entity {
    private static final AtomicInteger NEXT_ID = new AtomicInteger(1);
    private int id = NEXT_ID.getAndIncrement();
    private UUID uuid = UUID.randomUUID();
    private final EntityType<?> type;
    private Level level;
    protected final SynchedEntityData entityData;
    protected final RandomSource random = RandomSource.create();
    private double x;
    private double y;
    private double z;
    public double xo;
    public double yo;
    public double zo;
    public double xOld;
    public double yOld;
    public double zOld;
    private float yRot;
    private float xRot;
    public float yRotO;
    public float xRotO;
    private Vec3 deltaMovement = Vec3.ZERO;
    private boolean onGround;
    public boolean horizontalCollision;
    public boolean hasImpulse;
    public float fallDistance;
    public int tickCount;
    private final List<Entity> passengers = new ArrayList<>();
    private Entity vehicle;
    private RemovalReason removalReason;
    private Component customName;
    private boolean noGravity;
    private boolean invisible;

    protected Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
        SynchedEntityData.Builder builder = new SynchedEntityData.Builder(this);
        defineSynchedData(builder);
        this.entityData = builder.build();
    }

    protected abstract void defineSynchedData(SynchedEntityData.Builder builder);

    protected abstract void readAdditionalSaveData(CompoundTag tag);

    protected abstract void addAdditionalSaveData(CompoundTag tag);

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public UUID getUUID() {
        return uuid;
    }

    public void setUUID(UUID uuid) {
        this.uuid = uuid;
    }

    public EntityType<?> getType() {
        return type;
    }

    public Level level() {
        return level;
    }

    public void setLevel(Level level) {
        this.level = level;
    }

    public MinecraftServer getServer() {
        return level.getServer();
    }

    public SynchedEntityData getEntityData() {
        return entityData;
    }

    // Position and rotation

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public double getZ() {
        return z;
    }

    public Vec3 position() {
        return new Vec3(x, y, z);
    }

    public BlockPos blockPosition() {
        return BlockPos.containing(x, y, z);
    }

    public void setPos(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public void setPos(Vec3 position) {
        setPos(position.x, position.y, position.z);
    }

    public void moveTo(double x, double y, double z, float yRot, float xRot) {
        setPos(x, y, z);
        this.xo = this.xOld = x;
        this.yo = this.yOld = y;
        this.zo = this.zOld = z;
        setYRot(yRot);
        setXRot(xRot);
        this.yRotO = yRot;
        this.xRotO = xRot;
    }

    public void teleportTo(double x, double y, double z) {
        moveTo(x, y, z, yRot, xRot);
    }

    public float getYRot() {
        return yRot;
    }

    public void setYRot(float yRot) {
        this.yRot = yRot;
    }

    public float getXRot() {
        return xRot;
    }

    public void setXRot(float xRot) {
        this.xRot = xRot;
    }

    public float getViewYRot(float partialTick) {
        return partialTick == 1.0F ? yRot : yRotO + (yRot - yRotO) * partialTick;
    }

    public void setYHeadRot(float yHeadRot) {
    }

    public void setYBodyRot(float yBodyRot) {
    }

    public float getYHeadRot() {
        return 0.0F;
    }

    public Vec3 getLookAngle() {
        return Vec3.directionFromRotation(xRot, yRot);
    }

    public double getEyeY() {
        return y + type.getEyeHeight();
    }

    public Vec3 getEyePosition() {
        return new Vec3(x, getEyeY(), z);
    }

    public double distanceToSqr(Entity other) {
        return position().distanceToSqr(other.position());
    }

    public double distanceToSqr(Vec3 point) {
        return position().distanceToSqr(point);
    }

    public float getBbWidth() {
        return type.getWidth();
    }

    public float getBbHeight() {
        return type.getHeight();
    }

    public AABB getBoundingBox() {
        double half = getBbWidth() / 2.0D;
        return new AABB(x - half, y, z - half, x + half, y + getBbHeight(), z + half);
    }

    // Movement

    public Vec3 getDeltaMovement() {
        return deltaMovement;
    }

    public void setDeltaMovement(Vec3 deltaMovement) {
        this.deltaMovement = deltaMovement;
    }

    public void setDeltaMovement(double dx, double dy, double dz) {
        setDeltaMovement(new Vec3(dx, dy, dz));
    }

    public boolean onGround() {
        return onGround;
    }

    public void setOnGround(boolean onGround) {
        this.onGround = onGround;
    }

    public float maxUpStep() {
        return 0.0F;
    }

    public boolean isNoGravity() {
        return noGravity;
    }

    protected void applyGravity() {
        if (!isNoGravity()) {
            setDeltaMovement(deltaMovement.add(0.0D, -0.04D, 0.0D));
        }
    }

    /** Moves by the offset, stopped by solid blocks axis by axis, stepping up to maxUpStep(). */
    public void move(MoverType moverType, Vec3 offset) {
        Vec3 moved = collide(getBoundingBox(), offset);
        if ((moved.x != offset.x || moved.z != offset.z) && maxUpStep() > 0.0F && (onGround || offset.y < 0.0D)) {
            AABB raised = getBoundingBox();
            double up = collide(raised, new Vec3(0.0D, maxUpStep(), 0.0D)).y;
            Vec3 across = collide(raised.move(0.0D, up, 0.0D), new Vec3(offset.x, 0.0D, offset.z));
            double down = collide(raised.move(across.x, up, across.z), new Vec3(0.0D, -up + Math.min(offset.y, 0.0D), 0.0D)).y;
            Vec3 stepped = new Vec3(across.x, up + down, across.z);
            if (stepped.horizontalDistanceSqr() > moved.horizontalDistanceSqr()) {
                moved = stepped;
            }
        }
        setPos(x + moved.x, y + moved.y, z + moved.z);
        horizontalCollision = moved.x != offset.x || moved.z != offset.z;
        boolean verticalCollision = moved.y != offset.y;
        onGround = verticalCollision && offset.y < 0.0D;
        if (moved.x != offset.x) {
            deltaMovement = new Vec3(0.0D, deltaMovement.y, deltaMovement.z);
        }
        if (moved.z != offset.z) {
            deltaMovement = new Vec3(deltaMovement.x, deltaMovement.y, 0.0D);
        }
        if (verticalCollision) {
            deltaMovement = new Vec3(deltaMovement.x, 0.0D, deltaMovement.z);
        }
        if (onGround) {
            if (fallDistance > 0.0F) {
                float distance = fallDistance;
                fallDistance = 0.0F;
                causeFallDamage(distance, 1.0F, new DamageSource(DamageTypes.FALL));
            }
        } else if (moved.y < 0.0D) {
            // Keeps adding in water too; Minecraft resets fall distance while the entity is in
            // water.
            fallDistance -= (float) moved.y;
        }
    }

    private Vec3 collide(AABB box, Vec3 offset) {
        double dy = clipAxis(box, offset.y, 1);
        box = box.move(0.0D, dy, 0.0D);
        double dx = clipAxis(box, offset.x, 0);
        box = box.move(dx, 0.0D, 0.0D);
        double dz = clipAxis(box, offset.z, 2);
        return new Vec3(dx, dy, dz);
    }

    private double clipAxis(AABB box, double delta, int axis) {
        if (delta == 0.0D) {
            return 0.0D;
        }
        AABB swept = box.expandTowards(axis == 0 ? delta : 0, axis == 1 ? delta : 0, axis == 2 ? delta : 0);
        for (int bx = (int) Math.floor(swept.minX); bx < Math.ceil(swept.maxX); bx++) {
            for (int by = (int) Math.floor(swept.minY); by < Math.ceil(swept.maxY); by++) {
                for (int bz = (int) Math.floor(swept.minZ); bz < Math.ceil(swept.maxZ); bz++) {
                    // Each block that blocks motion counts as a full 1x1x1 cube; Minecraft
                    // collides with each block's own shape, such as a half-height slab.
                    if (!level.getBlockState(new BlockPos(bx, by, bz)).blocksMotion()) {
                        continue;
                    }
                    double[] min = {box.minX, box.minY, box.minZ};
                    double[] max = {box.maxX, box.maxY, box.maxZ};
                    int[] block = {bx, by, bz};
                    boolean overlaps = true;
                    for (int other = 0; other < 3; other++) {
                        if (other != axis && (max[other] <= block[other] || min[other] >= block[other] + 1)) {
                            overlaps = false;
                        }
                    }
                    if (!overlaps) {
                        continue;
                    }
                    if (delta > 0.0D && max[axis] <= block[axis]) {
                        delta = Math.min(delta, block[axis] - max[axis]);
                    } else if (delta < 0.0D && min[axis] >= block[axis] + 1) {
                        delta = Math.max(delta, block[axis] + 1 - min[axis]);
                    }
                }
            }
        }
        return delta;
    }

    public boolean causeFallDamage(float fallDistance, float damageMultiplier, DamageSource source) {
        // Forwards nothing to passengers; Minecraft's base entity passes fall damage on to each of
        // them.
        return false;
    }

    private boolean touchesFluid(String fluid, AABB box) {
        for (int bx = (int) Math.floor(box.minX); bx < Math.ceil(box.maxX); bx++) {
            for (int by = (int) Math.floor(box.minY); by < Math.ceil(box.maxY); by++) {
                for (int bz = (int) Math.floor(box.minZ); bz < Math.ceil(box.maxZ); bz++) {
                    BlockState state = level.getBlockState(new BlockPos(bx, by, bz));
                    if (fluid.equals(state.getBlock().getFluid()) || (fluid.equals("water") && !state.getFluidState().isEmpty())) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public boolean isInWater() {
        return touchesFluid("water", getBoundingBox().inflate(-0.001D));
    }

    public boolean isInWaterOrBubble() {
        // Same as isInWater here; Minecraft also counts bubble columns.
        return isInWater();
    }

    public boolean isInLava() {
        return touchesFluid("lava", getBoundingBox().inflate(-0.001D));
    }

    public boolean isUnderWater() {
        Vec3 eye = getEyePosition();
        return !level.getBlockState(BlockPos.containing(eye)).getFluidState().isEmpty();
    }

    // Ticking

    public void tick() {
        baseTick();
    }

    public void baseTick() {
        xOld = xo = x;
        yOld = yo = y;
        zOld = zo = z;
        yRotO = yRot;
        xRotO = xRot;
        tickCount++;
        if (isInLava()) {
            // Deals Minecraft's 4 points of lava damage but sets no fire.
            hurt(new DamageSource(DamageTypes.LAVA), 4.0F);
        }
        if (y < level.getMinBuildHeight() - 64) {
            // Hurts any entity by 4; in Minecraft a plain entity below the world is discarded and
            // only living ones take this damage.
            hurt(new DamageSource(DamageTypes.FELL_OUT_OF_WORLD), 4.0F);
        }
    }

    public void rideTick() {
        tick();
        if (vehicle != null) {
            vehicle.positionRider(this);
        }
    }

    // Damage and interaction

    public boolean isInvulnerableTo(DamageSource source) {
        // Only removal counts here; Minecraft also checks the invulnerable flag, fire immunity and
        // damage that bypasses invulnerability.
        return isRemoved();
    }

    public boolean hurt(DamageSource source, float amount) {
        // Returns true unless invulnerable; Minecraft's base Entity.hurt always returns false.
        return !isInvulnerableTo(source);
    }

    public InteractionResult interact(Player player, InteractionHand hand) {
        return InteractionResult.PASS;
    }

    public boolean isPickable() {
        return false;
    }

    public boolean isPushable() {
        return false;
    }

    public void push(Entity entity) {
        Vec3 away = position().subtract(entity.position());
        double distance = away.horizontalDistance();
        if (distance > 0.01D) {
            setDeltaMovement(deltaMovement.add(away.x / distance * 0.05D, 0.0D, away.z / distance * 0.05D));
            hasImpulse = true;
        }
    }

    public boolean canCollideWith(Entity entity) {
        // Always false; Minecraft allows it when the other entity can be collided with and shares
        // no vehicle.
        return false;
    }

    public boolean isSpectator() {
        return false;
    }

    public boolean isInvisible() {
        return invisible;
    }

    // Names

    public boolean hasCustomName() {
        return customName != null;
    }

    public Component getCustomName() {
        return customName;
    }

    public void setCustomName(Component customName) {
        this.customName = customName;
    }

    public Component getName() {
        return hasCustomName() ? customName : Component.translatable("entity." + EntityType.getKey(type).toString().replace(':', '.'));
    }

    public Component getDisplayName() {
        return getName();
    }

    // Passengers

    public List<Entity> getPassengers() {
        return List.copyOf(passengers);
    }

    public Entity getFirstPassenger() {
        return passengers.isEmpty() ? null : passengers.get(0);
    }

    public boolean isVehicle() {
        return !passengers.isEmpty();
    }

    public boolean isPassenger() {
        return vehicle != null;
    }

    public Entity getVehicle() {
        return vehicle;
    }

    public LivingEntity getControllingPassenger() {
        return null;
    }

    public boolean isControlledByLocalInstance() {
        return false;
    }

    public boolean startRiding(Entity vehicle) {
        return startRiding(vehicle, false);
    }

    public boolean startRiding(Entity vehicle, boolean force) {
        // Misses Minecraft's check that refuses a vehicle which is itself, further down, riding
        // this entity.
        if (vehicle == this.vehicle || vehicle == this) {
            return false;
        }
        if (!force && (!canRide(vehicle) || !vehicle.canAddPassenger(this))) {
            return false;
        }
        if (isPassenger()) {
            stopRiding();
        }
        this.vehicle = vehicle;
        vehicle.addPassenger(this);
        vehicle.positionRider(this);
        return true;
    }

    protected boolean canRide(Entity vehicle) {
        return true;
    }

    protected boolean canAddPassenger(Entity passenger) {
        return passengers.isEmpty();
    }

    protected void addPassenger(Entity passenger) {
        passengers.add(passenger);
    }

    protected void removePassenger(Entity passenger) {
        passengers.remove(passenger);
    }

    public void stopRiding() {
        if (vehicle != null) {
            Entity old = vehicle;
            vehicle = null;
            old.removePassenger(this);
            if (this instanceof LivingEntity living) {
                Vec3 dismount = old.getDismountLocationForPassenger(living);
                setPos(dismount);
            }
        }
    }

    public void ejectPassengers() {
        for (Entity passenger : getPassengers()) {
            passenger.stopRiding();
        }
    }

    public final void positionRider(Entity passenger) {
        positionRider(passenger, Entity::setPos);
    }

    protected void positionRider(Entity passenger, MoveFunction callback) {
        callback.accept(passenger, x, y + getBbHeight(), z);
    }

    public Vec3 getDismountLocationForPassenger(LivingEntity passenger) {
        return new Vec3(x, getBoundingBox().maxY, z);
    }

    @FunctionalInterface
    public interface MoveFunction {
        void accept(Entity entity, double x, double y, double z);
    }

    // Removal and saving

    public boolean isRemoved() {
        return removalReason != null;
    }

    public void remove(RemovalReason reason) {
        // Only the first call acts, and it always dismounts; Minecraft stops riding only for
        // reasons that destroy the entity.
        if (removalReason == null) {
            removalReason = reason;
            ejectPassengers();
            if (vehicle != null) {
                stopRiding();
            }
            level.onEntityRemoved(this);
        }
    }

    public void discard() {
        remove(RemovalReason.DISCARDED);
    }

    public boolean shouldBeSaved() {
        return removalReason == null || removalReason.shouldSave();
    }

    /** Writes the entity's id, position, rotation, motion, name and subclass data. */
    public CompoundTag saveWithoutId(CompoundTag tag) {
        // Uses flat keys and a UUID string; Minecraft writes Pos, Motion and Rotation lists, an
        // int-array UUID and a JSON custom name, so tags do not carry over.
        tag.putDouble("X", x);
        tag.putDouble("Y", y);
        tag.putDouble("Z", z);
        tag.putFloat("Yaw", yRot);
        tag.putFloat("Pitch", xRot);
        tag.putDouble("MotionX", deltaMovement.x);
        tag.putDouble("MotionY", deltaMovement.y);
        tag.putDouble("MotionZ", deltaMovement.z);
        tag.putString("UUID", uuid.toString());
        if (customName != null) {
            tag.putString("CustomName", customName.getString());
        }
        addAdditionalSaveData(tag);
        return tag;
    }

    public void load(CompoundTag tag) {
        moveTo(tag.getDouble("X"), tag.getDouble("Y"), tag.getDouble("Z"), tag.getFloat("Yaw"), tag.getFloat("Pitch"));
        setDeltaMovement(tag.getDouble("MotionX"), tag.getDouble("MotionY"), tag.getDouble("MotionZ"));
        if (tag.contains("UUID")) {
            uuid = UUID.fromString(tag.getString("UUID"));
        }
        if (tag.contains("CustomName")) {
            customName = Component.literal(tag.getString("CustomName"));
        }
        readAdditionalSaveData(tag);
    }

    public enum RemovalReason {
        KILLED(true), DISCARDED(true), UNLOADED_TO_CHUNK(false), CHANGED_DIMENSION(false);

        private final boolean destroy;

        RemovalReason(boolean destroy) {
            this.destroy = destroy;
        }

        /**
         * Any non-destroying reason saves here, CHANGED_DIMENSION included; in Minecraft only
         * UNLOADED_TO_CHUNK does.
         */
        public boolean shouldSave() {
            return !destroy;
        }
    }
}
