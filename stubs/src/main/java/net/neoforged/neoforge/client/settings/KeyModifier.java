// Stand-in for NeoForge's KeyModifier: the modifier key a key mapping needs.
package net.neoforged.neoforge.client.settings;

public enum KeyModifier {
    NONE, ALT, CONTROL, SHIFT
}
