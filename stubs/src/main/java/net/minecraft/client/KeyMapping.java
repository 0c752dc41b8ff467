// Stand-in for Minecraft's KeyMapping: a named key with a click queue that a driver fills and consumeClick drains.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

import net.neoforged.neoforge.client.settings.KeyConflictContext;
import net.neoforged.neoforge.client.settings.KeyModifier;

public class KeyMapping {
    private final String name;
    private final int key;
    private final KeyModifier modifier;
    private int clickCount;

    public KeyMapping(String name, InputConstants.Type type, int key, String category) {
        this(name, KeyConflictContext.UNIVERSAL, KeyModifier.NONE, type, key, category);
    }

    /**
     * Context and category are dropped here; the NeoForge KeyMapping keeps both.
     */
    public KeyMapping(String name, KeyConflictContext context, KeyModifier modifier, InputConstants.Type type, int key, String category) {
        this.name = name;
        this.key = key;
        this.modifier = modifier;
    }

    public String getName() {
        return name;
    }

    public int getKey() {
        return key;
    }

    public KeyModifier getKeyModifier() {
        return modifier;
    }

    /** Host: a key press, as the game's input handler records it. */
    public void click() {
        clickCount++;
    }

    public boolean consumeClick() {
        if (clickCount == 0) {
            return false;
        }
        clickCount--;
        return true;
    }
}
