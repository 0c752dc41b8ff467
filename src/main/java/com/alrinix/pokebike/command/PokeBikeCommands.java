/*
 * Registers the /pokebike command tree on the Architectury command registration event and sends
 * each subcommand to a private handler in this class. Most handlers first resolve the calling
 * player with getPlayerOrException, so a console or command-block source fails before any work is
 * done. The handler then delegates to BikeEntity, PokeBikeItemData, PokeBikeConfig or
 * DecorativeBikeManager and replies with a chat panel or a red failure message. Each handler
 * returns 1 on success and 0 on failure. Every panel is built from shared helpers: a bracketed
 * header followed by label/value lines, colored by four class-level constants. Durability and
 * repair check the mounted bike before held items, and recoloring replaces the found bike item
 * with another color's item while carrying its persistent data over.
 */
package com.alrinix.pokebike.command;

import com.alrinix.pokebike.config.PokeBikeConfig;
import com.alrinix.pokebike.entity.BikeEntity;
import com.alrinix.pokebike.entity.PokeBikeEntities;
import com.alrinix.pokebike.item.PokeBikeItemData;
import com.alrinix.pokebike.item.PokeBikeItems;
import com.alrinix.pokebike.network.PokeBikeNetwork;
import com.alrinix.pokebike.world.DecorativeBikeManager;
import com.mojang.brigadier.arguments.DoubleArgumentType;
import com.mojang.brigadier.arguments.FloatArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import dev.architectury.event.events.common.CommandRegistrationEvent;

import java.nio.file.Path;
import java.util.Locale;
import java.util.Optional;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;

/**
 * Holds only static members. The command tree is built by register and handled by the private
 * methods below it.
 */
public final class PokeBikeCommands {
    /**
     * Shared palette for every panel: labels are gray, default values aqua, types, rotation and
     * the worn state gold, and names, groups and positive states green.
     */
    private static final ChatFormatting LABEL_COLOR = ChatFormatting.GRAY;
    private static final ChatFormatting VALUE_COLOR = ChatFormatting.AQUA;
    private static final ChatFormatting ACCENT_COLOR = ChatFormatting.GOLD;
    private static final ChatFormatting HIGHLIGHT_COLOR = ChatFormatting.GREEN;

    /**
     * Private so the class cannot be instantiated; every entry point is static.
     */
    private PokeBikeCommands() {
    }

