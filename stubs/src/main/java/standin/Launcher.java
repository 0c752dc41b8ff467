// The stand-in host's launcher: boots the game through a loader, then runs standard input as the player's (or the console's) commands.
package standin;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientboundSetActionBarTextPacket;
import net.minecraft.network.protocol.game.ClientboundSystemChatPacket;

public final class Launcher {
    private Launcher() {
    }

    /** Arguments: fabric | neoforge, then optionally --dedicated. */
    public static void main(String[] args) throws IOException {
        if (args.length == 0) {
            System.err.println("usage: Launcher fabric|neoforge [--dedicated]");
            System.exit(2);
        }
        boolean dedicated = args.length > 1 && args[1].equals("--dedicated");
        Host.onClientMessage(Launcher::print);
        Host.boot(args[0], dedicated, Launcher::print);
        CommandSourceStack console = CommandSourceStack.forConsole(Host.server(), message -> System.out.println("[Server] " + message.getString()));
        System.out.println("Started " + args[0] + (dedicated ? " dedicated server" : " integrated game as " + Host.PLAYER_NAME));
        BufferedReader input = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = input.readLine()) != null) {
            line = line.strip();
            if (line.startsWith("/")) {
                System.out.println("> " + line);
                CommandSourceStack source = dedicated ? console : CommandSourceStack.forPlayer(Host.player());
                Host.server().getCommands().performPrefixedCommand(source, line);
                // Each command is followed by exactly one tick, unlike the game, whose server
                // ticks on its own clock.
                Host.tick();
            } else if (line.startsWith(":look ") && Host.player() != null) {
                // ":look <yaw> <pitch>" turns the player's head, as the mouse does (pitch 90 = straight down)
                String[] angles = line.substring(6).trim().split("\\s+");
                Host.player().setYRot(Float.parseFloat(angles[0]));
                Host.player().setXRot(Float.parseFloat(angles[1]));
            } else if (line.equals(":config")) {
                System.out.println("> " + line);
                ConfigScreens.print(ConfigScreens.open());
            } else if (!line.isEmpty()) {
                System.out.println("Unknown input (a /command, :look or :config): " + line);
            }
        }
        Host.stop();
        System.out.println("Stopped");
    }

    static void print(Packet packet) {
        if (packet instanceof ClientboundSystemChatPacket chat) {
            System.out.println((chat.overlay() ? "[Action bar] " : "[Chat] ") + coloured(chat.content()));
        } else if (packet instanceof ClientboundSetActionBarTextPacket bar) {
            System.out.println("[Action bar] " + coloured(bar.text()));
        }
    }

    /** The text, in its colour (a terminal escape) when it has one. */
    static String coloured(Component component) {
        Integer color = component instanceof MutableComponent mutable ? mutable.getColor() : null;
        return color == null ? component.getString()
                : "\u001b[38;2;" + (color >> 16 & 255) + ";" + (color >> 8 & 255) + ";" + (color & 255) + "m" + component.getString() + "\u001b[0m";
    }

    static String text(Component component) {
        return component == null ? "" : component.getString();
    }
}
