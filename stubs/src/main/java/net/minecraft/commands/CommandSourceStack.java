// Stand-in for Minecraft's CommandSourceStack: who runs a command (a player or the console), with a permission level and an output.
package net.minecraft.commands;

import com.mojang.brigadier.LiteralMessage;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;

import java.util.function.Consumer;
import java.util.function.Supplier;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

public class CommandSourceStack {
    public static final SimpleCommandExceptionType ERROR_NOT_PLAYER = new SimpleCommandExceptionType(new LiteralMessage("A player is required to run this command here"));
    private final MinecraftServer server;
    private final ServerPlayer player;
    private final int permissionLevel;
    private final Consumer<Component> consoleOutput;

    private CommandSourceStack(MinecraftServer server, ServerPlayer player, int permissionLevel, Consumer<Component> consoleOutput) {
        this.server = server;
        this.player = player;
        this.permissionLevel = permissionLevel;
        this.consoleOutput = consoleOutput;
    }

    /** The source of a command typed by a player, at that player's permission level. */
    public static CommandSourceStack forPlayer(ServerPlayer player) {
        return new CommandSourceStack(player.getServer(), player, player.getPermissionLevel(), null);
    }

    /** The server console, at permission level 4; output goes to the consumer. */
    public static CommandSourceStack forConsole(MinecraftServer server, Consumer<Component> output) {
        return new CommandSourceStack(server, null, 4, output);
    }

    public boolean hasPermission(int level) {
        return permissionLevel >= level;
    }

    public MinecraftServer getServer() {
        return server;
    }

    public ServerPlayer getPlayer() {
        return player;
    }

    public Entity getEntity() {
        return player;
    }

    public ServerPlayer getPlayerOrException() throws CommandSyntaxException {
        if (player == null) {
            throw ERROR_NOT_PLAYER.create();
        }
        return player;
    }

    public ServerLevel getLevel() {
        return player != null ? player.serverLevel() : server.overworld();
    }

    public Vec3 getPosition() {
        // The console is placed at the origin, whereas Minecraft's console source sits at the
        // overworld spawn.
        return player != null ? player.position() : Vec3.ZERO;
    }

    /**
     * broadcastToOps is ignored here; Minecraft would also forward the message to operators and
     * the server log.
     */
    public void sendSuccess(Supplier<Component> message, boolean broadcastToOps) {
        send(message.get());
    }

    public void sendFailure(Component message) {
        send(Component.empty().append(message).withStyle(ChatFormatting.RED));
    }

    public void sendSystemMessage(Component message) {
        send(message);
    }

    private void send(Component message) {
        if (player != null) {
            player.sendSystemMessage(message);
        } else {
            consoleOutput.accept(message);
        }
    }
}