    /**
     * Call once during mod setup. The tree itself is rebuilt each time the registration event
     * fires. durability and repair are open to every player. reload, setcolor, reloadpresets and
     * the whole decor branch require permission level 2.
     */
    public static void register() {
        // The setcolor and decor place branches each list the 22 colors, and each literal must
        // match a BikeColor constant or a PokeBikeEntities type by hand. Name and group arguments
        // use greedyString, so they take the rest of the input, spaces included. align is the
        // exception: it uses string() because a spacing value follows, so a group name with spaces
        // must be quoted there. Spacing must be at least 0.1, and setyaw accepts -360 to 360.
        // convert nearest with no name passes an empty string.
        CommandRegistrationEvent.EVENT.register((dispatcher, registryAccess, environment) ->
                dispatcher.register(Commands.literal("pokebike")
                        .then(Commands.literal("durability")
                                .executes(context -> showDurability(context.getSource())))
                        .then(Commands.literal("repair")
                                .executes(context -> repairBike(context.getSource())))
                        .then(Commands.literal("reload")
                                .requires(source -> source.hasPermission(2))
                                .executes(context -> {
                                    // The synced state is pushed out only after the config file
                                    // reloads successfully. On failure neither refresh runs and
                                    // the command returns 0.
                                    boolean reloaded = PokeBikeConfig.reload();
                                    if (reloaded) {
                                        // Both refreshes use the server taken from the command
                                        // source, so they reach every connected player and not
                                        // just the caller.
                                        BikeEntity.refreshSyncedConfig(context.getSource().getServer());
                                        PokeBikeNetwork.syncVisualPolicy(context.getSource().getServer());
                                        // The final false keeps the reply off the operator
                                        // broadcast; only the caller sees it.
                                        context.getSource().sendSuccess(() -> Component.translatable("command.pokebike.reload.success"), false);
                                        return 1;
                                    }

                                    // Reports the failure with a translation key, so the wording
                                    // comes from the language files rather than from this code.
                                    context.getSource().sendFailure(Component.translatable("command.pokebike.reload.failed"));
                                    return 0;
                                }))
                        .then(Commands.literal("setcolor")
                                .requires(source -> source.hasPermission(2))
                                .then(Commands.argument("player", EntityArgument.player())
                                        .then(Commands.literal("red")
                                                .executes(context -> setBikeColor(context.getSource(), EntityArgument.getPlayer(context, "player"), BikeColor.RED)))
                                        .then(Commands.literal("blue")
                                                .executes(context -> setBikeColor(context.getSource(), EntityArgument.getPlayer(context, "player"), BikeColor.BLUE)))
                                        .then(Commands.literal("yellow")
                                                .executes(context -> setBikeColor(context.getSource(), EntityArgument.getPlayer(context, "player"), BikeColor.YELLOW)))
                                        .then(Commands.literal("green")
                                                .executes(context -> setBikeColor(context.getSource(), EntityArgument.getPlayer(context, "player"), BikeColor.GREEN)))
                                        .then(Commands.literal("black")
                                                .executes(context -> setBikeColor(context.getSource(), EntityArgument.getPlayer(context, "player"), BikeColor.BLACK)))
                                        .then(Commands.literal("white")
                                                .executes(context -> setBikeColor(context.getSource(), EntityArgument.getPlayer(context, "player"), BikeColor.WHITE)))
                                        .then(Commands.literal("orange")
                                                .executes(context -> setBikeColor(context.getSource(), EntityArgument.getPlayer(context, "player"), BikeColor.ORANGE)))
                                        .then(Commands.literal("magenta")
                                                .executes(context -> setBikeColor(context.getSource(), EntityArgument.getPlayer(context, "player"), BikeColor.MAGENTA)))
                                        .then(Commands.literal("light_blue")
                                                .executes(context -> setBikeColor(context.getSource(), EntityArgument.getPlayer(context, "player"), BikeColor.LIGHT_BLUE)))
                                        .then(Commands.literal("lime")
                                                .executes(context -> setBikeColor(context.getSource(), EntityArgument.getPlayer(context, "player"), BikeColor.LIME)))
                                        .then(Commands.literal("pink")
                                                .executes(context -> setBikeColor(context.getSource(), EntityArgument.getPlayer(context, "player"), BikeColor.PINK)))
                                        .then(Commands.literal("gray")
                                                .executes(context -> setBikeColor(context.getSource(), EntityArgument.getPlayer(context, "player"), BikeColor.GRAY)))
                                        .then(Commands.literal("light_gray")
                                                .executes(context -> setBikeColor(context.getSource(), EntityArgument.getPlayer(context, "player"), BikeColor.LIGHT_GRAY)))
                                        .then(Commands.literal("cyan")
                                                .executes(context -> setBikeColor(context.getSource(), EntityArgument.getPlayer(context, "player"), BikeColor.CYAN)))
                                        .then(Commands.literal("purple")
                                                .executes(context -> setBikeColor(context.getSource(), EntityArgument.getPlayer(context, "player"), BikeColor.PURPLE)))
                                        .then(Commands.literal("brown")
                                                .executes(context -> setBikeColor(context.getSource(), EntityArgument.getPlayer(context, "player"), BikeColor.BROWN)))
                                        .then(Commands.literal("rainbow")
                                                .executes(context -> setBikeColor(context.getSource(), EntityArgument.getPlayer(context, "player"), BikeColor.RAINBOW)))
                                        .then(Commands.literal("diamond")
                                                .executes(context -> setBikeColor(context.getSource(), EntityArgument.getPlayer(context, "player"), BikeColor.DIAMOND)))
                                        .then(Commands.literal("emerald")
                                                .executes(context -> setBikeColor(context.getSource(), EntityArgument.getPlayer(context, "player"), BikeColor.EMERALD)))
                                        .then(Commands.literal("iron")
                                                .executes(context -> setBikeColor(context.getSource(), EntityArgument.getPlayer(context, "player"), BikeColor.IRON)))
                                        .then(Commands.literal("netherite")
                                                .executes(context -> setBikeColor(context.getSource(), EntityArgument.getPlayer(context, "player"), BikeColor.NETHERITE)))
                                        .then(Commands.literal("copper")
                                                .executes(context -> setBikeColor(context.getSource(), EntityArgument.getPlayer(context, "player"), BikeColor.COPPER))))
                        )
                        .then(Commands.literal("reloadpresets")
                                .requires(source -> source.hasPermission(2))
                                .executes(context -> reloadPresetDecorativeBikes(context.getSource())))
                        .then(Commands.literal("decor")
                                .requires(source -> source.hasPermission(2))
                                .then(Commands.literal("place")
                                        .then(placeNode("red", PokeBikeEntities.RED_BIKE.get()))
                                        .then(placeNode("blue", PokeBikeEntities.BLUE_BIKE.get()))
                                        .then(placeNode("yellow", PokeBikeEntities.YELLOW_BIKE.get()))
                                        .then(placeNode("green", PokeBikeEntities.GREEN_BIKE.get()))
                                        .then(placeNode("black", PokeBikeEntities.BLACK_BIKE.get()))
                                        .then(placeNode("white", PokeBikeEntities.WHITE_BIKE.get()))
                                        .then(placeNode("orange", PokeBikeEntities.ORANGE_BIKE.get()))
                                        .then(placeNode("magenta", PokeBikeEntities.MAGENTA_BIKE.get()))
                                        .then(placeNode("light_blue", PokeBikeEntities.LIGHT_BLUE_BIKE.get()))
                                        .then(placeNode("lime", PokeBikeEntities.LIME_BIKE.get()))
                                        .then(placeNode("pink", PokeBikeEntities.PINK_BIKE.get()))
                                        .then(placeNode("gray", PokeBikeEntities.GRAY_BIKE.get()))
                                        .then(placeNode("light_gray", PokeBikeEntities.LIGHT_GRAY_BIKE.get()))
                                        .then(placeNode("cyan", PokeBikeEntities.CYAN_BIKE.get()))
                                        .then(placeNode("purple", PokeBikeEntities.PURPLE_BIKE.get()))
                                        .then(placeNode("brown", PokeBikeEntities.BROWN_BIKE.get()))
                                        .then(placeNode("rainbow", PokeBikeEntities.RAINBOW_BIKE.get()))
                                        .then(placeNode("diamond", PokeBikeEntities.DIAMOND_BIKE.get()))
                                        .then(placeNode("emerald", PokeBikeEntities.EMERALD_BIKE.get()))
                                        .then(placeNode("iron", PokeBikeEntities.IRON_BIKE.get()))
                                        .then(placeNode("netherite", PokeBikeEntities.NETHERITE_BIKE.get()))
                                        .then(placeNode("copper", PokeBikeEntities.COPPER_BIKE.get()))
                                )
                                .then(Commands.literal("remove")
                                        .executes(context -> removeDecorativeBike(context.getSource()))
                                        .then(Commands.literal("group")
                                                .then(Commands.argument("group", StringArgumentType.greedyString())
                                                        .executes(context -> removeGroup(context.getSource(), StringArgumentType.getString(context, "group"))))))
                                .then(Commands.literal("info")
                                        .executes(context -> showDecorativeBikeInfo(context.getSource())))
                                .then(Commands.literal("list")
                                        .executes(context -> listDecorativeBikes(context.getSource())))
                                .then(Commands.literal("tpnearest")
                                        .executes(context -> teleportToSelectedDecorativeBike(context.getSource())))
                                .then(Commands.literal("rename")
                                        .then(Commands.literal("nearest")
                                                .then(Commands.argument("name", StringArgumentType.greedyString())
                                                        .executes(context -> renameDecorativeBike(context.getSource(), StringArgumentType.getString(context, "name"))))))
                                .then(Commands.literal("setgroup")
                                        .then(Commands.literal("nearest")
                                                .then(Commands.argument("group", StringArgumentType.greedyString())
                                                        .executes(context -> setGroupDecorativeBike(context.getSource(), StringArgumentType.getString(context, "group"))))))
                                .then(Commands.literal("setyaw")
                                        .then(Commands.literal("nearest")
                                                .then(Commands.argument("angle", FloatArgumentType.floatArg(-360.0F, 360.0F))
                                                        .executes(context -> setYawDecorativeBike(context.getSource(), FloatArgumentType.getFloat(context, "angle"))))))
                                .then(Commands.literal("duplicate")
                                        .then(Commands.literal("nearest")
                                                .executes(context -> duplicateDecorativeBike(context.getSource()))))
                                .then(Commands.literal("movehere")
                                        .then(Commands.literal("nearest")
                                                .executes(context -> moveDecorativeBikeHere(context.getSource()))))
                                .then(Commands.literal("convert")
                                        .then(Commands.literal("nearest")
                                                .executes(context -> convertNearestBike(context.getSource(), ""))
                                                .then(Commands.argument("name", StringArgumentType.greedyString())
                                                        .executes(context -> convertNearestBike(context.getSource(), StringArgumentType.getString(context, "name"))))))
                                .then(Commands.literal("marker")
                                        .then(Commands.literal("group")
                                                .then(Commands.argument("group", StringArgumentType.greedyString())
                                                        .executes(context -> markerGroup(context.getSource(), StringArgumentType.getString(context, "group"))))))
                                .then(Commands.literal("align")
                                        .then(Commands.literal("group")
                                                .then(Commands.argument("group", StringArgumentType.string())
                                                        .then(Commands.argument("spacing", DoubleArgumentType.doubleArg(0.1D))
                                                                .executes(context -> alignGroup(context.getSource(), StringArgumentType.getString(context, "group"), DoubleArgumentType.getDouble(context, "spacing")))))))
                                .then(Commands.literal("import")
                                        .then(Commands.literal("manual")
                                                .then(Commands.argument("file", StringArgumentType.greedyString())
                                                        .executes(context -> importManualDecor(context.getSource(), StringArgumentType.getString(context, "file"))))))
                                .then(Commands.literal("export")
                                        .then(Commands.literal("group")
                                                .then(Commands.argument("group", StringArgumentType.greedyString())
                                                        .executes(context -> exportDecorativeGroup(context.getSource(), StringArgumentType.getString(context, "group")))))
                                        .then(Commands.literal("manual")
                                                .executes(context -> exportDecorativeBikes(context.getSource(), DecorativeBikeManager.ExportScope.MANUAL)))
                                        .then(Commands.literal("preset")
                                                .executes(context -> exportDecorativeBikes(context.getSource(), DecorativeBikeManager.ExportScope.PRESET)))
                                        .then(Commands.literal("all")
                                                .executes(context -> exportDecorativeBikes(context.getSource(), DecorativeBikeManager.ExportScope.ALL)))
                                )
                        )
        ));
    }

