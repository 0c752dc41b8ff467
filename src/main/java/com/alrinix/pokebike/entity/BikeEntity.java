/*
 * Runs a rideable bike entity on both game sides. On the server each tick takes the rider's input
 * stored by setServerInput, then applies gravity, movement, friction and a parking brake. The same
 * tick wears durability by distance and by falls, throws the rider out of water or lava, and
 * places or removes light blocks ahead of the bike as a headlight. On the client the riding
 * player's own instance predicts the same movement, sends its input through PokeBikeNetwork and
 * spawns particles. Synced entity data carries the decorative flag, speed multiplier, headlight
 * state and durability so both sides agree. Player interaction routes to wrench repair, shift
 * pickup into an item, recolor into another bike item, or mounting, each under ownership rules.
 */
package com.alrinix.pokebike.entity;

import com.alrinix.pokebike.PokeBike;
import com.alrinix.pokebike.config.PokeBikeConfig;
import com.alrinix.pokebike.item.PokeBikeItemData;
import com.alrinix.pokebike.item.PokeBikeItems;
import com.alrinix.pokebike.network.PokeBikeNetwork;
import com.alrinix.pokebike.world.DecorativeBikeManager;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundSetActionBarTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetEntityMotionPacket;
import net.minecraft.network.protocol.game.ClientboundTeleportEntityPacket;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.vehicle.DismountHelper;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LightBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;
import org.joml.Vector3f;

import software.bernie.geckolib.animatable.GeoEntity;
import software.bernie.geckolib.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.animation.AnimatableManager;
import software.bernie.geckolib.animation.AnimationController;
import software.bernie.geckolib.animation.PlayState;
import software.bernie.geckolib.animation.RawAnimation;
import software.bernie.geckolib.util.GeckoLibUtil;

/**
 * One instance per placed bike; durability, owner and custom name live here while placed and are
 * copied into a fresh item stack whenever the bike is picked up or recolored. Movement runs on the
 * server and is also predicted on the riding player's client; both paths share the synced speed
 * multiplier and durability so their results match.
 */
public class BikeEntity extends Entity implements GeoEntity {
    /**
     * NBT keys written by addAdditionalSaveData; readAdditionalSaveData falls back to a default
     * for each key that is absent, so bikes saved without durability, owner or distance remainder
     * still load.
     */
    private static final String DECORATIVE_TAG = "Decorative";
    private static final String DECORATIVE_ID_TAG = "DecorativeId";
    private static final String HEADLIGHT_TAG = "Headlight";
    private static final String BIKE_DURABILITY_TAG = "BikeDurability";
    private static final String BIKE_MAX_DURABILITY_TAG = "BikeMaxDurability";
    private static final String BIKE_OWNER_TAG = "BikeOwner";
    private static final String BIKE_DISTANCE_WEAR_REMAINDER_TAG = "BikeDistanceWearRemainder";

    public static final int DEFAULT_BIKE_DURABILITY = 100;

    /**
     * Added to half the bike's height in getPassengerAttachmentOffset to lower the seat.
     */
    private static final float PASSENGER_OFFSET = -0.3F;
    /**
     * Negative Z before rotating by yaw puts the rider 0.31 blocks behind the bike's centre along
     * its heading.
     */
    private static final double PASSENGER_Z_OFFSET = -0.31D;
    /**
     * Horizontal speed in blocks per tick that handlePassengerInput sets before the move; with a
     * multiplier of 1.0 the bike covers 0.8 blocks per tick, 16 blocks per second at 20 ticks per
     * second.
     */
    private static final double MOVE_SPEED = 0.80D;
    private static final float STEP_HEIGHT = 1.0F;
    /**
     * The rider takes a quarter of the fall damage computed in causeFallDamage.
     */
    private static final float FALL_DAMAGE_REDUCTION = 0.25F;
    /**
     * Minimum ticks between two water or lava warnings sent to the rider; ejection still happens
     * during the cooldown.
     */
    private static final int LIQUID_MESSAGE_COOLDOWN_TICKS = 100;
    private static final int DUST_PARTICLE_INTERVAL_TICKS = 4;
    private static final int MATERIAL_PARTICLE_INTERVAL_TICKS = 12;
    /**
     * Per-tick velocity multipliers used by applyFriction; Y is 1.0, so vertical speed is changed
     * only by gravity and collisions.
     */
    private static final Vector3f DECELERATION = new Vector3f(0.65F, 1.0F, 0.65F);
    /**
     * Upper and lower bounds, in degrees per tick, for how far rotateTowards turns the bike toward
     * the rider's view on the client.
     */
    private static final float PASSENGER_ROTATION_LERP_STEP = 40.0F;
    private static final float PASSENGER_MIN_ROTATION_LERP_STEP = 8.0F;
    /**
     * Caps how many blocks one tick can add to distance wear, so a teleport or other large jump
     * counts as at most 8 blocks.
     */
    private static final double MAX_DISTANCE_WEAR_PER_TICK = 8.0D;

    /**
     * Highest light level a headlight block gets, whatever headlightLevel is set to in the config.
     */
    private static final int HEADLIGHT_PROJECTED_LIGHT_LEVEL = 15;
    /**
     * Degrees of turn since the last headlight update that force an immediate recompute instead of
     * waiting for the throttle.
     */
    private static final float HEADLIGHT_YAW_UPDATE_THRESHOLD = 4.0F;
    /**
     * Each row is {distance ahead along the heading in blocks, vertical adjustment added to 0.95
     * above the feet}. Nine rows plus the lamp point give at most ten light targets per update.
     */
    private static final double[][] HEADLIGHT_PROJECTED_LIGHT_OFFSETS = {
        {0.75D, -0.30D},
        {1.85D, -0.35D},
        {3.25D, -0.45D},
        {5.00D, -0.55D},
        {7.00D, -0.65D},
        {9.00D, -0.72D},
        {11.25D, -0.78D},
        {13.25D, -0.84D},
        {15.00D, -0.90D}
    };

    /**
     * Looping clip named "animation", played by the movement controller at a speed tied to ground
     * speed.
     */
    private static final RawAnimation BIKE_LOOP =
            RawAnimation.begin().thenLoop("animation");

    /**
     * Written only by the server tick (syncToClients) and by stopBikeAfterDismount, so clients see
     * whether the rider is giving input.
     */
    private static final EntityDataAccessor<Boolean> DATA_MOVEMENT_INPUT =
            SynchedEntityData.defineId(BikeEntity.class, EntityDataSerializers.BOOLEAN);

    /**
     * Synced so the client tick also takes the frozen decorative branch.
     */
    private static final EntityDataAccessor<Boolean> DATA_DECORATIVE =
            SynchedEntityData.defineId(BikeEntity.class, EntityDataSerializers.BOOLEAN);

    /**
     * Read by getEffectiveSpeedMultiplier on both sides, so client prediction uses the same speed
     * as the server.
     */
    private static final EntityDataAccessor<Float> DATA_SPEED_MULTIPLIER =
            SynchedEntityData.defineId(BikeEntity.class, EntityDataSerializers.FLOAT);

    private static final EntityDataAccessor<Boolean> DATA_HEADLIGHT_ON =
            SynchedEntityData.defineId(BikeEntity.class, EntityDataSerializers.BOOLEAN);

    /**
     * Both durability values start at the configured maximum; the getters clamp whatever is
     * stored.
     */
    private static final EntityDataAccessor<Integer> DATA_BIKE_DURABILITY =
            SynchedEntityData.defineId(BikeEntity.class, EntityDataSerializers.INT);
    private static final EntityDataAccessor<Integer> DATA_BIKE_MAX_DURABILITY =
            SynchedEntityData.defineId(BikeEntity.class, EntityDataSerializers.INT);

    private final AnimatableInstanceCache cache =
            GeckoLibUtil.createInstanceCache(this);

    // Hard server-side freeze used immediately after unmounting.
    private int dismountFreezeTicks = 0;

    // Last committed position and velocity.
    private Vec3 committedPos = Vec3.ZERO;
    private Vec3 committedVel = Vec3.ZERO;

    /**
     * Smoothed animation playback factor, kept between 0 and 3 by the controller; reset to 0
     * whenever the animation stops.
     */
    private float animSpeedSmoothed = 1.0F;
    /**
     * Counts consecutive controller evaluations with speed below the stop threshold; any faster
     * evaluation resets it to 0.
     */
    private int animStopDelayTicks = 0;

    /**
     * serverStrafe, serverForward and serverYaw hold the latest input given to setServerInput; on
     * the server handlePassengerInput overwrites serverYaw each tick with the passenger's yaw.
     */
    private float serverStrafe;
    private float serverForward;
    private float serverYaw;
    /**
     * True when the input vector's squared length exceeds 1e-6; gates distance wear and dust
     * particles.
     */
    private boolean hasMovementInput;
    /**
     * wasInWater and wasInLava hold the previous tick's state, so handleLiquidContact reacts only
     * on the tick the bike enters a liquid.
     */
    private boolean wasInWater;
    private boolean wasInLava;
    private int liquidMessageCooldownTicks;
    private int dustParticleCooldownTicks;
    private int materialParticleCooldownTicks;
    /**
     * Null whenever the bike is not decorative; setDecorative drops the id when the flag is false.
     */
    private String decorativeId;
    /**
     * First cell of the last placed light set; cleared alongside the array so both are removed.
     */
    private BlockPos headlightLightPos;
    /**
     * Cells holding light blocks placed by the last update; never null, emptied by
     * clearHeadlightLightBlock.
     */
    private BlockPos[] headlightLightPositions = new BlockPos[0];
    /**
     * Starts false, so the first clear after spawn or load also scans the heading's candidate
     * cells; set back to false each time lights are placed.
     */
    private boolean headlightLightCandidatesCleared;
    /**
     * Block position and yaw at the last recompute; NaN yaw forces the next update to recompute
     * because Float.isFinite(NaN) is false.
     */
    private BlockPos lastHeadlightUpdatePos;
    private float lastHeadlightUpdateYaw = Float.NaN;
    private int headlightUpdateCooldownTicks;
    /**
     * Set by returnBikeToPlayer and breakInLava just before the bike goes away, so removePassenger
     * does not hand out a second item for the same bike.
     */
    private boolean suppressAutoReturnOnNextDismount;
    /**
     * Makes breakInLava run once even when both the tick's lava check and lava damage reach it.
     */
    private boolean lavaBreakHandled;
    /**
     * Null means unowned, and then every ownership check passes.
     */
    private java.util.UUID ownerUuid;
    /**
     * Blocks ridden that have not yet become durability damage; trackDistanceDurabilityWear keeps
     * it below blocksPerDamage.
     */
    private double distanceDurabilityRemainder;
    /**
     * Downward distance summed while airborne, cleared on landing or when fall wear is disabled.
     */
    private float trackedFallDistance;
    private boolean wasOnGroundForFallTracking = true;
    /**
     * Tick of the last fall durability hit; starting at -1000 keeps it from matching tickCount on
     * the first fall.
     */
    private int lastFallDurabilityDamageTick = -1000;

