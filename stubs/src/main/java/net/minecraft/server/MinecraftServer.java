// Stand-in for Minecraft's MinecraftServer: three levels, the player list, commands and recipes; started and ticked by the host.
package net.minecraft.server;

import dev.architectury.event.events.common.CommandRegistrationEvent;
import dev.architectury.event.events.common.LifecycleEvent;
import dev.architectury.event.events.common.PlayerEvent;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.commands.CommandBuildContext;
import net.minecraft.commands.Commands;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.LevelResource;

public class MinecraftServer {
    private final Path worldDirectory;
    private final boolean dedicated;
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final PlayerList playerList = new PlayerList();
    private final Commands commands = new Commands();
    private final RecipeManager recipeManager = new RecipeManager();
    private int tickCount;

    public MinecraftServer(Path worldDirectory, boolean dedicated) {
        this.worldDirectory = worldDirectory;
        this.dedicated = dedicated;
    }

    /** Loads recipes, builds the commands, creates the levels and fires SERVER_STARTED, as the game's start does. */
    public void start() {
        try {
            recipeManager.load(MinecraftServer.class.getClassLoader());
        } catch (IOException exception) {
            throw new UncheckedIOException(exception);
        }
        CommandRegistrationEvent.EVENT.invoker().register(commands.getDispatcher(), new CommandBuildContext(),
                dedicated ? Commands.CommandSelection.DEDICATED : Commands.CommandSelection.INTEGRATED);
        // Always creates just these three levels, unlike Minecraft, which makes one for each
        // dimension in its registry, data pack ones included.
        for (ResourceKey<Level> key : List.of(Level.OVERWORLD, Level.NETHER, Level.END)) {
            levels.put(key, new ServerLevel(this, key));
        }
        LifecycleEvent.SERVER_STARTED.invoker().stateChanged(this);
    }

    public void stop() {
        for (ServerPlayer player : new ArrayList<>(playerList.getPlayers())) {
            removePlayer(player);
        }
        LifecycleEvent.SERVER_STOPPING.invoker().stateChanged(this);
    }

    public void addPlayer(ServerPlayer player) {
        player.serverLevel().addFreshEntity(player);
        playerList.getPlayers().add(player);
        PlayerEvent.PLAYER_JOIN.invoker().join(player);
    }

    public void removePlayer(ServerPlayer player) {
        PlayerEvent.PLAYER_QUIT.invoker().quit(player);
        player.stopRiding();
        player.level().onEntityRemoved(player);
        playerList.getPlayers().remove(player);
    }

    /**
     * Only counts the tick and ticks each level; Minecraft's server tick also handles connections,
     * saving and more.
     */
    public void tick() {
        tickCount++;
        for (ServerLevel level : levels.values()) {
            level.tick();
        }
    }

    public Iterable<ServerLevel> getAllLevels() {
        return levels.values();
    }

    public ServerLevel getLevel(ResourceKey<Level> key) {
        return levels.get(key);
    }

    public ServerLevel overworld() {
        return levels.get(Level.OVERWORLD);
    }

    public PlayerList getPlayerList() {
        return playerList;
    }

    public Commands getCommands() {
        return commands;
    }

    public RecipeManager getRecipeManager() {
        return recipeManager;
    }

    public Path getWorldPath(LevelResource resource) {
        return worldDirectory.resolve(resource.id()).normalize();
    }
}