    /**
     * Checks the vehicle the player is riding first. If that is not a bike, it falls back to a
     * bike or wrench in either hand, and it fails only when neither is found. For a mounted bike
     * the worn flag uses a strict less-than against the configured threshold: with a threshold of
     * 20, a durability of 19 shows "worn" and 20 shows "stable".
     */
    private static int showDurability(CommandSourceStack source) throws CommandSyntaxException {
        ServerPlayer player = source.getPlayerOrException();
        if (player.getVehicle() instanceof BikeEntity bike) {
            // sendSuccess takes a supplier, so the panel is built only when the message is
            // actually sent.
            source.sendSuccess(() -> buildDurabilityPanel(
                    "Mounted Bike",
                    bike.getBikeDurability(),
                    bike.getBikeMaxDurability(),
                    bike.isBikeBroken(),
                    bike.getBikeDurability() < BikeEntity.getConfiguredLowDurabilityThreshold()
            ), false);
            return 1;
        }

        // A null result means no bike or wrench is in either hand. A held item counts as broken
        // when its stored durability is zero or below; the entity's own broken flag is not
        // consulted here.
        ItemStackInfo held = getHeldDurabilityItem(player);
        if (held != null) {
            source.sendSuccess(() -> buildDurabilityPanel(held.label(), held.current(), held.max(), held.current() <= 0, held.low()), false);
            return 1;
        }

        // Returns 0 so command chains and command blocks see the failure.
        source.sendFailure(Component.literal("No bike or wrench durability found. Ride a bike or hold a bike/wrench.")
                .withStyle(ChatFormatting.RED));
        return 0;
    }

    /**
     * Uses the same order as the durability command: the mounted bike first, then a bike and
     * wrench pair held across both hands.
     */
    private static int repairBike(CommandSourceStack source) throws CommandSyntaxException {
        ServerPlayer player = source.getPlayerOrException();

        if (player.getVehicle() instanceof BikeEntity bike) {
            // When repairFromCommand returns false, the command returns 0 without sending any
            // message from this method.
            if (bike.repairFromCommand(player)) {
                source.sendSuccess(() -> buildDurabilityPanel(
                        "Mounted Bike",
                        bike.getBikeDurability(),
                        bike.getBikeMaxDurability(),
                        bike.isBikeBroken(),
                        bike.getBikeDurability() < BikeEntity.getConfiguredLowDurabilityThreshold()
                ), false);
                return 1;
            }
            return 0;
        }

        // Null covers two cases: no bike-plus-wrench pair in the hands, or a wrench with no
        // durability left. Both lead to the generic failure message below.
        RepairResult heldRepair = tryRepairHeldBike(player);
        if (heldRepair != null) {
            // A held bike is shown as broken at zero durability or less, and as worn below the
            // configured low threshold.
            source.sendSuccess(() -> buildDurabilityPanel(heldRepair.label(), heldRepair.current(), heldRepair.max(), heldRepair.current() <= 0,
                    heldRepair.current() < BikeEntity.getConfiguredLowDurabilityThreshold()), false);
            return 1;
        }

        source.sendFailure(Component.literal("Ride a bike or hold a bike item with a wrench to repair it.")
                .withStyle(ChatFormatting.RED));
        return 0;
    }

    /**
     * Looks for the first bike item on the target player and replaces it in the same slot with a
     * new stack of the chosen color's item. The stored bike data is copied from the old stack to
     * the new one. The success message passes true, so it is also broadcast to operators, unlike
     * the other replies in this class.
     */
    private static int setBikeColor(CommandSourceStack source, ServerPlayer target, BikeColor color) {
        BikeItemSlot bikeSlot = findBikeItem(target);
        if (bikeSlot == null) {
            source.sendFailure(Component.translatable("command.pokebike.setcolor.no_bike_found", target.getDisplayName()));
            return 0;
        }

        // The original stack is read before the replacement so its data can be copied over.
        ItemStack original = bikeSlot.stack();
        // new ItemStack with only an item creates a stack of count one.
        ItemStack recolored = new ItemStack(color.item());
        PokeBikeItemData.copyPersistentBikeData(original, recolored);
        bikeSlot.replace(target, recolored);

        source.sendSuccess(() -> Component.translatable(
                "command.pokebike.setcolor.success",
                target.getDisplayName(),
                recolored.getHoverName()
        ), true);
        return 1;
    }

    /**
     * A bike in the main hand with a wrench in the off hand is checked first, then the reverse
     * arrangement. If both hands hold bikes, or neither holds a wrench, the result is null.
     */
    private static RepairResult tryRepairHeldBike(ServerPlayer player) {
        ItemStack mainHand = player.getMainHandItem();
        ItemStack offHand = player.getOffhandItem();

        if (isBikeItem(mainHand) && offHand.is(PokeBikeItems.WRENCH.get())) {
            // The label names the hand holding the bike. The hand passed in is the one holding the
            // wrench.
            return repairBikeStack(player, mainHand, "Held Bike", offHand, InteractionHand.OFF_HAND);
        }

        if (isBikeItem(offHand) && mainHand.is(PokeBikeItems.WRENCH.get())) {
            return repairBikeStack(player, offHand, "Offhand Bike", mainHand, InteractionHand.MAIN_HAND);
        }

        return null;
    }