    public BikeEntity(EntityType<? extends BikeEntity> entityType, Level level) {
        super(entityType, level);
    }

    /**
     * Always the red texture path, whichever entity type this instance has.
     */
    public ResourceLocation getBikeTexture() {
        return PokeBike.id("textures/entity/red_bike.png");
    }

    /**
     * Always the red bike item; returnBikeToPlayer builds the picked-up stack from it and
     * recolorBike compares against it.
     */
    public Item getBikeItem() {
        return PokeBikeItems.RED_BIKE.get();
    }

    // Let the rider hop small blocks on this bike.
    @Override
    public float maxUpStep() {
        return STEP_HEIGHT;
    }

    /**
     * Both durability entries start at the configured maximum, so a newly spawned bike is at full
     * durability until save data or item data overrides it.
     */
    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        builder.define(DATA_MOVEMENT_INPUT, false);
        builder.define(DATA_DECORATIVE, false);
        builder.define(DATA_SPEED_MULTIPLIER, 1.0F);
        builder.define(DATA_HEADLIGHT_ON, false);
        builder.define(DATA_BIKE_DURABILITY, getConfiguredMaxDurability());
        builder.define(DATA_BIKE_MAX_DURABILITY, getConfiguredMaxDurability());
    }

    /**
     * Stores input only; it takes effect on the next tick through handlePassengerInput, and on the
     * server the yaw is replaced by the passenger's own yaw there.
     */
    public void setServerInput(float strafe, float forward, float yaw) {
        this.serverStrafe = strafe;
        this.serverForward = forward;
        this.serverYaw = yaw;
    }

    /**
     * The distance remainder is written as at least 0; the owner is written as a UUID string only
     * when set.
     */
    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        tag.putBoolean(DECORATIVE_TAG, isDecorative());
        if (decorativeId != null && !decorativeId.isBlank()) {
            tag.putString(DECORATIVE_ID_TAG, decorativeId);
        }
        tag.putBoolean(HEADLIGHT_TAG, isHeadlightOn());
        tag.putInt(BIKE_DURABILITY_TAG, getBikeDurability());
        tag.putInt(BIKE_MAX_DURABILITY_TAG, getBikeMaxDurability());
        tag.putDouble(BIKE_DISTANCE_WEAR_REMAINDER_TAG, Math.max(0.0D, this.distanceDurabilityRemainder));

        if (this.ownerUuid != null) {
            tag.putString(BIKE_OWNER_TAG, this.ownerUuid.toString());
        }
    }

    /**
     * Max durability is set before current durability because setBikeDurability clamps to the
     * current max; with saved max 200 and durability 150, setting durability first against a
     * default max of 100 would keep only 100.
     */
    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        setDecorative(
                tag.getBoolean(DECORATIVE_TAG),
                tag.contains(DECORATIVE_ID_TAG) ? tag.getString(DECORATIVE_ID_TAG) : null
        );
        setHeadlightOn(tag.getBoolean(HEADLIGHT_TAG));
        int maxDurability = tag.contains(BIKE_MAX_DURABILITY_TAG)
                ? tag.getInt(BIKE_MAX_DURABILITY_TAG)
                : getConfiguredMaxDurability();

        setBikeMaxDurability(maxDurability);
        setBikeDurability(tag.contains(BIKE_DURABILITY_TAG)
                ? tag.getInt(BIKE_DURABILITY_TAG)
                : getBikeMaxDurability());
        // Clamped to [0, blocksPerDamage - 1]; with 50 blocks per damage a stored 75.0 loads as
        // 49.0, so a config change cannot leave a remainder big enough for several hits at once.
        this.distanceDurabilityRemainder = tag.contains(BIKE_DISTANCE_WEAR_REMAINDER_TAG)
                ? Mth.clamp(tag.getDouble(BIKE_DISTANCE_WEAR_REMAINDER_TAG), 0.0D, Math.max(1, PokeBikeConfig.get().bikeDistanceDurabilityBlocks) - 1.0D)
                : 0.0D;
        this.ownerUuid = readOwner(tag);
        // Light positions from before the load are not known, so tracking restarts empty and the
        // next clear relies on the candidate scan to find leftovers.
        this.headlightLightPos = null;
        this.headlightLightPositions = new BlockPos[0];
        this.lastHeadlightUpdatePos = null;
        this.lastHeadlightUpdateYaw = Float.NaN;
        this.lavaBreakHandled = false;
        this.trackedFallDistance = 0.0F;
        this.wasOnGroundForFallTracking = true;
        this.lastFallDurabilityDamageTick = -1000;

        // With headlightLightCandidatesCleared still false after load, this clear scans the saved
        // heading and removes light blocks left there.
        if (!level().isClientSide && !isHeadlightOn()) {
            clearHeadlightLightBlock();
        }
    }

    @Override
    public void tick() {
        super.tick();

        // Decorative bikes never move: velocity is zeroed every tick and move is never called, and
        // on the server any headlight light is removed.
        if (isDecorative()) {
            if (!level().isClientSide) {
                clearHeadlightLightBlock();
            }

            setDeltaMovement(Vec3.ZERO);
            this.yRotO = this.getYRot();
            this.setYBodyRot(this.getYRot());
            this.setYHeadRot(this.getYRot());
            return;
        }

        // Server order matters: input sets horizontal velocity, the brake zeroes it when
        // riderless, gravity adds downward speed, then move. Wear tracking compares against the
        // pre-move position, and friction, the brake, liquid checks and lights follow.
        if (!level().isClientSide) {
            refreshSyncedConfig();

            if (liquidMessageCooldownTicks > 0) {
                liquidMessageCooldownTicks--;
            }

            // As soon as the player dismounts, this entity stops being moved by the client.
            // Skip one server tick of input and movement so it cannot drift away.
            if (dismountFreezeTicks > 0) {
                dismountFreezeTicks--;
                storeServerStateNow();
                return;
            }

            handlePassengerInput(true, true);
            applyParkingBrake();
            applyGravity();
            // Captured after gravity and before move, so trackServerDurabilityWear sees exactly
            // this tick's displacement.
            Vec3 positionBeforeMove = position();

            this.move(MoverType.SELF, this.getDeltaMovement());

            trackServerDurabilityWear(positionBeforeMove);

            applyFriction();
            // Applied again after the move in case anything during the tick left horizontal speed
            // on a riderless bike.
            applyParkingBrake();
            handleLiquidContact();
            updateHeadlightLightBlock();

            // Returns before updateOrientation because breakInLava discards the bike.
            if (PokeBikeConfig.get().bikeLavaBreaksInstantly && isInLava() && !isRemoved()) {
                breakInLava();
                return;
            }
        } else {
            // Only the riding player's own client predicts; other clients call
            // handlePassengerInput with applyMovement false, which updates rotation and the input
            // flag but leaves velocity alone.
            boolean predict = this.isControlledByLocalInstance();

            handlePassengerInput(predict, false);
            applyParkingBrake();

            if (predict) {
                applyGravity();
                this.move(MoverType.SELF, this.getDeltaMovement());
                applyFriction();
                applyParkingBrake();

                // Local prediction is only temporary.
                // The server packet/state is still the authority.
                storeServerStateNow();
            }

            // Particles are spawned on the client side only, for every client, predicting or not.
            spawnMovementDustParticles();
            spawnMaterialBikeParticles();
        }

        updateOrientation();
    }

    /**
     * autoReturn is computed before super.removePassenger because getControllingPassenger stops
     * returning this passenger once it is removed. Then the bike is stopped and frozen, the
     * headlight may be switched off, and either an item is returned or the resting state is
     * committed and broadcast.
     */
    @Override
    protected void removePassenger(Entity passenger) {
        boolean controllingPassenger = passenger == getControllingPassenger();
        boolean autoReturn = !level().isClientSide
                && controllingPassenger
                && passenger instanceof Player
                && PokeBikeConfig.get().autoReturnBikeToInventoryOnDismount
                && !isDecorative()
                && !isRemoved()
                && !suppressAutoReturnOnNextDismount;

        // Clears stored input and velocity so the next server tick does not keep driving with the
        // rider's last keys.
        stopBikeAfterDismount();

        if (!level().isClientSide) {
            commitServerStateForDismount();
            requestOneTickFreezeAfterDismount();

            if (PokeBikeConfig.get().autoTurnOffHeadlightOnDismount && controllingPassenger) {
                setHeadlightOn(false);
            }
        }

        super.removePassenger(passenger);

        // returnBikeToPlayer discards the bike, so the state broadcast below is skipped for a bike
        // that is gone.
        if (autoReturn && passenger instanceof Player player && !isRemoved()) {
            returnBikeToPlayer(player);
            return;
        }

        // Teleport and motion packets make every tracking client snap to the server's resting
        // position instead of its own predicted one.
        if (!level().isClientSide) {
            commitServerStateForDismount();
            syncServerStateToTrackersNow();
        }
    }

    @Override
    public boolean isPickable() {
        return true;
    }

    /**
     * Decorative bikes take only out-of-world damage. Others take out-of-world damage always and
     * lava damage only when lava breaks bikes instantly, and every other source is ignored.
     */
    @Override
    public boolean isInvulnerableTo(DamageSource source) {
        if (isDecorative()) {
            return !source.is(DamageTypes.FELL_OUT_OF_WORLD);
        }

        if (source.is(DamageTypes.LAVA)) {
            return !PokeBikeConfig.get().bikeLavaBreaksInstantly;
        }

        if (source.is(DamageTypes.FELL_OUT_OF_WORLD)) {
            return false;
        }

        return true;
    }

    /**
     * Past the invulnerability check only lava and out-of-world damage reach here; damage on the
     * client is reported as not applied.
     */
    @Override
    public boolean hurt(DamageSource source, float amount) {
        if (isInvulnerableTo(source)) {
            return false;
        }

        if (!level().isClientSide && !isRemoved()) {
            if (isDecorative()) {
                if (source.is(DamageTypes.FELL_OUT_OF_WORLD)) {
                    // Decorative bikes are unregistered before discarding, so the manager does not
                    // keep a removed entity.
                    DecorativeBikeManager.unregisterDecorativeBike(this);
                    discard();
                    return true;
                }

                return false;
            }

            if (source.is(DamageTypes.LAVA)) {
                if (PokeBikeConfig.get().bikeLavaBreaksInstantly) {
                    breakInLava();
                }

                return true;
            }

            // A non-decorative bike that falls out of the world is discarded without returning an
            // item.
            if (source.is(DamageTypes.FELL_OUT_OF_WORLD)) {
                discard();
                return true;
            }
        }

        return false;
    }

    @Override
    public boolean canCollideWith(Entity entity) {
        return true;
    }

    /**
     * Parked or decorative bikes cannot be shoved; only a ridden bike reacts to entity pushes.
     */
    @Override
    public boolean isPushable() {
        return !isDecorative() && getControllingPassenger() != null;
    }

    @Override
    public void push(Entity entity) {
        if (isDecorative() || getControllingPassenger() == null) {
            return;
        }

        super.push(entity);
    }

    /**
     * The bike itself never rides another entity.
     */
    @Override
    protected boolean canRide(Entity entity) {
        return false;
    }

    /**
     * Player riders are placed at the rotated attachment offset; with yaw 0 the offset (0, h,
     * -0.31) puts the rider 0.31 blocks toward -Z, behind a bike facing +Z. The body yaw is
     * matched to the bike's.
     */
    @Override
    protected void positionRider(Entity rider, Entity.MoveFunction callback) {
        if (rider instanceof Player) {
            double riderOffset = this.getPassengerAttachmentOffset(rider);
            Vec3 attachment =
                    new Vec3(0.0D, riderOffset, PASSENGER_Z_OFFSET)
                            .yRot(-this.getYRot() * ((float) Math.PI / 180F));

            callback.accept(
                    rider,
                    this.getX() + attachment.x,
                    this.getY() + attachment.y,
                    this.getZ() + attachment.z
            );

            if (rider instanceof LivingEntity living) {
                living.setYBodyRot(this.getYRot());
            }
        } else {
            super.positionRider(rider, callback);
        }
    }

    /**
     * Mounting needs a non-decorative, empty bike, a player rider allowed by the ownership mode,
     * no contact with water or lava, and, when durability is enabled, a bike that is not broken.
     */
    @Override
    protected boolean canAddPassenger(Entity passenger) {
        if (isDecorative()) {
            return false;
        }

        return (!PokeBikeConfig.get().bikeDurabilityEnabled || !isBikeBroken())
                && this.getPassengers().isEmpty()
                && passenger instanceof Player player
                && canRideBike(player)
                && !isTouchingLiquid();
    }

    /**
     * Only the first passenger counts, and null comes back when there is none or it is not a
     * living entity.
     */
    public LivingEntity getControllingPassenger() {
        Entity passenger = this.getFirstPassenger();
        return passenger instanceof LivingEntity living ? living : null;
    }

    /**
     * Checked in order: decorative swallow, wrench repair, empty-hand shift pickup, recolor item,
     * broken-bike message, then mounting. Each branch returns success on the client and a consumed
     * result on the server, and ownership denials return a consumed result.
     */
    @Override
    public InteractionResult interact(Player player, InteractionHand hand) {
        if (isDecorative()) {
            return InteractionResult.sidedSuccess(level().isClientSide);
        }

        ItemStack heldItem = player.getItemInHand(hand);

        boolean isWrench = heldItem.is(PokeBikeItems.WRENCH.get());
        boolean isEmptyHand = heldItem.isEmpty();
        boolean isShiftPickup = player.isShiftKeyDown() && isEmptyHand;

        Item recolorItem = getRecolorItem(heldItem);

        if (isWrench) {
            if (!level().isClientSide && !isRemoved()) {
                tryRepair(player, hand, heldItem);
            }

            return InteractionResult.sidedSuccess(level().isClientSide);
        }

        // isPickupBlockedByRider always answers false on the client, so only the server refuses a
        // pickup while a player rides.
        if (isShiftPickup) {
            if (isPickupBlockedByRider()) {
                return InteractionResult.sidedSuccess(level().isClientSide);
            }

            if (!level().isClientSide && !isRemoved()) {
                if (!canPickupBike(player)) {
                    sendActionBar(player, Component.translatable("message.pokebike.ownership.pickup_denied"));
                    return InteractionResult.sidedSuccess(false);
                }

                returnBikeToPlayer(player);
            }

            return InteractionResult.sidedSuccess(level().isClientSide);
        }

        if (recolorItem != null) {
            if (!level().isClientSide && !isRemoved()) {
                if (!canPickupBike(player)) {
                    sendActionBar(player, Component.translatable("message.pokebike.ownership.pickup_denied"));
                    return InteractionResult.sidedSuccess(false);
                }

                recolorBike(player, hand, heldItem, recolorItem);
            }

            return InteractionResult.sidedSuccess(level().isClientSide);
        }

        if (PokeBikeConfig.get().bikeDurabilityEnabled && isBikeBroken()) {
            if (!level().isClientSide) {
                sendActionBar(player, Component.translatable("message.pokebike.bike.broken"));
            }

            return InteractionResult.sidedSuccess(level().isClientSide);
        }

        // Mounting happens only on the server and only when nobody rides; the client's success
        // result just acknowledges the click.
        if (this.getControllingPassenger() == null && !level().isClientSide) {
            if (!canRideBike(player)) {
                sendActionBar(player, Component.translatable("message.pokebike.ownership.ride_denied"));
                return InteractionResult.sidedSuccess(false);
            }

            // Mounting while touching liquid is refused silently, since handleLiquidContact would
            // throw the rider off again.
            if (isTouchingLiquid()) {
                return InteractionResult.sidedSuccess(level().isClientSide);
            }

            player.startRiding(this);
        }

        return InteractionResult.sidedSuccess(level().isClientSide);
    }

    /**
     * Tries the four horizontal neighbours in Direction.Plane.HORIZONTAL order, then the bike's
     * own block, and only then the default location from Entity.
     */
    @Override
    public Vec3 getDismountLocationForPassenger(LivingEntity passenger) {
        BlockPos basePos = this.blockPosition();

        for (Direction direction : Direction.Plane.HORIZONTAL) {
            Vec3 candidate = DismountHelper.findSafeDismountLocation(
                    passenger.getType(),
                    this.level(),
                    basePos.relative(direction),
                    false
            );

            if (candidate != null) {
                return candidate;
            }
        }

        Vec3 fallback =
                DismountHelper.findSafeDismountLocation(
                        passenger.getType(),
                        this.level(),
                        basePos,
                        false
                );

        return fallback != null ? fallback : super.getDismountLocationForPassenger(passenger);
    }

    /**
     * The movement controller stops when there is no rider or the bike is broken with durability
     * enabled. Otherwise it maps horizontal speed to playback speed: at 0.2 blocks per tick the
     * target is 2.0, and from a smoothed 1.0 one evaluation moves it to 1.0 + 0.18 × (2.0 - 1.0) =
     * 1.18.
     */
    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        controllers.add(
                new AnimationController<>(
                        this,
                        "movement",
                        0,
                        state -> {
                            if (!this.isVehicle()
                                    || this.getControllingPassenger() == null
                                    || (PokeBikeConfig.get().bikeDurabilityEnabled && isBikeBroken())) {
                                animSpeedSmoothed = 0.0F;
                                animStopDelayTicks = 0;
                                return PlayState.STOP;
                            }

                            double speed = this.getDeltaMovement().horizontalDistance();

                            double stopThreshold = 0.0025D;
                            double baseSpeed = 0.10D;

                            float target = (float) (speed / baseSpeed);
                            target = Mth.clamp(target, 0.0F, 3.0F);

                            // Smooth changes a little so the wheel doesn't jitter.
                            float smoothing = 0.18F;
                            animSpeedSmoothed = Mth.lerp(smoothing, animSpeedSmoothed, target);

                            // Give a few ticks of "still moving" time so brief stops don't hard-snap.
                            if (speed < stopThreshold) {
                                animStopDelayTicks++;
                            } else {
                                animStopDelayTicks = 0;
                            }

                            // Stopping needs more than eight slow evaluations in a row and a
                            // smoothed factor under 0.08, so brief pauses keep the wheels turning.
                            if (animStopDelayTicks > 8 && animSpeedSmoothed < 0.08F) {
                                animSpeedSmoothed = 0.0F;
                                return PlayState.STOP;
                            }

                            // Playback never drops below 0.08 while the animation continues, so a
                            // slow bike still shows motion.
                            state.getController().setAnimationSpeed(Math.max(0.08F, animSpeedSmoothed));
                            state.setAndContinue(BIKE_LOOP);
                            return PlayState.CONTINUE;
                        }
                )
        );
    }

    /**
     * The entity's tickCount serves as GeckoLib's animation clock.
     */
    @Override
    public double getTick(Object o) {
        return this.tickCount;
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return this.cache;
    }

    /**
     * Server only. A fall above the safe height wears the bike and hurts a player rider with a
     * quarter of the excess. With safe height 3, fall 7.5 and multiplier 1: ceil(4.5) = 5 and 5 ×
     * 1 × 0.25 = 1.25 damage. damageBikeFromFall's same-tick guard keeps this from stacking with
     * trackFallDurabilityWear.
     */
    @Override
    public boolean causeFallDamage(float fallDistance, float damageMultiplier, DamageSource source) {
        if (level().isClientSide) {
            return false;
        }

        PokeBikeConfig config = PokeBikeConfig.get();

        if (fallDistance <= config.bikeFallDamageNoDamageMaxBlocks || !config.bikeFallDamageEnabled) {
            return false;
        }

        damageBikeFromFall(
                fallDistance,
                getControllingPassenger() instanceof ServerPlayer serverPlayer ? serverPlayer : null,
                false
        );

        LivingEntity passenger = getControllingPassenger();

        if (!(passenger instanceof Player player)) {
            return false;
        }

        float rawDamage = (float) Math.ceil(fallDistance - config.bikeFallDamageNoDamageMaxBlocks);
        float reducedDamage = rawDamage * damageMultiplier * FALL_DAMAGE_REDUCTION;

        if (reducedDamage <= 0.0F) {
            return false;
        }

        return player.hurt(source, reducedDamage);
    }

    /**
     * Adds 0.08 downward per tick with no drag, because applyFriction leaves Y unchanged;
     * decorative bikes get none.
     */
    @Override
    protected void applyGravity() {
        if (isDecorative()) {
            return;
        }

        if (!this.isNoGravity()) {
            this.setDeltaMovement(this.getDeltaMovement().add(0.0D, -0.08D, 0.0D));
        }
    }

    /**
     * Decorative bikes are never written to chunk save data.
     */
    @Override
    public boolean shouldBeSaved() {
        return !isDecorative() && super.shouldBeSaved();
    }

    public boolean isDecorative() {
        return this.entityData.get(DATA_DECORATIVE);
    }

    public void setDecorative(boolean decorative, String decorativeId) {
        this.entityData.set(DATA_DECORATIVE, decorative);
        this.decorativeId = decorative ? decorativeId : null;
    }

    public String getDecorativeId() {
        return decorativeId;
    }

    public boolean isHeadlightOn() {
        return this.entityData.get(DATA_HEADLIGHT_ON);
    }

    /**
     * A request to turn on is forced off when headlights are disabled in the config. On the server
     * a real change resets the throttle and stored yaw so lights are placed or removed at once.
     */
    public void setHeadlightOn(boolean headlightOn) {
        if (headlightOn && !PokeBikeConfig.get().headlightEnabled) {
            headlightOn = false;
        }

        boolean changed = this.entityData.get(DATA_HEADLIGHT_ON) != headlightOn;

        this.entityData.set(DATA_HEADLIGHT_ON, headlightOn);

        if (!level().isClientSide && changed) {
            headlightUpdateCooldownTicks = 0;
            lastHeadlightUpdateYaw = Float.NaN;

            if (headlightOn) {
                updateHeadlightLightBlock();
            } else {
                clearHeadlightLightBlock();
            }
        }
    }

    public void toggleHeadlight() {
        setHeadlightOn(!isHeadlightOn());
    }

    /**
     * Clamped to [0, max] on read as well as write, so out-of-range synced values never reach
     * callers.
     */
    public int getBikeDurability() {
        return Mth.clamp(this.entityData.get(DATA_BIKE_DURABILITY), 0, getBikeMaxDurability());
    }

    public void setBikeDurability(int durability) {
        this.entityData.set(DATA_BIKE_DURABILITY, Mth.clamp(durability, 0, getBikeMaxDurability()));
    }

    /**
     * Max durability is kept within [1, 10000], which keeps it from ever being zero.
     */
    public int getBikeMaxDurability() {
        return Mth.clamp(this.entityData.get(DATA_BIKE_MAX_DURABILITY), 1, 10000);
    }

    /**
     * Lowering the max pulls current durability down with it; max 100 at 80, then a new max of 50,
     * leaves 50.
     */
    public void setBikeMaxDurability(int durability) {
        int max = Mth.clamp(durability, 1, 10000);
        this.entityData.set(DATA_BIKE_MAX_DURABILITY, max);

        if (getBikeDurability() > max) {
            setBikeDurability(max);
        }
    }

    public static int getConfiguredMaxDurability() {
        return PokeBikeItemData.getConfiguredBikeMaxDurability();
    }

    /**
     * Clamped to [0, configured max]; durability strictly below it triggers the speed penalty.
     */
    public static int getConfiguredLowDurabilityThreshold() {
        return Math.min(getConfiguredMaxDurability(), Math.max(0, PokeBikeConfig.get().bikeLowDurabilityThreshold));
    }

    public static int getConfiguredFallDurabilityDamage() {
        return Math.max(0, PokeBikeConfig.get().bikeFallDurabilityDamage);
    }

    /**
     * Penalty percent clamped to [0, 100] and turned into a factor; 30 gives 0.7, 100 gives 0.
     */
    public static double getConfiguredLowDurabilitySpeedMultiplier() {
        return 1.0D - (Math.max(0, Math.min(100, PokeBikeConfig.get().bikeLowDurabilitySpeedPenaltyPercent)) / 100.0D);
    }

    /**
     * Durability 0 means broken; handlePassengerInput and trackDistanceDurabilityWear check this
     * without the durability config flag.
     */
    public boolean isBikeBroken() {
        return getBikeDurability() <= 0;
    }

    public void setOwner(java.util.UUID ownerUuid) {
        this.ownerUuid = ownerUuid;
    }

    public @Nullable java.util.UUID getOwner() {
        return this.ownerUuid;
    }

    /**
     * Re-applies the current config value to already spawned bikes.
     *
     * The entity stores the config value in synced entity data, because the client
     * predicts movement for smoother riding. Existing bikes keep their synced copy,
     * so config edits only reach them once this runs again.
     */
    public void refreshSyncedConfig() {
        if (level().isClientSide) {
            return;
        }

        float speedMultiplier = (float) PokeBikeConfig.get().bikeSpeedMultiplier;

        // Only writes when the value differs, so the synced entry is not marked dirty every tick;
        // Float.compare also treats NaN as equal to NaN.
        if (Float.compare(this.entityData.get(DATA_SPEED_MULTIPLIER), speedMultiplier) != 0) {
            this.entityData.set(DATA_SPEED_MULTIPLIER, speedMultiplier);
        }
    }

    /**
     * The box spans ±30,000,000 blocks horizontally and the full build height, so the query
     * returns every bike the level currently holds.
     */
    public static void refreshSyncedConfig(MinecraftServer server) {
        for (ServerLevel level : server.getAllLevels()) {
            AABB searchBox = new AABB(
                    -30_000_000.0D,
                    level.getMinBuildHeight(),
                    -30_000_000.0D,
                    30_000_000.0D,
                    level.getMaxBuildHeight(),
                    30_000_000.0D
            );

            for (BikeEntity bike : level.getEntitiesOfClass(BikeEntity.class, searchBox)) {
                bike.refreshSyncedConfig();
            }
        }
    }

    /**
     * Wrench and bike stacks store durability through different item data helpers; the stack's
     * item decides which one is used.
     */
    public static int getStoredDurability(ItemStack stack) {
        if (stack.is(PokeBikeItems.WRENCH.get())) {
            return PokeBikeItemData.getWrenchDurability(stack);
        }

        return PokeBikeItemData.getBikeDurability(stack);
    }

    public static void setStoredDurability(ItemStack stack, int durability) {
        if (stack.is(PokeBikeItems.WRENCH.get())) {
            PokeBikeItemData.setWrenchDurability(stack, durability);
        } else {
            PokeBikeItemData.setBikeDurability(stack, durability);
        }
    }

    public static boolean isBikeItem(ItemStack stack) {
        return PokeBikeItems.isBike(stack);
    }

    /**
     * Repairs a bike item stack instead of a placed bike. Max 100, current 40, repair amount 25
     * and a wrench at 10 in survival give missing 60, then min(60, 10) = 10, then min(10, 25) =
     * 10. The wrench reaches 0 and is consumed, and the bike goes to 50. In creative the wrench is
     * free and the repair is min(60, 25) = 25.
     */
    public static boolean tryRepairBikeItemStack(Player player, ItemStack bikeStack, ItemStack wrenchStack) {
        if (!isBikeItem(bikeStack) || !wrenchStack.is(PokeBikeItems.WRENCH.get())) {
            return false;
        }

        int max = PokeBikeItemData.getBikeMaxDurability(bikeStack);
        int current = getStoredDurability(bikeStack);

        if (current >= max) {
            player.displayClientMessage(Component.translatable("message.pokebike.bike.repair_full"), true);
            return false;
        }

        int missing = max - current;
        int repairAmount = Math.min(missing, Math.max(1, PokeBikeConfig.get().wrenchRepairAmount));

        if (!player.getAbilities().instabuild) {
            int wrenchCurrent = PokeBikeItemData.getWrenchDurability(wrenchStack);
            repairAmount = Math.min(missing, wrenchCurrent);
            repairAmount = Math.min(repairAmount, Math.max(1, PokeBikeConfig.get().wrenchRepairAmount));

            // Missing is above 0 and the config amount is at least 1 here, so this fails only when
            // the wrench itself has no durability left.
            if (repairAmount <= 0) {
                player.displayClientMessage(
                        Component.translatable("message.pokebike.wrench.not_enough", missing, wrenchCurrent),
                        true
                );
                return false;
            }

            int newWrenchDurability = wrenchCurrent - repairAmount;

            if (newWrenchDurability <= 0) {
                wrenchStack.shrink(1);
            } else {
                PokeBikeItemData.setWrenchDurability(wrenchStack, newWrenchDurability);
            }
        }

        int repairedDurability = Math.min(max, current + repairAmount);
        setStoredDurability(bikeStack, repairedDurability);

        player.displayClientMessage(
                Component.translatable("message.pokebike.bike.repaired", repairedDurability, max),
                true
        );

        return true;
    }

    /**
     * With safe height 3, configured fall damage 20 and a fall of 8: excess 5 and round(5 × 20 /
     * 10) = 10. A tiny excess such as 0.2 rounds to 0 and is raised to 1, as is any excess when
     * the configured damage is 0.
     */
    private int getScaledFallDurabilityDamage(float fallDistance) {
        if (!PokeBikeConfig.get().bikeDurabilityEnabled) {
            return 0;
        }

        float excessBlocks = Math.max(0.0F, fallDistance - PokeBikeConfig.get().bikeFallDamageNoDamageMaxBlocks);

        if (excessBlocks <= 0.0F) {
            return 0;
        }

        // Damage scales with the blocks fallen beyond the safe height, at least 1.
        int scaledDamage = Math.round((excessBlocks * getConfiguredFallDurabilityDamage()) / 10.0F);
        return Math.max(1, scaledDamage);
    }

    private void trackServerDurabilityWear(Vec3 positionBeforeMove) {
        if (level().isClientSide || isDecorative()) {
            return;
        }

        trackDistanceDurabilityWear(positionBeforeMove);
        trackFallDurabilityWear(positionBeforeMove);
    }

    /**
     * Counts only ridden movement with input, so a pushed or falling bike does not wear. With 50
     * blocks per damage, a remainder of 49.6 plus 0.8 gives 50.4: one damage and 0.4 carried over.
     */
    private void trackDistanceDurabilityWear(Vec3 positionBeforeMove) {
        PokeBikeConfig config = PokeBikeConfig.get();

        if (!config.bikeDurabilityEnabled || isBikeBroken() || !this.hasMovementInput || getControllingPassenger() == null) {
            return;
        }

        double horizontalDistance = this.position().subtract(positionBeforeMove).horizontalDistance();

        if (!Double.isFinite(horizontalDistance) || horizontalDistance <= 0.001D) {
            return;
        }

        int blocksPerDamage = Math.max(1, config.bikeDistanceDurabilityBlocks);
        this.distanceDurabilityRemainder += Math.min(horizontalDistance, MAX_DISTANCE_WEAR_PER_TICK);

        int damage = (int) (this.distanceDurabilityRemainder / blocksPerDamage);

        if (damage <= 0) {
            return;
        }

        this.distanceDurabilityRemainder -= damage * (double) blocksPerDamage;

        damageBikeDurability(
                damage,
                getControllingPassenger() instanceof ServerPlayer serverPlayer ? serverPlayer : null,
                false
        );
    }

    /**
     * Sums downward movement per airborne tick, each tick capped at 64 blocks, and on the first
     * grounded tick after being airborne applies wear if the sum passed the safe height. It covers
     * falls that Entity's causeFallDamage path may not report.
     */
    private void trackFallDurabilityWear(Vec3 positionBeforeMove) {
        PokeBikeConfig config = PokeBikeConfig.get();

        if (!config.bikeFallDamageEnabled || !config.bikeDurabilityEnabled || isBikeBroken()) {
            this.trackedFallDistance = 0.0F;
            // Even while disabled, the ground state is recorded, so turning the feature on mid-air
            // does not charge a fall counted from before.
            this.wasOnGroundForFallTracking = onGround();
            return;
        }

        boolean onGroundNow = onGround();

        if (onGroundNow) {
            if (!this.wasOnGroundForFallTracking && this.trackedFallDistance > config.bikeFallDamageNoDamageMaxBlocks) {
                damageBikeFromFall(
                        this.trackedFallDistance,
                        getControllingPassenger() instanceof ServerPlayer serverPlayer ? serverPlayer : null,
                        false
                );
            }

            this.trackedFallDistance = 0.0F;
            this.wasOnGroundForFallTracking = true;
            return;
        }

        double fallDelta = positionBeforeMove.y - this.getY();

        if (Double.isFinite(fallDelta) && fallDelta > 0.0D) {
            this.trackedFallDistance += (float) Math.min(fallDelta, 64.0D);
        }

        this.wasOnGroundForFallTracking = false;
    }

    /**
     * At most one fall hit per tick, so causeFallDamage and trackFallDurabilityWear landing on the
     * same tick charge once.
     */
    private void damageBikeFromFall(float fallDistance, @Nullable ServerPlayer serverPlayer, boolean silent) {
        if (this.lastFallDurabilityDamageTick == this.tickCount) {
            return;
        }

        int damage = getScaledFallDurabilityDamage(fallDistance);

        if (damage <= 0) {
            return;
        }

        this.lastFallDurabilityDamageTick = this.tickCount;
        damageBikeDurability(damage, serverPlayer, silent);
    }

    private void storeServerStateNow() {
        this.committedPos = this.position();
        this.committedVel = this.getDeltaMovement();
    }

    private void commitServerStateForDismount() {
        // Align the previous-tick values with the current ones so no interpolation pulls the bike back.
        this.xOld = this.getX();
        this.yOld = this.getY();
        this.zOld = this.getZ();
        this.yRotO = this.getYRot();
        this.xRotO = this.getXRot();

        this.committedPos = this.position();
        this.committedVel = this.getDeltaMovement();
    }

    /**
     * The teleport packet carries the current position and the motion packet the current velocity,
     * sent to the clients tracking this bike.
     */
    private void syncServerStateToTrackersNow() {
        if (!(this.level() instanceof ServerLevel serverLevel)) {
            return;
        }

        serverLevel.getChunkSource().broadcast(this, new ClientboundTeleportEntityPacket(this));
        serverLevel.getChunkSource().broadcast(this, new ClientboundSetEntityMotionPacket(this));
    }

    /**
     * Consumed by the next server tick, which stores state and skips input and movement.
     */
    private void requestOneTickFreezeAfterDismount() {
        this.dismountFreezeTicks = 1;
    }

    /**
     * Shared by dismount, lava break and breaking at zero durability: clears stored input,
     * velocity, the impulse flag and the synced input flag.
     */
    private void stopBikeAfterDismount() {
        this.serverStrafe = 0.0F;
        this.serverForward = 0.0F;
        this.hasMovementInput = false;
        this.setDeltaMovement(Vec3.ZERO);
        this.hasImpulse = false;
        this.entityData.set(DATA_MOVEMENT_INPUT, false);
    }

    /**
     * With no controlling passenger, horizontal velocity is zeroed but vertical is kept, so a
     * parked bike still falls without sliding.
     */
    private void applyParkingBrake() {
        if (getControllingPassenger() != null) {
            return;
        }

        Vec3 velocity = this.getDeltaMovement();

        if (velocity.x == 0.0D && velocity.z == 0.0D) {
            return;
        }

        this.setDeltaMovement(0.0D, velocity.y, 0.0D);
        this.hasImpulse = false;
    }

    /**
     * Only a player riding this bike blocks its shift-pickup. It is a no-op on the client.
     */
    private boolean isPickupBlockedByRider() {
        if (level().isClientSide) {
            return false;
        }

        return hasPlayerPassenger(this);
    }

    private static boolean hasPlayerPassenger(BikeEntity bike) {
        return bike.getPassengers().stream().anyMatch(passenger -> passenger instanceof Player);
    }

    /**
     * Main hand is tried before offhand; returns true whenever a wrench was found, even if
     * tryRepair then refuses.
     */
    public boolean repairFromCommand(Player player) {
        ItemStack mainHand = player.getMainHandItem();

        if (mainHand.is(PokeBikeItems.WRENCH.get())) {
            tryRepair(player, InteractionHand.MAIN_HAND, mainHand);
            return true;
        }

        ItemStack offHand = player.getOffhandItem();

        if (offHand.is(PokeBikeItems.WRENCH.get())) {
            tryRepair(player, InteractionHand.OFF_HAND, offHand);
            return true;
        }

        sendActionBar(player, Component.translatable("message.pokebike.repair.need_wrench"));
        return false;
    }

    /**
     * Placed-bike version of the wrench repair with the same amounts; the "repair_full" message is
     * also sent when durability is disabled. Results go to the action bar.
     */
    private void tryRepair(Player player, InteractionHand hand, ItemStack wrenchStack) {
        if (!PokeBikeConfig.get().bikeDurabilityEnabled || getBikeDurability() >= getBikeMaxDurability()) {
            sendActionBar(player, Component.translatable("message.pokebike.bike.repair_full"));
            return;
        }

        int currentDurability = getBikeDurability();
        int maxDurability = getBikeMaxDurability();
        int missingDurability = maxDurability - currentDurability;
        int repairAmount = Math.min(missingDurability, Math.max(1, PokeBikeConfig.get().wrenchRepairAmount));

        if (!player.getAbilities().instabuild) {
            int wrenchDurability = PokeBikeItemData.getWrenchDurability(wrenchStack);
            repairAmount = Math.min(missingDurability, wrenchDurability);
            repairAmount = Math.min(repairAmount, Math.max(1, PokeBikeConfig.get().wrenchRepairAmount));

            if (repairAmount <= 0) {
                sendActionBar(
                        player,
                        Component.translatable("message.pokebike.wrench.not_enough", missingDurability, wrenchDurability)
                );
                return;
            }

            int remainingWrenchDurability = wrenchDurability - repairAmount;

            if (remainingWrenchDurability <= 0) {
                wrenchStack.shrink(1);
            } else {
                PokeBikeItemData.setWrenchDurability(wrenchStack, remainingWrenchDurability);
            }
        }

        setBikeDurability(Math.min(maxDurability, currentDurability + repairAmount));
        sendActionBar(
                player,
                Component.translatable("message.pokebike.bike.repaired", getBikeDurability(), maxDurability)
        );
    }

    /**
     * Builds an item from the red bike item carrying durability, owner and custom name, puts it in
     * the inventory or drops it at the player, then discards the bike.
     */
    private void returnBikeToPlayer(Player player) {
        suppressAutoReturnOnNextDismount = true;

        ItemStack bikeStack = new ItemStack(getBikeItem());
        PokeBikeItemData.setBikeDurability(bikeStack, getBikeDurability(), getBikeMaxDurability());

        if (ownerUuid != null) {
            PokeBikeItemData.setOwner(bikeStack, ownerUuid);
        }

        if (this.hasCustomName()) {
            bikeStack.set(DataComponents.CUSTOM_NAME, this.getCustomName());
        }

        if (!player.addItem(bikeStack)) {
            player.drop(bikeStack, false);
            sendActionBar(player, Component.translatable("message.pokebike.inventory_full_dropped"));
        }

        this.discard();
    }

    /**
     * The rider is captured before ejection so the lava message still reaches them after they
     * leave the bike.
     */
    private void breakInLava() {
        if (lavaBreakHandled) {
            return;
        }

        lavaBreakHandled = true;

        LivingEntity rider = getControllingPassenger();
        // Movement input is cleared before ejecting so nothing left over moves the bike in the
        // same tick. Durability is set to 0 so any later read sees a broken bike before the
        // discard. The destroyed bike is not handed back on this eject.
        stopBikeAfterDismount();
        suppressAutoReturnOnNextDismount = true;
        this.ejectPassengers();

        setHeadlightOn(false);
        setBikeDurability(0);

        if (rider instanceof ServerPlayer serverPlayer) {
            sendActionBar(serverPlayer, Component.translatable("message.pokebike.bike.lava_broken"));
        }

        discard();
    }

    /**
     * Durability 3 hit for 5 becomes 0, which stops the bike and ejects riders. No change, a
     * decorative bike or disabled durability does nothing. A message goes out only when not
     * silent, a server player is given and the action bar option is on.
     */
    private void damageBikeDurability(int amount, @Nullable ServerPlayer serverPlayer, boolean silent) {
        if (!PokeBikeConfig.get().bikeDurabilityEnabled || amount <= 0 || isDecorative()) {
            return;
        }

        int previous = getBikeDurability();
        int current = Math.max(0, previous - amount);

        if (current == previous) {
            return;
        }

        setBikeDurability(current);

        if (current == 0) {
            stopBikeAfterDismount();
            this.ejectPassengers();
        }

        if (!silent && serverPlayer != null && PokeBikeConfig.get().showBikeDurabilityActionBar) {
            Component message = current == 0
                    ? Component.translatable("message.pokebike.bike.broken")
                    : Component.translatable("message.pokebike.bike.durability", current, getBikeMaxDurability());

            sendActionBar(serverPlayer, message);
        }
    }

    /**
     * Replaces the placed bike with an item of the chosen variant, keeping durability, owner and
     * name. The dye or material is consumed outside creative, and the bike is discarded even when
     * the item had to be dropped. Choosing the current item is refused without cost.
     */
    private void recolorBike(Player player, InteractionHand hand, ItemStack dyeStack, Item recolorItem) {
        if (getBikeItem() == recolorItem) {
            sendActionBar(player, Component.translatable("message.pokebike.recolor.same_color"));
            return;
        }

        ItemStack recolored = new ItemStack(recolorItem);
        PokeBikeItemData.setBikeDurability(recolored, getBikeDurability(), getBikeMaxDurability());

        if (ownerUuid != null) {
            PokeBikeItemData.setOwner(recolored, ownerUuid);
        }

        if (this.hasCustomName()) {
            recolored.set(DataComponents.CUSTOM_NAME, this.getCustomName());
        }

        if (!player.addItem(recolored)) {
            player.drop(recolored, false);
            sendActionBar(player, Component.translatable("message.pokebike.inventory_full_dropped"));
        } else {
            sendActionBar(player, Component.translatable("message.pokebike.recolor.success"));
        }

        if (!player.getAbilities().instabuild) {
            dyeStack.shrink(1);
        }

        this.discard();
    }

    /**
     * Does nothing for non-server players, which makes calls from client-side paths harmless.
     */
    private void sendActionBar(Player player, Component message) {
        if (player instanceof ServerPlayer serverPlayer) {
            serverPlayer.connection.send(new ClientboundSetActionBarTextPacket(message));
        }
    }

    /**
     * Only OWNER_ONLY limits riding: an unowned bike, the owner or a player with permission level
     * 2 may ride.
     */
    private boolean canRideBike(Player player) {
        return switch (PokeBikeConfig.get().bikeOwnershipMode) {
            case PUBLIC -> true;
            case OWNER_ONLY -> ownerUuid == null || ownerUuid.equals(player.getUUID()) || canBypassOwnership(player);
            case OWNER_PICKUP_ONLY -> true;
        };
    }

    /**
     * Both owner modes limit pickup and recoloring the same way; PUBLIC lets anyone.
     */
    private boolean canPickupBike(Player player) {
        return switch (PokeBikeConfig.get().bikeOwnershipMode) {
            case PUBLIC -> true;
            case OWNER_PICKUP_ONLY, OWNER_ONLY -> ownerUuid == null || ownerUuid.equals(player.getUUID()) || canBypassOwnership(player);
        };
    }

    private static boolean canBypassOwnership(Player player) {
        return player instanceof ServerPlayer serverPlayer && serverPlayer.hasPermissions(2);
    }

    /**
     * Maps sixteen dyes and five materials to bike items; null means the held stack is no recolor
     * item and interact moves on.
     */
    private Item getRecolorItem(ItemStack stack) {
        if (stack.is(Items.RED_DYE)) {
            return PokeBikeItems.RED_BIKE.get();
        }

        if (stack.is(Items.BLUE_DYE)) {
            return PokeBikeItems.BLUE_BIKE.get();
        }
        if (stack.is(Items.YELLOW_DYE)) {
            return PokeBikeItems.YELLOW_BIKE.get();
        }
        if (stack.is(Items.GREEN_DYE)) {
            return PokeBikeItems.GREEN_BIKE.get();
        }
        if (stack.is(Items.BLACK_DYE)) {
            return PokeBikeItems.BLACK_BIKE.get();
        }
        if (stack.is(Items.WHITE_DYE)) {
            return PokeBikeItems.WHITE_BIKE.get();
        }
        if (stack.is(Items.ORANGE_DYE)) {
            return PokeBikeItems.ORANGE_BIKE.get();
        }
        if (stack.is(Items.MAGENTA_DYE)) {
            return PokeBikeItems.MAGENTA_BIKE.get();
        }
        if (stack.is(Items.LIGHT_BLUE_DYE)) {
            return PokeBikeItems.LIGHT_BLUE_BIKE.get();
        }
        if (stack.is(Items.LIME_DYE)) {
            return PokeBikeItems.LIME_BIKE.get();
        }
        if (stack.is(Items.PINK_DYE)) {
            return PokeBikeItems.PINK_BIKE.get();
        }
        if (stack.is(Items.GRAY_DYE)) {
            return PokeBikeItems.GRAY_BIKE.get();
        }
        if (stack.is(Items.LIGHT_GRAY_DYE)) {
            return PokeBikeItems.LIGHT_GRAY_BIKE.get();
        }
        if (stack.is(Items.CYAN_DYE)) {
            return PokeBikeItems.CYAN_BIKE.get();
        }
        if (stack.is(Items.PURPLE_DYE)) {
            return PokeBikeItems.PURPLE_BIKE.get();
        }
        if (stack.is(Items.BROWN_DYE)) {
            return PokeBikeItems.BROWN_BIKE.get();
        }

        if (stack.is(Items.DIAMOND)) {
            return PokeBikeItems.DIAMOND_BIKE.get();
        }

        if (stack.is(Items.EMERALD)) {
            return PokeBikeItems.EMERALD_BIKE.get();
        }

        if (stack.is(Items.IRON_INGOT)) {
            return PokeBikeItems.IRON_BIKE.get();
        }

        if (stack.is(Items.NETHERITE_INGOT)) {
            return PokeBikeItems.NETHERITE_BIKE.get();
        }

        if (stack.is(Items.COPPER_INGOT)) {
            return PokeBikeItems.COPPER_BIKE.get();
        }

        return null;
    }

    /**
     * A malformed owner string loads as null, which makes the bike unowned.
     */
    private static java.util.UUID readOwner(CompoundTag tag) {
        if (!tag.contains(BIKE_OWNER_TAG)) {
            return null;
        }

        try {
            return java.util.UUID.fromString(tag.getString(BIKE_OWNER_TAG));
        } catch (IllegalArgumentException ignored) {
            return null;
        }
    }

    /**
     * Lights are removed on the server before removal, so a discarded or unloaded bike leaves no
     * light blocks.
     */
    @Override
    public void remove(RemovalReason reason) {
        if (!level().isClientSide) {
            clearHeadlightLightBlock();
        }

        super.remove(reason);
    }

    /**
     * Recomputes lights when the bike changes block or turns 4° or more; otherwise it waits out
     * the throttle. With interval 20 while standing still, the cooldown counts 20 ticks down and
     * the 21st tick recomputes.
     */
    private void updateHeadlightLightBlock() {
        if (level().isClientSide) {
            return;
        }

        PokeBikeConfig config = PokeBikeConfig.get();

        if (!config.headlightEnabled || !isHeadlightOn() || isRemoved() || isUnderWater() || isInLava()) {
            clearHeadlightLightBlock();
            return;
        }

        if (!config.headlightWorksWithoutRider && getControllingPassenger() == null) {
            clearHeadlightLightBlock();
            return;
        }

        BlockPos currentBlockPos = blockPosition();
        float currentYaw = Mth.wrapDegrees(getYRot());
        boolean positionChanged = !currentBlockPos.equals(lastHeadlightUpdatePos);
        boolean yawChanged = !Float.isFinite(lastHeadlightUpdateYaw)
                || Math.abs(Mth.degreesDifference(lastHeadlightUpdateYaw, currentYaw)) >= HEADLIGHT_YAW_UPDATE_THRESHOLD;

        if (headlightUpdateCooldownTicks > 0 && !positionChanged && !yawChanged) {
            headlightUpdateCooldownTicks--;
            return;
        }

        // Refresh immediately when the bike moves to a new block or turns enough to shift the
        // projection. While stationary, keep using the throttle so placing/breaking light blocks
        // does not create avoidable lighting work.
        headlightUpdateCooldownTicks = positionChanged || yawChanged ? 1 : config.headlightUpdateInterval;
        lastHeadlightUpdatePos = currentBlockPos.immutable();
        lastHeadlightUpdateYaw = currentYaw;

        // An empty target list means no nearby cell can take a light, so old lights are cleared.
        BlockPos[] targetPositions = getHeadlightTargetPositions();
        if (targetPositions.length == 0) {
            clearHeadlightLightBlock();
            return;
        }

        // clearHeadlightLightBlock also resets the stored yaw to NaN, so the tick after a changed
        // set recomputes again.
        if (!sameHeadlightLightPositions(targetPositions)) {
            clearHeadlightLightBlock();
        }

        java.util.List<BlockPos> placedPositions = new java.util.ArrayList<>(targetPositions.length);

        // Targets were already filtered, but each state is read again because clearing may have
        // turned a light back into air or water.
        for (BlockPos targetPos : targetPositions) {
            BlockState currentState = level().getBlockState(targetPos);

            if (canPlaceHeadlightLightIn(currentState)) {
                boolean waterlogged = shouldWaterlogHeadlightLight(currentState);
                BlockState lightState = Blocks.LIGHT.defaultBlockState()
                        .setValue(BlockStateProperties.LEVEL, Math.min(config.headlightLevel, HEADLIGHT_PROJECTED_LIGHT_LEVEL))
                        .setValue(LightBlock.WATERLOGGED, waterlogged);

                // Skips identical states so a standing bike does not cause block and lighting
                // updates every recompute; flag 3 notifies neighbours and sends the change to
                // clients.
                if (!currentState.equals(lightState)) {
                    level().setBlock(targetPos, lightState, 3);
                }

                placedPositions.add(targetPos.immutable());
            }
        }

        if (placedPositions.isEmpty()) {
            clearHeadlightLightBlock();
            return;
        }

        // The array keeps only cells that actually got a light, so clearing later touches nothing
        // else.
        this.headlightLightPositions = placedPositions.toArray(BlockPos[]::new);
        this.headlightLightCandidatesCleared = false;
        this.headlightLightPos = this.headlightLightPositions[0];
    }

    /**
     * On the client only the fields reset. On the server only cells that still hold a light block
     * are cleared, so blocks players put there since are kept.
     */
    private void clearHeadlightLightBlock() {
        if (level().isClientSide) {
            this.headlightLightPos = null;
            this.headlightLightPositions = new BlockPos[0];
            return;
        }

        for (BlockPos activePos : headlightLightPositions) {
            BlockState state = level().getBlockState(activePos);

            if (state.is(Blocks.LIGHT)) {
                clearHeadlightLightAt(activePos, state);
            }
        }

        if (headlightLightPos != null) {
            BlockState state = level().getBlockState(headlightLightPos);

            if (state.is(Blocks.LIGHT)) {
                clearHeadlightLightAt(headlightLightPos, state);
            }
        }

        // The candidate scan clears cells near the current heading that may hold lights from an
        // earlier update no longer tracked. It runs for any light block in those cells, but only
        // once after a load or after lights were placed, so a light placed later near an unlit
        // bike stays.
        if (!headlightLightCandidatesCleared) {
            for (BlockPos candidate : getHeadlightLightCandidates()) {
                BlockState state = level().getBlockState(candidate);

                if (state.is(Blocks.LIGHT)) {
                    clearHeadlightLightAt(candidate, state);
                }
            }
        }

        this.headlightLightCandidatesCleared = true;

        this.headlightLightPos = null;
        this.headlightLightPositions = new BlockPos[0];
        this.lastHeadlightUpdateYaw = Float.NaN;
    }

    /**
     * Targets a lamp point 1 block ahead and 1.08 up, then one point per offset row. With yaw 0,
     * the row {5.00, -0.55} targets 5 blocks toward +Z at height 0.95 - 0.55 = 0.40.
     */
    private BlockPos[] getHeadlightTargetPositions() {
        java.util.List<BlockPos> positions = new java.util.ArrayList<>(HEADLIGHT_PROJECTED_LIGHT_OFFSETS.length);
        Vec3 forward = getHeadlightForward();

        // close fill light so players can see nearby water/objects in front of the bike
        Vec3 lampPos = this.position().add(forward.scale(1.0D)).add(0.0D, 1.08D, 0.0D);
        addFirstPlaceableHeadlightLightPosition(positions, lampPos);

        // projected light cone in front of the bike, following the BikeEntity yaw
        for (double[] offset : HEADLIGHT_PROJECTED_LIGHT_OFFSETS) {
            Vec3 beamPos = this.position().add(forward.scale(offset[0])).add(0.0D, 0.95D + offset[1], 0.0D);
            addFirstPlaceableHeadlightLightPosition(positions, beamPos);
        }

        return positions.toArray(BlockPos[]::new);
    }

    /**
     * Tries the exact cell, then 0.35 lower, then 0.35 higher, and adds the first placeable cell
     * not already in the list; a point with no usable cell adds nothing.
     */
    private void addFirstPlaceableHeadlightLightPosition(java.util.List<BlockPos> positions, Vec3 targetPos) {
        BlockPos[] candidates = new BlockPos[] {
                BlockPos.containing(targetPos),
                BlockPos.containing(targetPos.add(0.0D, -0.35D, 0.0D)),
                BlockPos.containing(targetPos.add(0.0D, 0.35D, 0.0D))
        };

        for (BlockPos candidate : candidates) {
            BlockState state = level().getBlockState(candidate);

            if (canPlaceHeadlightLightIn(state) && !positions.contains(candidate)) {
                positions.add(candidate.immutable());
                return;
            }
        }
    }

    /**
     * Order-sensitive, which fits because both arrays come from the same target order.
     */
    private boolean sameHeadlightLightPositions(BlockPos[] targetPositions) {
        if (headlightLightPositions.length != targetPositions.length) {
            return false;
        }

        for (int i = 0; i < targetPositions.length; i++) {
            if (!targetPositions[i].equals(headlightLightPositions[i])) {
                return false;
            }
        }

        return true;
    }

    /**
     * Air, an existing light or a water block of any level can take a light; anything else is
     * skipped.
     */
    private static boolean canPlaceHeadlightLightIn(BlockState state) {
        return state.isAir()
                || state.is(Blocks.LIGHT)
                || state.is(Blocks.WATER);
    }

    private static boolean shouldWaterlogHeadlightLight(BlockState state) {
        return state.is(Blocks.WATER)
                || (state.is(Blocks.LIGHT)
                && state.hasProperty(LightBlock.WATERLOGGED)
                && state.getValue(LightBlock.WATERLOGGED));
    }

    /**
     * A waterlogged light turns back into the default water block state, a source block, so water
     * is not lost; other lights become air.
     */
    private void clearHeadlightLightAt(BlockPos pos, BlockState state) {
        if (state.hasProperty(LightBlock.WATERLOGGED) && state.getValue(LightBlock.WATERLOGGED)) {
            level().setBlock(pos, Blocks.WATER.defaultBlockState(), 3);
        } else {
            level().removeBlock(pos, false);
        }
    }

    /**
     * Cells the target search could pick for the current heading: lamp exact and lower cells, and
     * all three cells per beam row, with duplicates removed. That is at most 29 cells, matching
     * the list capacity.
     */
    private BlockPos[] getHeadlightLightCandidates() {
        Vec3 forward = getHeadlightForward();
        Vec3 lampPos = this.position().add(forward.scale(1.0D)).add(0.0D, 1.08D, 0.0D);
        java.util.List<BlockPos> candidates = new java.util.ArrayList<>(HEADLIGHT_PROJECTED_LIGHT_OFFSETS.length * 3 + 2);

        addHeadlightLightCandidate(candidates, BlockPos.containing(lampPos));
        addHeadlightLightCandidate(candidates, BlockPos.containing(lampPos.add(0.0D, -0.35D, 0.0D)));

        for (double[] offset : HEADLIGHT_PROJECTED_LIGHT_OFFSETS) {
            Vec3 beamPos = this.position().add(forward.scale(offset[0])).add(0.0D, 0.95D + offset[1], 0.0D);
            addHeadlightLightCandidate(candidates, BlockPos.containing(beamPos));
            addHeadlightLightCandidate(candidates, BlockPos.containing(beamPos.add(0.0D, -0.35D, 0.0D)));
            addHeadlightLightCandidate(candidates, BlockPos.containing(beamPos.add(0.0D, 0.35D, 0.0D)));
        }

        return candidates.toArray(BlockPos[]::new);
    }

    /**
     * Unit vector on the ground plane; yaw 0 gives (0, 0, 1) and yaw 90 gives (-1, 0, 0).
     */
    private Vec3 getHeadlightForward() {
        float yawRadians = this.getYRot() * ((float) Math.PI / 180F);
        return new Vec3(-Mth.sin(yawRadians), 0.0D, Mth.cos(yawRadians));
    }

    private void addHeadlightLightCandidate(java.util.List<BlockPos> candidates, BlockPos candidate) {
        if (!candidates.contains(candidate)) {
            candidates.add(candidate.immutable());
        }
    }

    /**
     * Input comes from the passenger's xxa and zza values on the riding player's client, which
     * also sends them to the server, and from the stored fields elsewhere. The server snaps yaw to
     * the rider's while clients turn toward it smoothly. Any nonzero input is normalized, so
     * partial and diagonal input both give full speed.
     */
    private void handlePassengerInput(boolean applyMovement, boolean syncToClients) {
        LivingEntity passenger = getControllingPassenger();

        // A broken bike returns before touching velocity, so friction then brings it to rest.
        if (passenger == null || isBikeBroken()) {
            this.hasMovementInput = false;

            if (syncToClients) {
                this.entityData.set(DATA_MOVEMENT_INPUT, false);
            }

            return;
        }

        float strafe;
        float forward;
        float yaw;

        if (level().isClientSide && isControlledByLocalInstance()) {
            strafe = passenger.xxa;
            forward = passenger.zza;
            yaw = passenger.getYRot();

            if (applyMovement) {
                PokeBikeNetwork.sendBikeInput(getId(), strafe, forward, yaw);
            }
        } else if (!level().isClientSide) {
            strafe = this.serverStrafe;
            forward = this.serverForward;
            yaw = passenger.getYRot();
            this.serverYaw = yaw;
        } else {
            strafe = this.serverStrafe;
            forward = this.serverForward;
            yaw = this.serverYaw;
        }

        if (level().isClientSide) {
            updateRotationFromPassenger(passenger);
        } else {
            this.setYRot(yaw);
            this.yRotO = yaw;
            this.setYHeadRot(yaw);
        }

        Vec3 input = new Vec3(strafe, 0.0D, forward);
        this.hasMovementInput = input.lengthSqr() > 1.0E-6D;

        if (syncToClients) {
            this.entityData.set(DATA_MOVEMENT_INPUT, this.hasMovementInput);
        }

        if (applyMovement) {
            double speedMultiplier = getEffectiveSpeedMultiplier();

            Vec3 desiredHorizontal = this.hasMovementInput
                    ? input.normalize()
                    .scale(MOVE_SPEED * speedMultiplier)
                    .yRot(-this.getYRot() * ((float) Math.PI / 180F))
                    : Vec3.ZERO;

            Vec3 velocity = this.getDeltaMovement();

            // Horizontal velocity is replaced, not added to, so speed never builds up across
            // ticks; vertical velocity is kept for gravity.
            this.setDeltaMovement(desiredHorizontal.x, velocity.y, desiredHorizontal.z);

            if (!level().isClientSide) {
                // On the server the impulse flag makes the new velocity go out to clients.
                this.hasImpulse = true;
            }
        }
    }

    /**
     * Synced 1.0, durability 15 under a threshold of 20 and a 30% penalty give 0.7, so 0.8 × 0.7 =
     * 0.56 blocks per tick. Broken with durability enabled gives 0.
     */
    private double getEffectiveSpeedMultiplier() {
        double speedMultiplier = this.entityData.get(DATA_SPEED_MULTIPLIER);

        if (PokeBikeConfig.get().bikeDurabilityEnabled && isBikeBroken()) {
            return 0.0D;
        }

        if (PokeBikeConfig.get().bikeDurabilityEnabled && getBikeDurability() < getConfiguredLowDurabilityThreshold()) {
            return speedMultiplier * getConfiguredLowDurabilitySpeedMultiplier();
        }

        return speedMultiplier;
    }

    /**
     * Horizontal speed shrinks by 0.65 each call, 0.8 to 0.52.
     */
    private void applyFriction() {
        Vec3 motion = this.getDeltaMovement()
                .multiply(DECELERATION.x(), DECELERATION.y(), DECELERATION.z());
        this.setDeltaMovement(motion);
    }

    /**
     * Tries every fourth tick and spawns two puffs of the ground block 0.55 behind the bike and
     * 0.28 to each side. Particle speed scales with ground speed, clamped: 0.52 × 0.18 = 0.094 is
     * clamped to 0.045.
     */
    private void spawnMovementDustParticles() {
        if (--dustParticleCooldownTicks > 0) {
            return;
        }

        dustParticleCooldownTicks = DUST_PARTICLE_INTERVAL_TICKS;

        if (!onGround() || isInWaterOrBubble() || isInLava() || !hasMovementInput) {
            return;
        }

        double horizontalSpeed = getDeltaMovement().horizontalDistance();

        if (horizontalSpeed < 0.08D) {
            return;
        }

        BlockPos groundPos = blockPosition().below();
        BlockState groundState = level().getBlockState(groundPos);

        if (groundState.isAir() || groundState.getRenderShape() == RenderShape.INVISIBLE) {
            return;
        }

        Vec3 forward = new Vec3(0.0D, 0.0D, 1.0D)
                .yRot(-this.getYRot() * ((float) Math.PI / 180F));
        Vec3 side = new Vec3(forward.z, 0.0D, -forward.x).normalize().scale(0.28D);
        Vec3 rear = forward.scale(-0.55D);

        double baseY = this.getY() + 0.05D;
        double velocityScale = Mth.clamp(horizontalSpeed * 0.18D, 0.015D, 0.045D);

        spawnDustParticleAt(groundState, rear.add(side), baseY, velocityScale);
        spawnDustParticleAt(groundState, rear.subtract(side), baseY, velocityScale);
    }

    /**
     * Positions jitter by up to ±0.04 horizontally and 0.04 upward; particles always drift
     * slightly upward.
     */
    private void spawnDustParticleAt(BlockState groundState, Vec3 offset, double baseY, double velocityScale) {
        double x = this.getX() + offset.x + ((this.random.nextDouble() - 0.5D) * 0.08D);
        double z = this.getZ() + offset.z + ((this.random.nextDouble() - 0.5D) * 0.08D);
        double y = baseY + this.random.nextDouble() * 0.04D;

        double vx = (this.random.nextDouble() - 0.5D) * velocityScale;
        double vy = 0.01D + this.random.nextDouble() * 0.02D;
        double vz = (this.random.nextDouble() - 0.5D) * velocityScale;

        this.level().addParticle(
                new BlockParticleOption(ParticleTypes.BLOCK, groundState),
                x,
                y,
                z,
                vx,
                vy,
                vz
        );
    }

    /**
     * Only the five material entity types emit. The cooldown is 12 ticks with two particles when
     * moving faster than 0.08 blocks per tick, and 36 ticks with one particle otherwise.
     */
    private void spawnMaterialBikeParticles() {
        MaterialBikeParticle material = getMaterialBikeParticle();

        if (material == null) {
            return;
        }

        if (--materialParticleCooldownTicks > 0) {
            return;
        }

        boolean moving = this.getDeltaMovement().horizontalDistanceSqr() > 0.0064D;
        materialParticleCooldownTicks = moving
                ? MATERIAL_PARTICLE_INTERVAL_TICKS
                : MATERIAL_PARTICLE_INTERVAL_TICKS * 3;

        int count = moving ? 2 : 1;

        for (int i = 0; i < count; i++) {
            spawnMaterialParticleAt(material);
        }
    }

    private @Nullable MaterialBikeParticle getMaterialBikeParticle() {
        EntityType<?> type = getType();

        if (type == PokeBikeEntities.DIAMOND_BIKE.get()) {
            return MaterialBikeParticle.DIAMOND;
        }

        if (type == PokeBikeEntities.EMERALD_BIKE.get()) {
            return MaterialBikeParticle.EMERALD;
        }

        if (type == PokeBikeEntities.IRON_BIKE.get()) {
            return MaterialBikeParticle.IRON;
        }

        if (type == PokeBikeEntities.NETHERITE_BIKE.get()) {
            return MaterialBikeParticle.NETHERITE;
        }

        if (type == PokeBikeEntities.COPPER_BIKE.get()) {
            return MaterialBikeParticle.COPPER;
        }

        return null;
    }

    /**
     * Spawns on a ring 0.36 to 0.60 blocks around the centre, 0.55 to 1.10 above the feet, with
     * slow upward drift.
     */
    private void spawnMaterialParticleAt(MaterialBikeParticle material) {
        double angle = this.random.nextDouble() * ((float) Math.PI * 2.0F);
        double radius = 0.36D + this.random.nextDouble() * 0.24D;

        double x = this.getX() + Math.cos(angle) * radius;
        double y = this.getY() + 0.55D + this.random.nextDouble() * 0.55D;
        double z = this.getZ() + Math.sin(angle) * radius;

        double vx = (this.random.nextDouble() - 0.5D) * 0.012D;
        double vy = 0.006D + this.random.nextDouble() * 0.018D;
        double vz = (this.random.nextDouble() - 0.5D) * 0.012D;

        this.level().addParticle(material.options(), x, y, z, vx, vy, vz);
    }

    /**
     * Each constant holds the dust color and scale used for one material bike type.
     */
    private enum MaterialBikeParticle {
        DIAMOND(new DustParticleOptions(new Vector3f(0.32F, 0.92F, 0.96F), 0.75F)),
        EMERALD(new DustParticleOptions(new Vector3f(0.12F, 0.82F, 0.40F), 0.75F)),
        IRON(new DustParticleOptions(new Vector3f(0.82F, 0.84F, 0.84F), 0.72F)),
        NETHERITE(new DustParticleOptions(new Vector3f(0.28F, 0.23F, 0.34F), 0.72F)),
        COPPER(new DustParticleOptions(new Vector3f(0.88F, 0.48F, 0.28F), 0.75F));

        private final ParticleOptions options;

        MaterialBikeParticle(ParticleOptions options) {
            this.options = options;
        }

        private ParticleOptions options() {
            return this.options;
        }
    }

    /**
     * For a bike 1.0 tall and a rider 1.8 tall: 0.5 - 0.3 + 0.18 = 0.38 above the bike's feet.
     */
    private double getPassengerAttachmentOffset(Entity rider) {
        return this.getBbHeight() * 0.5F + PASSENGER_OFFSET + rider.getBbHeight() * 0.1F;
    }

    /**
     * While ridden yRotO is left alone, so the previous-to-current yaw interpolation from this
     * tick stays; an empty bike sets yRotO equal to yaw so it does not keep turning visually.
     */
    private void updateOrientation() {
        if (this.isVehicle()) {
            this.setYBodyRot(this.getYRot());
            this.setYHeadRot(this.getYRot());
            return;
        }

        this.yRotO = this.getYRot();
        this.setYBodyRot(this.getYRot());
        this.setYHeadRot(this.getYRot());
    }

    /**
     * True only on the client of the player riding the bike, never on the server.
     */
    public boolean isControlledByLocalInstance() {
        return getControllingPassenger() instanceof Player player && player.isLocalPlayer();
    }

    private void updateRotationFromPassenger(LivingEntity passenger) {
        float targetYaw = passenger.getViewYRot(1.0F);
        rotateTowards(targetYaw, PASSENGER_ROTATION_LERP_STEP);
    }

    /**
     * Turns by 45% of the gap, clamped to [8, 40] degrees per tick: a 100° gap turns 40°, 30°
     * turns 13.5°, and 10° gives 8°, with approachDegrees stopping at the target instead of
     * overshooting.
     */
    private void rotateTowards(float targetYaw, float maxStep) {
        float previousYaw = this.getYRot();

        float angleDiff = Math.abs(Mth.degreesDifference(previousYaw, targetYaw));
        float step = Mth.clamp(angleDiff * 0.45F, PASSENGER_MIN_ROTATION_LERP_STEP, maxStep);

        float newYaw = Mth.approachDegrees(previousYaw, targetYaw, step);

        this.yRotO = previousYaw;
        this.setYRot(newYaw);
        this.setYBodyRot(newYaw);
        this.setYHeadRot(newYaw);
    }

    /**
     * Reacts only on the tick the bike enters water, a bubble column or lava. A rider is always
     * ejected but warned at most once per cooldown; the flags update every tick, so staying in
     * liquid does not repeat the warning.
     */
    private void handleLiquidContact() {
        boolean inWater = isInWaterOrBubble();
        boolean inLava = isInLava();

        boolean justTouchedWater = inWater && !wasInWater;
        boolean justTouchedLava = inLava && !wasInLava;

        if (justTouchedWater || justTouchedLava) {
            LivingEntity rider = getControllingPassenger();

            if (rider != null) {
                if (liquidMessageCooldownTicks == 0 && rider instanceof ServerPlayer serverPlayer) {
                    Component message = Component.literal(justTouchedLava
                            ? "The bike can't be used in lava."
                            : "The bike can't be used in water.");

                    serverPlayer.connection.send(
                            new ClientboundSetActionBarTextPacket(message)
                    );

                    liquidMessageCooldownTicks = LIQUID_MESSAGE_COOLDOWN_TICKS;
                }

                ejectPassengers();
            }
        }

        wasInWater = inWater;
        wasInLava = inLava;
    }

    /**
     * Used to refuse mounting; bubble columns count as water.
     */
    private boolean isTouchingLiquid() {
        return isInWaterOrBubble() || isInLava();
    }
}
