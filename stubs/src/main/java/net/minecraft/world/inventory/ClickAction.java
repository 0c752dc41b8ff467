// Stand-in for Minecraft's ClickAction: left (PRIMARY) or right (SECONDARY) click in a menu.
package net.minecraft.world.inventory;

public enum ClickAction {
    PRIMARY, SECONDARY
}