    /**
     * Raises a bike item's stored durability, in creative mode using only the configured repair
     * amount, and otherwise also drawing on the wrench. Example in survival mode: max 100, current
     * 70, configured amount 25, wrench at 10. The missing amount is 30, the repair is min(30, 10,
     * 25) = 10, the wrench reaches 0 and is removed, and the bike ends at 80.
     */
    private static RepairResult repairBikeStack(ServerPlayer player, ItemStack bikeStack, String label, ItemStack wrenchStack, InteractionHand wrenchHand) {
        int current = BikeEntity.getStoredDurability(bikeStack);
        int max = PokeBikeItemData.getBikeMaxDurability(bikeStack);
        // A bike that is already full still returns a result rather than null, so the command
        // reports success and shows the unchanged panel.
        if (current >= max) {
            player.displayClientMessage(Component.translatable("message.pokebike.bike.repair_full"), true);
            return new RepairResult(label, current, max);
        }

        int missing = max - current;
        // The configured amount is floored at 1, so a zero or negative setting still repairs one
        // point. This value stands only for creative players.
        int repairAmount = Math.min(missing, Math.max(1, PokeBikeConfig.get().wrenchRepairAmount));
        if (!player.getAbilities().instabuild) {
            // Outside creative mode the repair is also capped by the wrench's remaining durability.
            int wrenchCurrent = PokeBikeItemData.getWrenchDurability(wrenchStack);
            // Recomputed from scratch in survival mode, so the wrench's remaining durability
            // becomes a third cap on the repair.
            repairAmount = Math.min(missing, wrenchCurrent);
            repairAmount = Math.min(repairAmount, Math.max(1, PokeBikeConfig.get().wrenchRepairAmount));
            // Reached only when the wrench has no durability left. Returning null makes the caller
            // also send its generic failure message.
            if (repairAmount <= 0) {
                player.displayClientMessage(Component.translatable("message.pokebike.wrench.not_enough", missing, wrenchCurrent), true);
                return null;
            }

            int remainingWrench = wrenchCurrent - repairAmount;
            // A wrench used down to exactly zero is consumed by shrinking its stack, rather than
            // being kept with a durability of 0.
            if (remainingWrench <= 0) {
                wrenchStack.shrink(1);
            } else {
                PokeBikeItemData.setWrenchDurability(wrenchStack, remainingWrench);
            }
        }

        // Clamped to max, so the stored value never exceeds the bike's maximum.
        int repaired = Math.min(max, current + repairAmount);
        // Writes to the stack handed in, which is the live stack from the player's hand, so the
        // held item is updated without any slot replacement.
        BikeEntity.setStoredDurability(bikeStack, repaired);
        player.displayClientMessage(Component.translatable("message.pokebike.bike.repaired", repaired, max), true);
        return new RepairResult(label, repaired, max);
    }

    /**
     * Builds one color's place node. The bare literal places an unnamed bike by passing an empty
     * name, and the optional greedy argument supplies a name that may contain spaces.
     */
    private static LiteralArgumentBuilder<CommandSourceStack> placeNode(String color, EntityType<? extends BikeEntity> bikeType) {
        return Commands.literal(color)
                .executes(context -> placeDecorativeBike(context.getSource(), bikeType, ""))
                .then(Commands.argument("name", StringArgumentType.greedyString())
                        .executes(context -> placeDecorativeBike(context.getSource(), bikeType, StringArgumentType.getString(context, "name"))));
    }

    /**
     * The manager chooses the spot from where the player is looking. A false result from the
     * manager produces the translated failure message and a return value of 0.
     */
    private static int placeDecorativeBike(CommandSourceStack source, EntityType<? extends BikeEntity> bikeType, String name) throws CommandSyntaxException {
        ServerPlayer player = source.getPlayerOrException();
        if (DecorativeBikeManager.placeFromLook(player, bikeType, name)) {
            source.sendSuccess(() -> Component.translatable("command.pokebike.decor.place.success"), false);
            return 1;
        }

        source.sendFailure(Component.translatable("command.pokebike.decor.place.failed"));
        return 0;
    }

    /**
     * Removes the decorative bike the manager selects for this player. The returned record
     * describes the removed bike and feeds the action panel.
     */
    private static int removeDecorativeBike(CommandSourceStack source) throws CommandSyntaxException {
        ServerPlayer player = source.getPlayerOrException();
        Optional<DecorativeBikeManager.DecorativeBikeInfo> removed = DecorativeBikeManager.removeSelected(player);
        if (removed.isPresent()) {
            source.sendSuccess(() -> buildActionPanel("Decor Bike Removed", removed.get()), false);
            return 1;
        }

        source.sendFailure(Component.literal("No decorative bike found.").withStyle(ChatFormatting.RED));
        return 0;
    }

    /**
     * A count of zero is treated as failure. Any positive count is shown as the header value, with
     * the group name beneath it.
     */
    private static int removeGroup(CommandSourceStack source, String group) throws CommandSyntaxException {
        ServerPlayer player = source.getPlayerOrException();
        int count = DecorativeBikeManager.removeGroup(player, group);
        if (count == 0) {
            source.sendFailure(Component.literal("No manual decorative bikes found for that group in this dimension.")
                    .withStyle(ChatFormatting.RED));
            return 0;
        }

        source.sendSuccess(() -> panelHeader("Decor Group Removed", colorValue(Integer.toString(count)))
                .append(newLineWithLabel("Group", group, HIGHLIGHT_COLOR)), false);
        return 1;
    }

    /**
     * Read-only lookup of the selected decorative bike. Nothing in the world changes.
     */
    private static int showDecorativeBikeInfo(CommandSourceStack source) throws CommandSyntaxException {
        ServerPlayer player = source.getPlayerOrException();
        Optional<DecorativeBikeManager.DecorativeBikeInfo> info = DecorativeBikeManager.getSelectedInfo(player);
        if (info.isEmpty()) {
            source.sendFailure(Component.literal("No decorative bike found.").withStyle(ChatFormatting.RED));
            return 0;
        }

        source.sendSuccess(() -> buildDecorInfoPanel(info.get()), false);
        return 1;
    }

    /**
     * Always returns 1. The summary covers all decorative bikes plus the counts for the player's
     * current dimension.
     */
    private static int listDecorativeBikes(CommandSourceStack source) throws CommandSyntaxException {
        ServerPlayer player = source.getPlayerOrException();
        source.sendSuccess(() -> buildDecorListPanel(DecorativeBikeManager.getListSummary(source.getServer(), player.serverLevel())), false);
        return 1;
    }

