// Stand-in for Brigadier's Message: a displayable text, used as the raw message of command errors.
package com.mojang.brigadier;

public interface Message {
    String getString();
}
