// Stand-in for Architectury's DeferredRegister: collects entries and puts them into the host registry on register().
package dev.architectury.registry.registries;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public final class DeferredRegister<T> {
    private final String modId;
    private final ResourceKey<? extends Registry<T>> registryKey;
    private final Map<RegistrySupplier<? extends T>, Supplier<? extends T>> entries = new LinkedHashMap<>();
    private boolean registered;

    private DeferredRegister(String modId, ResourceKey<? extends Registry<T>> registryKey) {
        this.modId = modId;
        this.registryKey = registryKey;
    }

    public static <T> DeferredRegister<T> create(String modId, ResourceKey<? extends Registry<T>> registryKey) {
        return new DeferredRegister<>(modId, registryKey);
    }

    public <R extends T> RegistrySupplier<R> register(String name, Supplier<? extends R> factory) {
        RegistrySupplier<R> supplier = new RegistrySupplier<>(ResourceLocation.fromNamespaceAndPath(modId, name));
        entries.put(supplier, factory);
        return supplier;
    }

    @SuppressWarnings("unchecked")
    public void register() {
        if (registered) {
            throw new IllegalStateException("Cannot register a deferred register twice!");
        }
        registered = true;
        Registry<T> registry = BuiltInRegistries.byKey(registryKey);
        entries.forEach((supplier, factory) -> {
            T value = registry.register(supplier.getId(), factory.get());
            ((RegistrySupplier<T>) supplier).bind(value);
        });
    }
}