    /**
     * Moves the player to the exact stored position of the selected bike. The panel is built from
     * the same info record, taken before the move.
     */
    private static int teleportToSelectedDecorativeBike(CommandSourceStack source) throws CommandSyntaxException {
        ServerPlayer player = source.getPlayerOrException();
        Optional<DecorativeBikeManager.DecorativeBikeInfo> info = DecorativeBikeManager.getSelectedInfo(player);
        if (info.isEmpty()) {
            source.sendFailure(Component.literal("No decorative bike found.").withStyle(ChatFormatting.RED));
            return 0;
        }

        // Uses the precise stored coordinates, not the floored ones shown in the header.
        Vec3 position = info.get().position();
        player.teleportTo(position.x, position.y, position.z);
        source.sendSuccess(() -> buildActionPanel("Decor Bike TP", info.get()), false);
        return 1;
    }

    /**
     * The manager applies the new name and returns the updated record, which the panel then shows.
     */
    private static int renameDecorativeBike(CommandSourceStack source, String name) throws CommandSyntaxException {
        ServerPlayer player = source.getPlayerOrException();
        Optional<DecorativeBikeManager.DecorativeBikeInfo> info = DecorativeBikeManager.renameSelected(player, name);
        if (info.isEmpty()) {
            source.sendFailure(Component.literal("No decorative bike found.").withStyle(ChatFormatting.RED));
            return 0;
        }

        source.sendSuccess(() -> buildActionPanel("Decor Bike Renamed", info.get()), false);
        return 1;
    }

    /**
     * Assigns the selected bike to the given group and shows the updated record.
     */
    private static int setGroupDecorativeBike(CommandSourceStack source, String group) throws CommandSyntaxException {
        ServerPlayer player = source.getPlayerOrException();
        Optional<DecorativeBikeManager.DecorativeBikeInfo> info = DecorativeBikeManager.setGroupSelected(player, group);
        if (info.isEmpty()) {
            source.sendFailure(Component.literal("No decorative bike found.").withStyle(ChatFormatting.RED));
            return 0;
        }

        source.sendSuccess(() -> buildActionPanel("Decor Bike Group", info.get()), false);
        return 1;
    }

    /**
     * The argument parser has already limited the angle to -360 through 360 before this runs.
     */
    private static int setYawDecorativeBike(CommandSourceStack source, float angle) throws CommandSyntaxException {
        ServerPlayer player = source.getPlayerOrException();
        Optional<DecorativeBikeManager.DecorativeBikeInfo> info = DecorativeBikeManager.setYawSelected(player, angle);
        if (info.isEmpty()) {
            source.sendFailure(Component.literal("No decorative bike found.").withStyle(ChatFormatting.RED));
            return 0;
        }

        source.sendSuccess(() -> buildActionPanel("Decor Bike Yaw", info.get()), false);
        return 1;
    }

    /**
     * Fails both when no bike is selected and when the look position is not valid; the message
     * covers both cases.
     */
    private static int duplicateDecorativeBike(CommandSourceStack source) throws CommandSyntaxException {
        ServerPlayer player = source.getPlayerOrException();
        Optional<DecorativeBikeManager.DecorativeBikeInfo> info = DecorativeBikeManager.duplicateSelectedToLook(player);
        if (info.isEmpty()) {
            source.sendFailure(Component.literal("Need a decorative bike and a valid look position.")
                    .withStyle(ChatFormatting.RED));
            return 0;
        }

        source.sendSuccess(() -> buildActionPanel("Decor Bike Duplicated", info.get()), false);
        return 1;
    }

    /**
     * Moves rather than copies the selected bike to the look position, and shares the same two
     * failure causes as duplicate.
     */
    private static int moveDecorativeBikeHere(CommandSourceStack source) throws CommandSyntaxException {
        ServerPlayer player = source.getPlayerOrException();
        Optional<DecorativeBikeManager.DecorativeBikeInfo> info = DecorativeBikeManager.moveSelectedToLook(player);
        if (info.isEmpty()) {
            source.sendFailure(Component.literal("Need a decorative bike and a valid look position.")
                    .withStyle(ChatFormatting.RED));
            return 0;
        }

        source.sendSuccess(() -> buildActionPanel("Decor Bike Moved", info.get()), false);
        return 1;
    }

    /**
     * An empty name comes from the no-argument form. The failure message covers both a missing
     * nearby bike and an occupied one.
     */
    private static int convertNearestBike(CommandSourceStack source, String name) throws CommandSyntaxException {
        ServerPlayer player = source.getPlayerOrException();
        Optional<DecorativeBikeManager.DecorativeBikeInfo> info = DecorativeBikeManager.convertNearestRideableBike(player, name);
        if (info.isEmpty()) {
            source.sendFailure(Component.literal("No classic bike found nearby, or the bike is occupied.")
                    .withStyle(ChatFormatting.RED));
            return 0;
        }

        source.sendSuccess(() -> buildActionPanel("Decor Bike Converted", info.get()), false);
        return 1;
    }

    /**
     * Uses the number of bikes marked for the group as both the success test and the header value.
     */
    private static int markerGroup(CommandSourceStack source, String group) throws CommandSyntaxException {
        ServerPlayer player = source.getPlayerOrException();
        int count = DecorativeBikeManager.markGroup(player, group);
        if (count == 0) {
            source.sendFailure(Component.literal("No decorative bikes found for that group in this dimension.")
                    .withStyle(ChatFormatting.RED));
            return 0;
        }

        source.sendSuccess(() -> panelHeader("Decor Marker", colorValue(Integer.toString(count)))
                .append(newLineWithLabel("Group", group, HIGHLIGHT_COLOR)), false);
        return 1;
    }

    /**
     * The spacing is at least 0.1 because of the argument type. It is printed with two decimals,
     * so 1.5 shows as "1.50".
     */
    private static int alignGroup(CommandSourceStack source, String group, double spacing) throws CommandSyntaxException {
        ServerPlayer player = source.getPlayerOrException();
        int count = DecorativeBikeManager.alignGroup(player, group, spacing);
        if (count == 0) {
            source.sendFailure(Component.literal("No manual decorative bikes found for that group in this dimension.")
                    .withStyle(ChatFormatting.RED));
            return 0;
        }

        source.sendSuccess(() -> panelHeader("Decor Align", colorValue(Integer.toString(count)))
                .append(newLineWithLabel("Group", group, HIGHLIGHT_COLOR))
                .append(newLineWithLabel("Spacing", String.format(Locale.ROOT, "%.2f", spacing), VALUE_COLOR)), false);
        return 1;
    }

