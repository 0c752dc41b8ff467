// Stand-in for Minecraft's CommandBuildContext: passed to command registration, unused by the host.
package net.minecraft.commands;

public final class CommandBuildContext {
}
