/*
 * Registers the bike bell sound event through a deferred register that `register()` must flush
 * during mod setup.
 */
package com.alrinix.pokebike.sound;

import com.alrinix.pokebike.PokeBike;

import dev.architectury.registry.registries.DeferredRegister;
import dev.architectury.registry.registries.RegistrySupplier;

import net.minecraft.core.registries.Registries;
import net.minecraft.sounds.SoundEvent;

public final class PokeBikeSounds {
    /**
     * Entries added here take effect only once `register()` runs.
     */
    private static final DeferredRegister<SoundEvent> SOUND_EVENTS = DeferredRegister.create("pokebike", Registries.SOUND_EVENT);

    /**
     * The sound event uses a variable range and the id built by PokeBike.id.
     */
    public static final RegistrySupplier<SoundEvent> BIKE_BELL = SOUND_EVENTS.register("bike_bell",
            () -> SoundEvent.createVariableRangeEvent(PokeBike.id("bike_bell")));

    private PokeBikeSounds() {
    }

    public static void register() {
        SOUND_EVENTS.register();
    }
}