    /**
     * Needs no player, so it also works from the console. A missing file gets its own message
     * naming the file, and every other failure shares one generic message.
     */
    private static int importManualDecor(CommandSourceStack source, String file) {
        DecorativeBikeManager.ImportReport report = DecorativeBikeManager.importManualFromConfig(source.getServer(), file);
        if (!report.success()) {
            if (report.notFound()) {
                source.sendFailure(Component.literal("Import file not found: " + report.fileName())
                        .withStyle(ChatFormatting.RED));
                return 0;
            }

            source.sendFailure(Component.literal("Manual decor import failed.").withStyle(ChatFormatting.RED));
            return 0;
        }

        source.sendSuccess(() -> buildImportPanel(report), false);
        return 1;
    }

    /**
     * Only the FAILED status counts as an error. Every other status leads to the report panel.
     */
    private static int reloadPresetDecorativeBikes(CommandSourceStack source) {
        DecorativeBikeManager.PresetReloadReport report = DecorativeBikeManager.reloadPresets(source.getServer());
        if (report.status() == DecorativeBikeManager.ReloadPresetStatus.FAILED) {
            source.sendFailure(Component.translatable("command.pokebike.reload_presets.failed"));
            return 0;
        }

        source.sendSuccess(() -> buildReloadPanel(report), false);
        return 1;
    }

    /**
     * Always reports success, inserting the returned path into a translated message.
     */
    private static int exportDecorativeBikes(CommandSourceStack source, DecorativeBikeManager.ExportScope scope) {
        Path exportPath = DecorativeBikeManager.exportDecorativeBikes(source.getServer(), scope);
        source.sendSuccess(() -> Component.translatable("command.pokebike.decor.export.success", exportPath.toString()), false);
        return 1;
    }

    /**
     * Unlike the scope export, this reply is a plain aqua literal rather than a translation key.
     */
    private static int exportDecorativeGroup(CommandSourceStack source, String group) {
        Path exportPath = DecorativeBikeManager.exportGroup(source.getServer(), group);
        source.sendSuccess(() -> Component.literal("Decor group exported to " + exportPath)
                .withStyle(ChatFormatting.AQUA), false);
        return 1;
    }

    /**
     * Full detail view. The name and group lines appear only when non-blank, and the source line
     * is green for manual records and aqua for every other source.
     */
    private static MutableComponent buildDecorInfoPanel(DecorativeBikeManager.DecorativeBikeInfo info) {
        MutableComponent panel = panelHeader("Decor Bike Info", colorValue(formatShortPos(info.position())))
                .append(newLineWithLabel("Type", prettyBikeType(info.bikeType()), ACCENT_COLOR))
                .append(newLineWithLabel("Source", info.source().name().toLowerCase(Locale.ROOT),
                        info.source() == DecorativeBikeManager.RecordSource.MANUAL ? HIGHLIGHT_COLOR : VALUE_COLOR))
                .append(newLineWithLabel("Id", info.id(), VALUE_COLOR));
        // isBlank also skips names made only of whitespace.
        if (!info.name().isBlank()) {
            panel.append(newLineWithLabel("Name", info.name(), HIGHLIGHT_COLOR));
        }
        if (!info.group().isBlank()) {
            panel.append(newLineWithLabel("Group", info.group(), HIGHLIGHT_COLOR));
        }

        // Dimension and distance appear only in this panel, not in the action panel.
        return panel.append(newLineWithLabel("Dimension", info.dimension(), VALUE_COLOR))
                .append(newLineWithLabel("Position", formatPrecisePos(info.position()), VALUE_COLOR))
                .append(newLineWithLabel("Rotation", formatRotation(info.yaw(), info.pitch()), ACCENT_COLOR))
                .append(newLineWithLabel("Distance", formatDistance(info.distance()), HIGHLIGHT_COLOR));
    }

    /**
     * The header repeats the overall total, and the paired lines split totals into manual and
     * preset, first overall and then for the current dimension.
     */
    private static MutableComponent buildDecorListPanel(DecorativeBikeManager.DecorativeBikeListSummary summary) {
        return panelHeader("Decor Bike List", colorValue(Integer.toString(summary.total())))
                .append(newLineWithLabel("Total", Integer.toString(summary.total()), VALUE_COLOR))
                .append(newLineWithTwoValues("Manual", Integer.toString(summary.totalManual()),
                        "Preset", Integer.toString(summary.totalPreset())))
                .append(newLineWithLabel("Dimension", summary.currentDimension(), VALUE_COLOR))
                .append(newLineWithLabel("Here", Integer.toString(summary.currentDimensionTotal()), HIGHLIGHT_COLOR))
                .append(newLineWithTwoValues("Here Manual", Integer.toString(summary.currentDimensionManual()),
                        "Here Preset", Integer.toString(summary.currentDimensionPreset())));
    }

    /**
     * Shorter panel used after an action. The id comes first, and the source is always shown in
     * green whatever its value.
     */
    private static MutableComponent buildActionPanel(String title, DecorativeBikeManager.DecorativeBikeInfo info) {
        MutableComponent panel = panelHeader(title, colorValue(formatShortPos(info.position())))
                .append(newLineWithLabel("Id", info.id(), VALUE_COLOR));
        if (!info.name().isBlank()) {
            panel.append(newLineWithLabel("Name", info.name(), HIGHLIGHT_COLOR));
        }
        if (!info.group().isBlank()) {
            panel.append(newLineWithLabel("Group", info.group(), HIGHLIGHT_COLOR));
        }

        return panel.append(newLineWithLabel("Type", prettyBikeType(info.bikeType()), ACCENT_COLOR))
                .append(newLineWithLabel("Source", info.source().name().toLowerCase(Locale.ROOT), HIGHLIGHT_COLOR))
                .append(newLineWithLabel("Position", formatPrecisePos(info.position()), VALUE_COLOR))
                .append(newLineWithLabel("Rotation", formatRotation(info.yaw(), info.pitch()), ACCENT_COLOR));
    }

    /**
     * Because FAILED returns before this is called, every non-APPLIED status reaching here is
     * shown as "unchanged" in gold.
     */
    private static MutableComponent buildReloadPanel(DecorativeBikeManager.PresetReloadReport report) {
        String status = report.status() == DecorativeBikeManager.ReloadPresetStatus.APPLIED ? "applied" : "unchanged";
        ChatFormatting statusColor = report.status() == DecorativeBikeManager.ReloadPresetStatus.APPLIED ? HIGHLIGHT_COLOR : ACCENT_COLOR;
        // Versions pass through nonBlank, so a null or blank version reads "none".
        return panelHeader("Preset Reload", colorValue(status, statusColor))
                .append(newLineWithTwoValues("Old Version", nonBlank(report.previousVersion()),
                        "New Version", nonBlank(report.newVersion())))
                .append(newLineWithTwoValues("Old Count", Integer.toString(report.previousCount()),
                        "New Count", Integer.toString(report.newCount())))
                .append(newLineWithTwoValues("Invalid", Integer.toString(report.invalidDataCount()),
                        "Disabled", Integer.toString(report.disabledCount())))
                .append(newLineWithTwoValues("Bad Dim", Integer.toString(report.invalidDimensionCount()),
                        "Bad Type", Integer.toString(report.invalidTypeCount())))
                .append(newLineWithLabel("Applied", Boolean.toString(report.applied()), HIGHLIGHT_COLOR));
    }

