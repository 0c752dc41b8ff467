package com.alrinix.pokebike;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientboundSetActionBarTextPacket;
import net.minecraft.network.protocol.game.ClientboundSystemChatPacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

import standin.Host;

/** Boots the stand-in host once per JVM (Surefire gives each test class its own) on a fresh game folder, and types commands. */
public final class TestGame {
    /**
     * Made lazily once per JVM, so every boot and file path in a test class shares one folder.
     */
    private static Path gameDir;

    private TestGame() {
    }

    /** Boots once; files a test writes into gameDir() before this are there when the mod starts. */
    public static void boot(String loader, boolean dedicated) {
        // A non-null server means this JVM already booted. Later calls do nothing and their loader
        // and dedicated arguments are ignored.
        if (Host.server() == null) {
            // Set before Host.boot so the mod reads and writes its config under this folder from
            // the start.
            System.setProperty("pokebike.gameDir", gameDir().toString());
            Host.boot(loader, dedicated, packet -> { });
        }
    }

    public static void boot() {
        boot("fabric", false);
    }

    public static Path gameDir() {
        if (gameDir == null) {
            try {
                // A new temp directory means each JVM starts without config files from earlier
                // runs.
                gameDir = Files.createTempDirectory("pokebike-game");
            } catch (IOException exception) {
                throw new UncheckedIOException(exception);
            }
        }
        return gameDir;
    }

    public static MinecraftServer server() {
        return Host.server();
    }

    public static ServerPlayer player() {
        return Host.player();
    }

    /** Runs a command as the player types it and returns the texts of the messages the player received meanwhile. */
    public static List<String> run(ServerPlayer player, String command) {
        // The count of sent packets is taken before the command, so only messages caused by the
        // command are returned.
        int before = player.connection.sent().size();
        server().getCommands().performPrefixedCommand(CommandSourceStack.forPlayer(player), command);
        return texts(player.connection.sent().subList(before, player.connection.sent().size()));
    }

    public static List<String> run(String command) {
        return run(player(), command);
    }

    /**
     * Only system chat and action-bar packets add text, in sending order; every other packet is
     * skipped.
     */
    public static List<String> texts(List<Packet> packets) {
        List<String> texts = new ArrayList<>();
        for (Packet packet : packets) {
            if (packet instanceof ClientboundSystemChatPacket chat) {
                texts.add(chat.content().getString());
            } else if (packet instanceof ClientboundSetActionBarTextPacket bar) {
                texts.add(bar.text().getString());
            }
        }
        return texts;
    }
}
