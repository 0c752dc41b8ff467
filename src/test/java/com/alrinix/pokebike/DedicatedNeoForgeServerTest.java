package com.alrinix.pokebike;

/** Job 4 on NeoForge: the same dedicated server start, in its own JVM. */
class DedicatedNeoForgeServerTest extends DedicatedServerTest {
    @Override
    String loader() {
        // Only the loader name differs; the whole dedicated test is inherited.
        return "neoforge";
    }
}