    /**
     * The imported count appears both in the header and next to the old manual count, for
     * comparison.
     */
    private static MutableComponent buildImportPanel(DecorativeBikeManager.ImportReport report) {
        return panelHeader("Decor Import", colorValue(Integer.toString(report.importedCount())))
                .append(newLineWithLabel("File", report.fileName(), VALUE_COLOR))
                .append(newLineWithTwoValues("Old Manual", Integer.toString(report.previousManualCount()),
                        "Imported", Integer.toString(report.importedCount())))
                .append(newLineWithTwoValues("Invalid", Integer.toString(report.invalidDataCount()),
                        "Disabled", Integer.toString(report.disabledCount())))
                .append(newLineWithTwoValues("Bad Dim", Integer.toString(report.invalidDimensionCount()),
                        "Bad Type", Integer.toString(report.invalidTypeCount())));
    }

    /**
     * Broken takes precedence over worn, and worn over stable. The speed penalty is listed only
     * when the item is worn and not broken: with a configured penalty of 25 it reads "-25% speed",
     * and otherwise "none". The header shows current over max, such as "45/100", in yellow, or in
     * red when broken.
     */
    private static MutableComponent buildDurabilityPanel(String target, int current, int max, boolean broken, boolean low) {
        String state = broken ? "broken" : low ? "worn" : "stable";
        ChatFormatting stateColor = broken ? ChatFormatting.RED : low ? ACCENT_COLOR : HIGHLIGHT_COLOR;
        return panelHeader("Bike Durability", colorValue(current + "/" + max, broken ? ChatFormatting.RED : ChatFormatting.YELLOW))
                .append(newLineWithLabel("Target", target, VALUE_COLOR))
                .append(newLineWithLabel("State", state, stateColor))
                .append(newLineWithLabel("Penalty", low && !broken ? "-" + PokeBikeConfig.get().bikeLowDurabilitySpeedPenaltyPercent + "% speed" : "none",
                        broken ? ChatFormatting.RED : HIGHLIGHT_COLOR));
    }

    /**
     * Checks in this order: main-hand bike, main-hand wrench, off-hand bike, off-hand wrench. The
     * first match wins. Wrenches are flagged as low against the same bike durability threshold.
     */
    private static ItemStackInfo getHeldDurabilityItem(ServerPlayer player) {
        ItemStack mainHand = player.getMainHandItem();
        if (isBikeItem(mainHand)) {
            int current = BikeEntity.getStoredDurability(mainHand);
            return new ItemStackInfo("Held Bike", current, PokeBikeItemData.getBikeMaxDurability(mainHand),
                    current < BikeEntity.getConfiguredLowDurabilityThreshold());
        }
        if (mainHand.is(PokeBikeItems.WRENCH.get())) {
            int current = PokeBikeItemData.getWrenchDurability(mainHand);
            return new ItemStackInfo("Wrench", current, PokeBikeItemData.getWrenchMaxDurability(mainHand),
                    current < BikeEntity.getConfiguredLowDurabilityThreshold());
        }

        ItemStack offHand = player.getOffhandItem();
        if (isBikeItem(offHand)) {
            int current = BikeEntity.getStoredDurability(offHand);
            return new ItemStackInfo("Offhand Bike", current, PokeBikeItemData.getBikeMaxDurability(offHand),
                    current < BikeEntity.getConfiguredLowDurabilityThreshold());
        }
        if (offHand.is(PokeBikeItems.WRENCH.get())) {
            int current = PokeBikeItemData.getWrenchDurability(offHand);
            return new ItemStackInfo("Offhand Wrench", current, PokeBikeItemData.getWrenchMaxDurability(offHand),
                    current < BikeEntity.getConfiguredLowDurabilityThreshold());
        }

        return null;
    }

    /**
     * Routes every bike check in this class through one place, so they all use the same test.
     */
    private static boolean isBikeItem(ItemStack stack) {
        return PokeBikeItems.isBike(stack);
    }

    /**
     * Search order is main hand, off hand, then inventory slots from index 0 upward. A hand match
     * is recorded by hand so the replacement goes back into that hand. Returns null when no bike
     * is found anywhere.
     */
    private static BikeItemSlot findBikeItem(ServerPlayer player) {
        ItemStack mainHand = player.getMainHandItem();
        if (isBikeItem(mainHand)) {
            return BikeItemSlot.mainHand(mainHand);
        }

        ItemStack offHand = player.getOffhandItem();
        if (isBikeItem(offHand)) {
            return BikeItemSlot.offHand(offHand);
        }

        // Loops over the full container size and stops at the first bike found.
        for (int slot = 0; slot < player.getInventory().getContainerSize(); slot++) {
            ItemStack stack = player.getInventory().getItem(slot);
            if (isBikeItem(stack)) {
                return BikeItemSlot.inventory(slot, stack);
            }
        }

        return null;
    }

    /**
     * Maps each setcolor literal to a bike item. The get calls run when the enum is first
     * initialized, which happens the first time a setcolor command runs.
     */
    private enum BikeColor {
        RED(PokeBikeItems.RED_BIKE.get()),
        BLUE(PokeBikeItems.BLUE_BIKE.get()),
        YELLOW(PokeBikeItems.YELLOW_BIKE.get()),
        GREEN(PokeBikeItems.GREEN_BIKE.get()),
        BLACK(PokeBikeItems.BLACK_BIKE.get()),
        WHITE(PokeBikeItems.WHITE_BIKE.get()),
        ORANGE(PokeBikeItems.ORANGE_BIKE.get()),
        MAGENTA(PokeBikeItems.MAGENTA_BIKE.get()),
        LIGHT_BLUE(PokeBikeItems.LIGHT_BLUE_BIKE.get()),
        LIME(PokeBikeItems.LIME_BIKE.get()),
        PINK(PokeBikeItems.PINK_BIKE.get()),
        GRAY(PokeBikeItems.GRAY_BIKE.get()),
        LIGHT_GRAY(PokeBikeItems.LIGHT_GRAY_BIKE.get()),
        CYAN(PokeBikeItems.CYAN_BIKE.get()),
        PURPLE(PokeBikeItems.PURPLE_BIKE.get()),
        BROWN(PokeBikeItems.BROWN_BIKE.get()),
        RAINBOW(PokeBikeItems.RAINBOW_BIKE.get()),
        DIAMOND(PokeBikeItems.DIAMOND_BIKE.get()),
        EMERALD(PokeBikeItems.EMERALD_BIKE.get()),
        IRON(PokeBikeItems.IRON_BIKE.get()),
        NETHERITE(PokeBikeItems.NETHERITE_BIKE.get()),
        COPPER(PokeBikeItems.COPPER_BIKE.get());

