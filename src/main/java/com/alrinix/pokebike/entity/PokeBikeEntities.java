/*
 * Declares and registers the bike entity types through an Architectury deferred register bound to
 * the entity type registry. Red uses BikeEntity directly, five colours have their own subclasses,
 * and the other sixteen come from registerVariant as anonymous subclasses whose texture and item
 * follow from the registry path. All types share a 1.3 by 1.4 hitbox, eye height 0.9, the MISC
 * category and tracking range 10. Static initialisation only queues the entries, and register()
 * must run before any supplier here is read.
 */
package com.alrinix.pokebike.entity;

import com.alrinix.pokebike.PokeBike;
import com.alrinix.pokebike.item.PokeBikeItems;

import dev.architectury.registry.registries.DeferredRegister;
import dev.architectury.registry.registries.RegistrySupplier;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.item.Item;

public final class PokeBikeEntities {
    /**
     * Collects every entity type declared below; nothing reaches the game registry until
     * register() submits it.
     */
    private static final DeferredRegister<EntityType<?>> ENTITIES = DeferredRegister.create("pokebike", Registries.ENTITY_TYPE);

    // Keys use the simple name, values use the full namespaced path
    public static final RegistrySupplier<EntityType<BikeEntity>> RED_BIKE = ENTITIES.register("red_bike", () -> EntityType.Builder.<BikeEntity>of(BikeEntity::new, MobCategory.MISC)
        .sized(1.3F, 1.4F)
        .eyeHeight(0.9F)
        .clientTrackingRange(10)
        .build(resourceKey("red_bike").location().toString()));

    /**
     * Each builder lambda runs only when the deferred register fires, so the size and tracking
     * settings are applied at that point, not at class load.
     */
    public static final RegistrySupplier<EntityType<BlueBikeEntity>> BLUE_BIKE = ENTITIES.register("blue_bike", () -> EntityType.Builder.<BlueBikeEntity>of(BlueBikeEntity::new, MobCategory.MISC)
        .sized(1.3F, 1.4F)
        .eyeHeight(0.9F)
        .clientTrackingRange(10)
        .build(resourceKey("blue_bike").location().toString()));

    public static final RegistrySupplier<EntityType<YellowBikeEntity>> YELLOW_BIKE = ENTITIES.register("yellow_bike", () -> EntityType.Builder.<YellowBikeEntity>of(YellowBikeEntity::new, MobCategory.MISC)
        .sized(1.3F, 1.4F)
        .eyeHeight(0.9F)
        .clientTrackingRange(10)
        .build(resourceKey("yellow_bike").location().toString()));

    public static final RegistrySupplier<EntityType<GreenBikeEntity>> GREEN_BIKE = ENTITIES.register("green_bike", () -> EntityType.Builder.<GreenBikeEntity>of(GreenBikeEntity::new, MobCategory.MISC)
        .sized(1.3F, 1.4F)
        .eyeHeight(0.9F)
        .clientTrackingRange(10)
        .build(resourceKey("green_bike").location().toString()));

    public static final RegistrySupplier<EntityType<BlackBikeEntity>> BLACK_BIKE = ENTITIES.register("black_bike", () -> EntityType.Builder.<BlackBikeEntity>of(BlackBikeEntity::new, MobCategory.MISC)
        .sized(1.3F, 1.4F)
        .eyeHeight(0.9F)
        .clientTrackingRange(10)
        .build(resourceKey("black_bike").location().toString()));

    public static final RegistrySupplier<EntityType<WhiteBikeEntity>> WHITE_BIKE = ENTITIES.register("white_bike", () -> EntityType.Builder.<WhiteBikeEntity>of(WhiteBikeEntity::new, MobCategory.MISC)
        .sized(1.3F, 1.4F)
        .eyeHeight(0.9F)
        .clientTrackingRange(10)
        .build(resourceKey("white_bike").location().toString()));

