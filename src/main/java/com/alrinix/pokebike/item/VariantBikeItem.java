/*
 * Places a bike entity of the supplied type when used, and draws itself through GeckoLib with the
 * texture it was built with. Both use paths target the block next to the clicked face and pass the
 * entity type, the player's yaw, the player and the held stack to BikeSpawner.spawnBike. When the
 * spawner consumes the action, one item is removed on the server unless the player has instabuild.
 * The tooltip's durability line, the durability bar and recoloring by clicking another stack onto
 * this one all read or change the stack through PokeBikeItemData.
 */
package com.alrinix.pokebike.item;

import com.alrinix.pokebike.client.render.VariantBikeItemRenderer;
import com.alrinix.pokebike.entity.BikeEntity;
import com.alrinix.pokebike.entity.BikeSpawner;

import java.util.List;
import java.util.function.Consumer;
import java.util.function.Supplier;

import net.minecraft.ChatFormatting;
import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.SlotAccess;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ClickAction;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;

import org.jetbrains.annotations.Nullable;

import software.bernie.geckolib.animatable.GeoItem;
import software.bernie.geckolib.animatable.client.GeoRenderProvider;
import software.bernie.geckolib.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.animation.AnimatableManager;
import software.bernie.geckolib.util.GeckoLibUtil;

public class VariantBikeItem extends Item implements GeoItem {
	/**
	 * One animation cache per item instance, handed to GeckoLib through
	 * getAnimatableInstanceCache.
	 */
	private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);
	/**
	 * Resolved with get() only when a bike is placed, so the entity type only has to exist by
	 * then.
	 */
	private final Supplier<EntityType<? extends BikeEntity>> entityType;
	private final ResourceLocation texture;

	public VariantBikeItem(Properties properties, Supplier<EntityType<? extends BikeEntity>> entityType, ResourceLocation texture) {
		super(properties);
		this.entityType = entityType;
		this.texture = texture;
	}

	public ResourceLocation getTexture() {
		return texture;
	}

	/**
	 * No animation controllers are registered, so GeckoLib has no animations to run for this item.
	 */
	@Override
	public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
	}

	@Override
	public AnimatableInstanceCache getAnimatableInstanceCache() {
		return cache;
	}

	@Override
	public void createGeoRenderer(Consumer<GeoRenderProvider> consumer) {
		consumer.accept(new GeoRenderProvider() {
			private VariantBikeItemRenderer renderer;

			@Nullable
			@Override
			public BlockEntityWithoutLevelRenderer getGeoItemRenderer() {
				// The renderer is built on the first request and reused by every later call on
				// this provider.
				if (renderer == null) {
					renderer = new VariantBikeItemRenderer();
				}

				return renderer;
			}
		});
	}

	/**
	 * Players who can build fall through to Item.use, and their clicks on blocks reach useOn
	 * instead.
	 */
	@Override
	public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand usedHand) {
		// Players who cannot build (e.g. adventure mode) place the bike through a manual ray trace
		if (!player.getAbilities().mayBuild && !player.isSpectator()) {
			ItemStack stack = player.getItemInHand(usedHand);
			// Fluids are ignored, so the trace can hit a block under water.
			HitResult hitResult = getPlayerPOVHitResult(level, player, ClipContext.Fluid.NONE);

			if (hitResult.getType() != HitResult.Type.BLOCK) {
				return InteractionResultHolder.pass(stack);
			}

			BlockHitResult blockHit = (BlockHitResult) hitResult;
			// The bike goes into the block touching the hit face: hitting the top of the block at
			// (4, 63, -2) gives (4, 64, -2).
			BlockPos spawnPos = blockHit.getBlockPos().relative(blockHit.getDirection());
			InteractionResult result = BikeSpawner.spawnBike(entityType.get(), level, spawnPos, player.getYRot(), player, stack);

			// The stack is changed only on the server. Creative instabuild keeps the item.
			if (result.consumesAction() && !level.isClientSide && !player.getAbilities().instabuild) {
				stack.shrink(1);
			}

			// Success is reported even when the spawner declined, so any block hit counts as
			// handled.
			return InteractionResultHolder.sidedSuccess(stack, level.isClientSide);
		}

		return super.use(level, player, usedHand);
	}

	@Override
	public InteractionResult useOn(UseOnContext context) {
		Level level = context.getLevel();

		// The spawn yaw and the player passed to the spawner both come from the player, so a use
		// with no player fails.
		if (context.getPlayer() == null) {
			return InteractionResult.FAIL;
		}

		BlockPos spawnPos = context.getClickedPos().relative(context.getClickedFace());
		InteractionResult result = BikeSpawner.spawnBike(entityType.get(), level, spawnPos, context.getPlayer().getYRot(), context.getPlayer(), context.getItemInHand());

		if (result.consumesAction() && !level.isClientSide && !context.getPlayer().getAbilities().instabuild) {
			context.getItemInHand().shrink(1);
		}

		// The client always answers SUCCESS without waiting for the spawn; the server returns the
		// spawner's own result.
		return level.isClientSide ? InteractionResult.SUCCESS : result;
	}

	@Override
	public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltip, TooltipFlag flag) {
		tooltip.add(Component.translatable("tooltip.pokebike.bike").withStyle(ChatFormatting.GRAY));
		tooltip.add(Component.translatable("tooltip.pokebike.bike.pickup").withStyle(ChatFormatting.DARK_GRAY));
		tooltip.add(Component.translatable("tooltip.pokebike.bike.repair").withStyle(ChatFormatting.DARK_GRAY));
		// Shows the stored durability over the maximum, both read from this stack.
		tooltip.add(
				Component.translatable("tooltip.pokebike.bike.durability", BikeEntity.getStoredDurability(stack), PokeBikeItemData.getBikeMaxDurability(stack))
						.withStyle(ChatFormatting.YELLOW)
		);
	}

	@Override
	public boolean overrideOtherStackedOnMe(ItemStack stack, ItemStack carriedStack, Slot slot, ClickAction action, Player player, SlotAccess carriedSlot) {
		// Returning true marks the click as handled, so the normal swap or stack behaviour for
		// this slot does not run.
		return PokeBikeItemData.tryRecolorStack(stack, carriedStack, slot, action, player);
	}

	@Override
	public boolean isBarVisible(ItemStack stack) {
		// All three bar methods pass true to the shared PokeBikeItemData helpers.
		return PokeBikeItemData.isBarVisible(stack, true);
	}

	@Override
	public int getBarWidth(ItemStack stack) {
		return PokeBikeItemData.getBarWidth(stack, true);
	}

	@Override
	public int getBarColor(ItemStack stack) {
		return PokeBikeItemData.getBarColor(stack, true);
	}
}