        /**
         * The item used when building the recolored stack.
         */
        private final net.minecraft.world.item.Item item;

        BikeColor(net.minecraft.world.item.Item item) {
            this.item = item;
        }

        private net.minecraft.world.item.Item item() {
            return this.item;
        }
    }

    /**
     * The low flag is computed when the record is built, so the panel does not need the threshold
     * again.
     */
    private record ItemStackInfo(String label, int current, int max, boolean low) {
    }

    /**
     * Holds the durability after the repair, which the command shows in its reply panel.
     */
    private record RepairResult(String label, int current, int max) {
    }

    /**
     * Exactly one of hand or inventorySlot is set by the factory methods. The slot is an Integer
     * so it can be null for hand matches.
     */
    private record BikeItemSlot(InteractionHand hand, Integer inventorySlot, ItemStack stack) {
        private static BikeItemSlot mainHand(ItemStack stack) {
            return new BikeItemSlot(InteractionHand.MAIN_HAND, null, stack);
        }

        private static BikeItemSlot offHand(ItemStack stack) {
            return new BikeItemSlot(InteractionHand.OFF_HAND, null, stack);
        }

        private static BikeItemSlot inventory(int slot, ItemStack stack) {
            return new BikeItemSlot(null, slot, stack);
        }

        /**
         * Writes the replacement back to the location it came from. It then marks the inventory
         * changed and broadcasts the menu changes so the client sees the new item.
         */
        private void replace(ServerPlayer player, ItemStack replacement) {
            if (this.hand != null) {
                player.setItemInHand(this.hand, replacement);
            } else if (this.inventorySlot != null) {
                player.getInventory().setItem(this.inventorySlot, replacement);
            }

            player.getInventory().setChanged();
            player.inventoryMenu.broadcastChanges();
        }
    }

    /**
     * Builds a header of the form "[Title] value", with the title and brackets in white.
     */
    private static MutableComponent panelHeader(String title, MutableComponent value) {
        return Component.literal("[").withStyle(ChatFormatting.WHITE)
                .append(Component.literal(title).withStyle(ChatFormatting.WHITE))
                .append(Component.literal("] ").withStyle(ChatFormatting.WHITE))
                .append(value);
    }

    /**
     * The leading newline makes each appended line start on its own chat line.
     */
    private static MutableComponent newLineWithLabel(String label, String value, ChatFormatting valueColor) {
        return Component.literal("\n")
                .append(Component.literal(label + ": ").withStyle(LABEL_COLOR))
                .append(Component.literal(value).withStyle(valueColor));
    }

    /**
     * Puts two pairs on one line, separated by two spaces. The left value is green and the right
     * value aqua.
     */
    private static MutableComponent newLineWithTwoValues(String leftLabel, String leftValue, String rightLabel, String rightValue) {
        return Component.literal("\n")
                .append(Component.literal(leftLabel + ": ").withStyle(LABEL_COLOR))
                .append(Component.literal(leftValue).withStyle(HIGHLIGHT_COLOR))
                .append(Component.literal("  " + rightLabel + ": ").withStyle(LABEL_COLOR))
                .append(Component.literal(rightValue).withStyle(VALUE_COLOR));
    }

    /**
     * Shorthand that applies the default aqua value color.
     */
    private static MutableComponent colorValue(String value) {
        return colorValue(value, VALUE_COLOR);
    }

    /**
     * Wraps a plain string as a literal component in the given color.
     */
    private static MutableComponent colorValue(String value, ChatFormatting color) {
        return Component.literal(value).withStyle(color);
    }

    /**
     * Maps known bike type ids to display names. Any id not listed is returned unchanged.
     */
    private static String prettyBikeType(String bikeType) {
        return switch (bikeType) {
            case "pokebike:red_bike" -> "Red Bike";
            case "pokebike:blue_bike" -> "Blue Bike";
            case "pokebike:yellow_bike" -> "Yellow Bike";
            case "pokebike:green_bike" -> "Green Bike";
            case "pokebike:black_bike" -> "Black Bike";
            case "pokebike:white_bike" -> "White Bike";
            case "pokebike:orange_bike" -> "Orange Bike";
            case "pokebike:magenta_bike" -> "Magenta Bike";
            case "pokebike:light_blue_bike" -> "Light Blue Bike";
            case "pokebike:lime_bike" -> "Lime Bike";
            case "pokebike:pink_bike" -> "Pink Bike";
            case "pokebike:gray_bike" -> "Gray Bike";
            case "pokebike:light_gray_bike" -> "Light Gray Bike";
            case "pokebike:cyan_bike" -> "Cyan Bike";
            case "pokebike:purple_bike" -> "Purple Bike";
            case "pokebike:brown_bike" -> "Brown Bike";
            case "pokebike:rainbow_bike" -> "Rainbow Bike";
            case "pokebike:diamond_bike" -> "Diamond Bike";
            case "pokebike:emerald_bike" -> "Emerald Bike";
            case "pokebike:iron_bike" -> "Iron Bike";
            case "pokebike:netherite_bike" -> "Netherite Bike";
            case "pokebike:copper_bike" -> "Copper Bike";
            default -> bikeType;
        };
    }

    /**
     * Uses floor rather than a plain cast, so negative coordinates round down: -0.5 becomes -1,
     * where a cast would give 0.
     */
    private static String formatShortPos(Vec3 position) {
        return String.format(Locale.ROOT, "%d,%d,%d",
                (int) Math.floor(position.x),
                (int) Math.floor(position.y),
                (int) Math.floor(position.z));
    }

    /**
     * Locale.ROOT keeps a dot as the decimal separator whatever the server's locale.
     */
    private static String formatPrecisePos(Vec3 position) {
        return String.format(Locale.ROOT, "%.1f, %.1f, %.1f", position.x, position.y, position.z);
    }

    /**
     * Both angles are shown with one decimal place.
     */
    private static String formatRotation(float yaw, float pitch) {
        return String.format(Locale.ROOT, "yaw %.1f pitch %.1f", yaw, pitch);
    }

    /**
     * Formats the distance with one decimal and a "blocks" suffix, such as "3.2 blocks".
     */
    private static String formatDistance(double distance) {
        return String.format(Locale.ROOT, "%.1f blocks", distance);
    }

    /**
     * Maps both null and whitespace-only strings to "none".
     */
    private static String nonBlank(String value) {
        return value == null || value.isBlank() ? "none" : value;
    }
}
