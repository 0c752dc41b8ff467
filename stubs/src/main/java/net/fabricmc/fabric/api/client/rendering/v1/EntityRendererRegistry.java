// Stand-in for Fabric API's EntityRendererRegistry: renderer providers per entity type, for the host's EntityRenderDispatcher.
package net.fabricmc.fabric.api.client.rendering.v1;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;

public final class EntityRendererRegistry {
    private static final Map<EntityType<?>, EntityRendererProvider<?>> PROVIDERS = new LinkedHashMap<>();

    private EntityRendererRegistry() {
    }

    public static <E extends Entity> void register(EntityType<? extends E> entityType, EntityRendererProvider<E> provider) {
        PROVIDERS.put(entityType, provider);
    }

    /** Host: every registration, in order (feed to EntityRenderDispatcher.register). */
    public static Map<EntityType<?>, EntityRendererProvider<?>> getRenderers() {
        return Collections.unmodifiableMap(PROVIDERS);
    }
}