    /**
     * The path string serves three roles: the registry name, the texture file (for example
     * textures/entity/orange_bike.png) and the key passed to PokeBikeItems.getBikeItem.
     */
    public static final RegistrySupplier<EntityType<BikeEntity>> ORANGE_BIKE = registerVariant("orange_bike");
    public static final RegistrySupplier<EntityType<BikeEntity>> MAGENTA_BIKE = registerVariant("magenta_bike");
    public static final RegistrySupplier<EntityType<BikeEntity>> LIGHT_BLUE_BIKE = registerVariant("light_blue_bike");
    public static final RegistrySupplier<EntityType<BikeEntity>> LIME_BIKE = registerVariant("lime_bike");
    public static final RegistrySupplier<EntityType<BikeEntity>> PINK_BIKE = registerVariant("pink_bike");
    public static final RegistrySupplier<EntityType<BikeEntity>> GRAY_BIKE = registerVariant("gray_bike");
    public static final RegistrySupplier<EntityType<BikeEntity>> LIGHT_GRAY_BIKE = registerVariant("light_gray_bike");
    public static final RegistrySupplier<EntityType<BikeEntity>> CYAN_BIKE = registerVariant("cyan_bike");
    public static final RegistrySupplier<EntityType<BikeEntity>> PURPLE_BIKE = registerVariant("purple_bike");
    public static final RegistrySupplier<EntityType<BikeEntity>> BROWN_BIKE = registerVariant("brown_bike");
    public static final RegistrySupplier<EntityType<BikeEntity>> RAINBOW_BIKE = registerVariant("rainbow_bike");
    public static final RegistrySupplier<EntityType<BikeEntity>> DIAMOND_BIKE = registerVariant("diamond_bike");
    public static final RegistrySupplier<EntityType<BikeEntity>> EMERALD_BIKE = registerVariant("emerald_bike");
    public static final RegistrySupplier<EntityType<BikeEntity>> IRON_BIKE = registerVariant("iron_bike");
    public static final RegistrySupplier<EntityType<BikeEntity>> NETHERITE_BIKE = registerVariant("netherite_bike");
    public static final RegistrySupplier<EntityType<BikeEntity>> COPPER_BIKE = registerVariant("copper_bike");


    private PokeBikeEntities() {
    }

    /**
     * Call once during mod setup; it submits all queued entries, after which the suppliers above
     * can be resolved.
     */
    public static void register() {
        ENTITIES.register();
    }

    /**
     * Builds the typed key for a path inside the mod namespace. Only its location string is used,
     * as the id handed to EntityType.Builder.build.
     */
    private static ResourceKey<EntityType<?>> resourceKey(String path) {
        return ResourceKey.create(Registries.ENTITY_TYPE, PokeBike.id(path));
    }

    // Plain bike type whose texture and item are looked up from its registry path
    private static RegistrySupplier<EntityType<BikeEntity>> registerVariant(String path) {
        // The lambda captures path, so each variant type keeps its own name without needing a
        // dedicated class per colour.
        return ENTITIES.register(path, () -> {
            EntityType.Builder<BikeEntity> builder = EntityType.Builder.<BikeEntity>of(
                    (type, level) -> new BikeEntity(type, level) {
                        @Override
                        public ResourceLocation getBikeTexture() {
                            return PokeBike.id("textures/entity/" + path + ".png");
                        }

                        @Override
                        public Item getBikeItem() {
                            // The item is looked up by path on each call rather than stored, so it
                            // depends on PokeBikeItems knowing this path.
                            return PokeBikeItems.getBikeItem(path);
                        }
                    }, MobCategory.MISC)
                    .sized(1.3F, 1.4F)
                    .eyeHeight(0.9F)
                    .clientTrackingRange(10);
            // The id passed to build is the key's full location string, the same form the
            // explicitly declared types use.
            return builder.build(resourceKey(path).location().toString());
        });
    }
}
