// Stand-in for Brigadier's ImmutableStringReader: read-only view of a command string and its cursor.
package com.mojang.brigadier;

public interface ImmutableStringReader {
    String getString();
    int getTotalLength();
    int getCursor();
    String getRemaining();
    boolean canRead(int length);
    boolean canRead();
    char peek();
}
