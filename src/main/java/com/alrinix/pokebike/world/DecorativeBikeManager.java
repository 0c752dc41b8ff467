/*
 * Stores decorative bike placements as JSON records in two files per world, a manual file and a
 * preset file, and spawns a matching entity for each record. Player operations pick a record
 * either from the look ray or as the nearest record. They then rewrite the owning file by
 * read-modify-write and spawn, move or discard the entity whose decorative id matches. On server
 * start, legacy data is migrated into the manual file. The preset config in the config folder is
 * then synced into the world's preset file when its version changed or it was never applied, and
 * every entity is respawned from both files. No records are cached, so every call reads the files
 * again, and the entity is found again by id after each change.
 */
package com.alrinix.pokebike.world;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.alrinix.pokebike.PokeBike;
import com.alrinix.pokebike.entity.BikeEntity;
import com.alrinix.pokebike.entity.BikeSpawner;
import com.alrinix.pokebike.entity.PokeBikeEntities;

import dev.architectury.event.events.common.LifecycleEvent;
import dev.architectury.platform.Platform;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.storage.LevelResource;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/**
 * Static-only holder whose private constructor prevents instances. The world files on disk are the
 * only shared state, and entities are linked to records solely through their decorative id string.
 */
public final class DecorativeBikeManager {
    /**
     * Shared Gson instance that is reused for all reads and writes; pretty printing writes every
     * file indented across several lines.
     */
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    /**
     * Read only by migrateLegacyManualData, which deletes this file once its records have been
     * written to the manual file.
     */
    private static final String LEGACY_FILE_NAME = "pokebike_decorative_bikes.json";
    /**
     * World-side file that holds player-made records, under the world's data directory.
     */
    private static final String MANUAL_FILE_NAME = "pokebike_manual_decorative_bikes.json";
    /**
     * World-side copy of the preset records, together with the preset_version and preset_applied
     * keys that the sync compares against the config.
     */
    private static final String PRESET_FILE_NAME = "pokebike_preset_decorative_bikes.json";
    /**
     * Read from the config directory; the preset export uses the same name but is written inside
     * the exports subdirectory, so the two files never collide.
     */
    private static final String PRESET_CONFIG_FILE_NAME = "preset_decorative_bikes.json";
    private static final String EXPORT_DIRECTORY_NAME = "exports";
    private static final String EXPORT_MANUAL_FILE_NAME = "manual_decorative_bikes.json";
    private static final String EXPORT_PRESET_FILE_NAME = "preset_decorative_bikes.json";
    private static final String EXPORT_ALL_FILE_NAME = "all_decorative_bikes.json";
    /**
     * Written as format_version into each world file; the read path in this class does not consult
     * it.
     */
    private static final int STORAGE_FORMAT_VERSION = 1;
    /**
     * Used as the version when the config has no usable version key, when an export has a blank
     * version, and as a placeholder version for manual-file reads.
     */
    private static final String DEFAULT_PRESET_VERSION = "1";
    /**
     * Blank marker for a preset world file that is missing or unreadable; it makes the file differ
     * from any config version that is not blank, so the next sync reapplies the config.
     */
    private static final String UNAPPLIED_PRESET_VERSION = "";
    /**
     * Reach in blocks for the block pick, for the look-ray selection and for the radius of the
     * rideable-bike search.
     */
    private static final double LOOK_DISTANCE = 5.0D;
    /**
     * Horizontal push, in blocks along the look direction, that is added to the block hit point
     * when placing.
     */
    private static final double LOOK_PLACE_OFFSET = 0.35D;
    /**
     * Grows each decorative bike's hitbox by this much on every side before ray testing, so thin
     * models are easier to select.
     */
    private static final double LOOK_SELECTION_INFLATE = 0.25D;

    private DecorativeBikeManager() {
    }

    /**
     * Adds a server-started listener; each call registers one more listener, so it is meant to run
     * once during initialisation.
     */
    public static void register() {
        LifecycleEvent.SERVER_STARTED.register(DecorativeBikeManager::handleServerStarted);
    }

    /**
     * Returns false when no block lies within reach or the spawn fails. The record gets a fresh
     * random UUID, a trimmed name, an empty group, the player's dimension, the player's yaw and
     * pitch 0. It is written to the manual file only after the entity spawned.
     */
    public static boolean placeFromLook(ServerPlayer player, EntityType<? extends BikeEntity> bikeType, String name) {
        Optional<PlacementTarget> target = getPlacementTarget(player);
        if (target.isEmpty()) {
            return false;
        }

        DecorativeBikeRecord record = new DecorativeBikeRecord(
            UUID.randomUUID().toString(),
            sanitizeName(name),
            "",
            getTypeId(bikeType),
            player.serverLevel().dimension().location().toString(),
            target.get().position().x,
            target.get().position().y,
            target.get().position().z,
            target.get().yaw(),
            0.0F
        );

        return spawnAndPersist(player.getServer(), RecordSource.MANUAL, record);
    }

    /**
     * Drops the stored record whose id equals the bike's decorative id, from whichever file holds
     * it; the entity itself is left alone. Client-side levels, non-decorative bikes and bikes
     * without an id are ignored.
     */
    public static void unregisterDecorativeBike(BikeEntity bike) {
        if (!(bike.level() instanceof ServerLevel level) || !bike.isDecorative() || bike.getDecorativeId() == null) {
            return;
        }

        Optional<ResolvedDecorativeBikeRecord> resolved =
            findResolvedRecordById(level.getServer(), bike.getDecorativeId());
        resolved.ifPresent(record -> removeRecord(level.getServer(), record.source(), bike.getDecorativeId()));
    }

    /**
     * The info is built before removal, so it still describes the record. If the id is no longer
     * in its source file, the method returns empty and does not touch the entity; otherwise the
     * entity with that id is discarded after the file is rewritten.
     */
    public static Optional<DecorativeBikeInfo> removeSelected(ServerPlayer player) {
        Optional<ResolvedDecorativeBikeRecord> selected = selectRecord(player);
        if (selected.isEmpty()) {
            return Optional.empty();
        }

        DecorativeBikeInfo info = toInfo(selected.get(), player.position());
        if (!removeRecord(player.getServer(), selected.get().source(), selected.get().record().id())) {
            return Optional.empty();
        }

        discardDecorativeEntity(player.serverLevel().getServer(), selected.get().record().id());
        return Optional.of(info);
    }

    /**
     * withName trims the new name. Only the record is rewritten and no entity is touched, because
     * the shown spawn path does not pass the name to the entity.
     */
    public static Optional<DecorativeBikeInfo> renameSelected(ServerPlayer player, String newName) {
        Optional<ResolvedDecorativeBikeRecord> selected = selectRecord(player);
        if (selected.isEmpty()) {
            return Optional.empty();
        }

        DecorativeBikeRecord updated = selected.get().record().withName(newName);
        if (!replaceRecord(player.getServer(), selected.get().source(), updated)) {
            return Optional.empty();
        }

        return Optional.of(toInfo(new ResolvedDecorativeBikeRecord(updated, selected.get().source()), player.position()));
    }

    /**
     * withGroup trims and lowercases the group, so "Market " is stored as "market". The entity is
     * not touched.
     */
    public static Optional<DecorativeBikeInfo> setGroupSelected(ServerPlayer player, String newGroup) {
        Optional<ResolvedDecorativeBikeRecord> selected = selectRecord(player);
        if (selected.isEmpty()) {
            return Optional.empty();
        }

        DecorativeBikeRecord updated = selected.get().record().withGroup(newGroup);
        if (!replaceRecord(player.getServer(), selected.get().source(), updated)) {
            return Optional.empty();
        }

        return Optional.of(toInfo(new ResolvedDecorativeBikeRecord(updated, selected.get().source()), player.position()));
    }

    /**
     * The record keeps its position, and the live entity is moved in place with moveTo instead of
     * being respawned; that call passes pitch 0 whatever pitch the record holds.
     */
    public static Optional<DecorativeBikeInfo> setYawSelected(ServerPlayer player, float yaw) {
        Optional<ResolvedDecorativeBikeRecord> selected = selectRecord(player);
        if (selected.isEmpty()) {
            return Optional.empty();
        }

        DecorativeBikeRecord updated = selected.get().record().withYaw(yaw);
        if (!replaceRecord(player.getServer(), selected.get().source(), updated)) {
            return Optional.empty();
        }

        updateSpawnedEntity(updated, player.getServer());
        return Optional.of(toInfo(new ResolvedDecorativeBikeRecord(updated, selected.get().source()), player.position()));
    }

    /**
     * Both a selected record and a block target are needed. The record stays in its source file
     * and keeps its dimension string, while position and yaw come from the look target; the old
     * entity is then discarded and a new one spawned.
     */
    public static Optional<DecorativeBikeInfo> moveSelectedToLook(ServerPlayer player) {
        Optional<ResolvedDecorativeBikeRecord> selected = selectRecord(player);
        Optional<PlacementTarget> target = getPlacementTarget(player);
        if (selected.isEmpty() || target.isEmpty()) {
            return Optional.empty();
        }

        DecorativeBikeRecord updated = selected.get().record()
            .withPosition(target.get().position())
            .withYaw(target.get().yaw());
        if (!replaceRecord(player.getServer(), selected.get().source(), updated)) {
            return Optional.empty();
        }

        respawnRecord(player.getServer(), updated);
        return Optional.of(toInfo(new ResolvedDecorativeBikeRecord(updated, selected.get().source()), player.position()));
    }

    /**
     * The copy gets a new UUID and the player's dimension. Its name gets " Copy" appended unless
     * blank, so "Shop Bike" becomes "Shop Bike Copy", and group, type and pitch are copied. It is
     * always saved as a manual record, even when the source is a preset record.
     */
    public static Optional<DecorativeBikeInfo> duplicateSelectedToLook(ServerPlayer player) {
        Optional<ResolvedDecorativeBikeRecord> selected = selectRecord(player);
        Optional<PlacementTarget> target = getPlacementTarget(player);
        if (selected.isEmpty() || target.isEmpty()) {
            return Optional.empty();
        }

        DecorativeBikeRecord source = selected.get().record();
        DecorativeBikeRecord duplicate = new DecorativeBikeRecord(
            UUID.randomUUID().toString(),
            source.name().isBlank() ? "" : source.name() + " Copy",
            source.group(),
            source.bikeType(),
            player.serverLevel().dimension().location().toString(),
            target.get().position().x,
            target.get().position().y,
            target.get().position().z,
            target.get().yaw(),
            source.pitch()
        );

        if (!spawnAndPersist(player.getServer(), RecordSource.MANUAL, duplicate)) {
            return Optional.empty();
        }

        return Optional.of(toInfo(new ResolvedDecorativeBikeRecord(duplicate, RecordSource.MANUAL), player.position()));
    }

    /**
     * Searches the player's bounding box grown by 5 blocks for non-decorative bikes and takes the
     * one with the smallest squared distance. A bike that has passengers (isVehicle) is refused.
     * The type id comes from the entity registry key, so it has to be one that resolveType knows
     * for the spawn to succeed.
     */
    public static Optional<DecorativeBikeInfo> convertNearestRideableBike(ServerPlayer player, String name) {
        Optional<BikeEntity> nearest = player.serverLevel().getEntitiesOfClass(
            BikeEntity.class,
            player.getBoundingBox().inflate(LOOK_DISTANCE),
            bike -> !bike.isDecorative()
        ).stream().min(Comparator.comparingDouble(player::distanceToSqr));

        if (nearest.isEmpty() || nearest.get().isVehicle()) {
            return Optional.empty();
        }

        BikeEntity bike = nearest.get();
        String typeId = getTypeIdFromEntity(bike);
        if (typeId == null) {
            return Optional.empty();
        }

        DecorativeBikeRecord record = new DecorativeBikeRecord(
            UUID.randomUUID().toString(),
            sanitizeName(name),
            "",
            typeId,
            player.serverLevel().dimension().location().toString(),
            bike.getX(),
            bike.getY(),
            bike.getZ(),
            bike.getYRot(),
            bike.getXRot()
        );

        // The rideable bike is discarded before the decorative copy is spawned at its position,
        // yaw and pitch, so both never exist at once.
        bike.discard();
        if (!spawnAndPersist(player.getServer(), RecordSource.MANUAL, record)) {
            return Optional.empty();
        }

        return Optional.of(toInfo(new ResolvedDecorativeBikeRecord(record, RecordSource.MANUAL), player.position()));
    }

    /**
     * Entities are respawned only when the preset data was rewritten; UNCHANGED and FAILED results
     * leave the world untouched.
     */
    public static PresetReloadReport reloadPresets(MinecraftServer server) {
        PresetReloadReport report = syncPresetWorldData(server);
        if (report.status() == ReloadPresetStatus.APPLIED) {
            respawnAllDecorativeBikes(server);
        }
        return report;
    }

    /**
     * Picks the records by scope. The version for MANUAL and ALL comes from the config file and
     * for PRESET from the world preset file, and a blank version becomes "1". The file in
     * config/pokebike/exports is overwritten on each call, and the path is returned even if the
     * write failed.
     */
    public static Path exportDecorativeBikes(MinecraftServer server, ExportScope scope) {
        List<DecorativeBikeRecord> records = switch (scope) {
            case MANUAL -> readManualRecords(server);
            case PRESET -> readPresetWorldData(server).records();
            case ALL -> readAllWorldRecords(server);
        };
        String exportVersion = switch (scope) {
            case MANUAL, ALL -> readPresetConfig().version();
            case PRESET -> readPresetWorldData(server).presetVersion();
        };
        if (exportVersion.isBlank()) {
            exportVersion = DEFAULT_PRESET_VERSION;
        }

        Path exportDirectory = getPresetConfigDirectory().resolve(EXPORT_DIRECTORY_NAME);
        String exportFileName = switch (scope) {
            case MANUAL -> EXPORT_MANUAL_FILE_NAME;
            case PRESET -> EXPORT_PRESET_FILE_NAME;
            case ALL -> EXPORT_ALL_FILE_NAME;
        };
        Path exportFile = exportDirectory.resolve(exportFileName);
        writeConfigPresetFile(exportFile, exportVersion, records);
        return exportFile;
    }

    /**
     * Read-only: resolves the selection the same way the edit methods do and reports its distance
     * from the player's feet.
     */
    public static Optional<DecorativeBikeInfo> getSelectedInfo(ServerPlayer player) {
        return selectRecord(player).map(record -> toInfo(record, player.position()));
    }

    /**
     * Counts records from both files; a record counts as current when its dimension string equals
     * the level id exactly. Example: 3 manual records in the overworld and 2 preset records in the
     * nether, queried from the overworld, give total 5, current 3, currentManual 3 and
     * currentPreset 0.
     */
    public static DecorativeBikeListSummary getListSummary(MinecraftServer server, ServerLevel currentLevel) {
        List<ResolvedDecorativeBikeRecord> resolvedRecords = readResolvedRecords(server);
        String currentDimension = currentLevel.dimension().location().toString();
        int total = resolvedRecords.size();
        int totalManual = 0;
        int totalPreset = 0;
        int current = 0;
        int currentManual = 0;
        int currentPreset = 0;

        for (ResolvedDecorativeBikeRecord resolved : resolvedRecords) {
            boolean inCurrentDimension = resolved.record().dimension().equals(currentDimension);
            if (resolved.source() == RecordSource.MANUAL) {
                totalManual++;
                if (inCurrentDimension) {
                    currentManual++;
                }
            } else {
                totalPreset++;
                if (inCurrentDimension) {
                    currentPreset++;
                }
            }
            if (inCurrentDimension) {
                current++;
            }
        }

        return new DecorativeBikeListSummary(
            total,
            totalManual,
            totalPreset,
            current,
            currentManual,
            currentPreset,
            currentDimension
        );
    }

    /**
     * Highlights the matching records of both sources in the player's dimension and returns how
     * many there were. It works from stored positions, so a record whose entity failed to spawn is
     * still marked. A group that is blank after trimming returns 0 at once.
     */
    public static int markGroup(ServerPlayer player, String group) {
        String normalizedGroup = sanitizeGroup(group);
        if (normalizedGroup.isBlank()) {
            return 0;
        }

        int marked = 0;
        for (ResolvedDecorativeBikeRecord resolved : readResolvedRecords(player.getServer())) {
            if (!resolved.record().dimension().equals(player.serverLevel().dimension().location().toString())) {
                continue;
            }
            // Stored groups are already lowercased by parsing and withGroup, so the
            // case-insensitive compare matches the normalised argument directly.
            if (!resolved.record().group().equalsIgnoreCase(normalizedGroup)) {
                continue;
            }

            // Aims the particles 0.6 blocks above the stored position instead of at ground level.
            Vec3 pos = new Vec3(resolved.record().x(), resolved.record().y() + 0.6D, resolved.record().z());
            // This overload with a player argument sends the packet to that player only: 10
            // END_ROD particles spread 0.18 by 0.35 by 0.18 blocks, with speed 0.
            player.serverLevel().sendParticles(
                player,
                ParticleTypes.END_ROD,
                false,
                pos.x,
                pos.y,
                pos.z,
                10,
                0.18D,
                0.35D,
                0.18D,
                0.0D
            );
            marked++;
        }

        return marked;
    }

    /**
     * Only manual records in the player's dimension are removed, and preset records of the same
     * group stay. The file is written once with all matches removed, and then each removed id's
     * entity is discarded.
     */
    public static int removeGroup(ServerPlayer player, String group) {
        String normalizedGroup = sanitizeGroup(group);
        if (normalizedGroup.isBlank()) {
            return 0;
        }

        List<DecorativeBikeRecord> manualRecords = new ArrayList<>(readManualRecords(player.getServer()));
        List<String> removedIds = manualRecords.stream()
            .filter(record -> record.dimension().equals(player.serverLevel().dimension().location().toString()))
            .filter(record -> record.group().equalsIgnoreCase(normalizedGroup))
            .map(DecorativeBikeRecord::id)
            .toList();

        if (removedIds.isEmpty()) {
            return 0;
        }

        manualRecords.removeIf(record -> removedIds.contains(record.id()));
        writeManualRecords(player.getServer(), manualRecords);

        for (String id : removedIds) {
            discardDecorativeEntity(player.getServer(), id);
        }

        return removedIds.size();
    }

    /**
     * Matches records across every dimension and both sources. Example: "Market Row" becomes
     * "market row", the token "market_row" and the file group_market_row_decorative_bikes.json. A
     * blank group matches records that have no group and is written to
     * group_default_decorative_bikes.json.
     */
    public static Path exportGroup(MinecraftServer server, String group) {
        String normalizedGroup = sanitizeGroup(group);
        List<DecorativeBikeRecord> records = readAllWorldRecords(server).stream()
            .filter(record -> record.group().equalsIgnoreCase(normalizedGroup))
            .toList();

        String exportVersion = readPresetConfig().version();
        if (exportVersion.isBlank()) {
            exportVersion = DEFAULT_PRESET_VERSION;
        }

        Path exportDirectory = getPresetConfigDirectory().resolve(EXPORT_DIRECTORY_NAME);
        Path exportFile = exportDirectory.resolve("group_" + sanitizeFileToken(normalizedGroup) + "_decorative_bikes.json");
        writeConfigPresetFile(exportFile, exportVersion, records);
        return exportFile;
    }

    /**
     * Lines up the manual records of the group in the player's dimension along the horizontal look
     * direction, starting at the look target or at the player's feet. Bike i is placed at start +
     * direction × spacing × i and every bike gets the player's yaw. Example: spacing 2, looking
     * along +X, start (10, 64, 5) places them at (10, 64, 5), (12, 64, 5) and so on. Each bike
     * costs one file read and one write.
     */
    public static int alignGroup(ServerPlayer player, String group, double spacing) {
        String normalizedGroup = sanitizeGroup(group);
        if (normalizedGroup.isBlank()) {
            return 0;
        }

        Vec3 start = getPlacementTarget(player)
            .map(PlacementTarget::position)
            .orElse(player.position());
        Vec3 direction = player.getLookAngle();
        Vec3 horizontalDirection = new Vec3(direction.x, 0.0D, direction.z);
        // When looking nearly straight up or down the horizontal part has almost no length and
        // normalising it would be unstable, so +Z is used instead.
        if (horizontalDirection.lengthSqr() < 1.0E-6D) {
            horizontalDirection = new Vec3(0.0D, 0.0D, 1.0D);
        }
        horizontalDirection = horizontalDirection.normalize();

        List<ResolvedDecorativeBikeRecord> matches = new ArrayList<>();
        for (ResolvedDecorativeBikeRecord resolved : readResolvedRecords(player.getServer())) {
            if (resolved.source() != RecordSource.MANUAL) {
                continue;
            }
            if (!resolved.record().dimension().equals(player.serverLevel().dimension().location().toString())) {
                continue;
            }
            if (resolved.record().group().equalsIgnoreCase(normalizedGroup)) {
                matches.add(resolved);
            }
        }

        // Sorting by id gives the same order on every run, so repeated aligns put each bike in the
        // same slot.
        matches.sort(Comparator.comparing(resolved -> resolved.record().id()));
        int aligned = 0;
        for (int i = 0; i < matches.size(); i++) {
            ResolvedDecorativeBikeRecord resolved = matches.get(i);
            Vec3 target = start.add(horizontalDirection.scale(spacing * i));
            DecorativeBikeRecord updated = resolved.record()
                .withPosition(target)
                .withYaw(player.getYRot());
            // The respawn happens only for records that were found and rewritten; the return value
            // counts those.
            if (replaceRecord(player.getServer(), RecordSource.MANUAL, updated)) {
                respawnRecord(player.getServer(), updated);
                aligned++;
            }
        }

        return aligned;
    }

    /**
     * Reads a preset-format file, validates its records against this server and merges them into
     * the manual file, with an incoming id replacing the stored record of that id. Afterwards
     * every decorative entity is respawned. A rejected path gives a failed report, and a missing
     * file gives a not-found report that carries the normalised name.
     */
    public static ImportReport importManualFromConfig(MinecraftServer server, String fileName) {
        Optional<Path> safeRelativePath = resolveSafeImportPath(fileName);
        if (safeRelativePath.isEmpty()) {
            PokeBike.LOGGER.warn("Rejected unsafe PokeBike decorative import path '{}'.", fileName);
            return ImportReport.failed();
        }

        String normalizedName = safeRelativePath.get().toString();
        Path exportsDirectory = getPresetConfigDirectory().resolve(EXPORT_DIRECTORY_NAME);
        Path importPath = exportsDirectory.resolve(safeRelativePath.get()).normalize();
        // The exports directory is tried first, then the config directory itself, so a plain name
        // finds files that the export methods wrote.
        if (!Files.exists(importPath)) {
            importPath = getPresetConfigDirectory().resolve(safeRelativePath.get()).normalize();
        }
        if (!Files.exists(importPath)) {
            return ImportReport.notFound(normalizedName);
        }

        try (var reader = Files.newBufferedReader(importPath, StandardCharsets.UTF_8)) {
            // An empty file parses to null, and parseRecordArray turns a null root into zero
            // records, so the import still succeeds with nothing imported.
            JsonObject root = GSON.fromJson(reader, JsonObject.class);
            ParseOutcome parsed = parseRecordArray(root, true);
            ValidatedPresetData validated = validateRecords(server, parsed.records());

            List<DecorativeBikeRecord> manualRecords = new ArrayList<>(readManualRecords(server));
            int previousCount = manualRecords.size();
            // Removing first and then appending means an id present both in the file and in the
            // import ends up once, holding the imported values.
            for (DecorativeBikeRecord record : validated.records()) {
                manualRecords.removeIf(existing -> existing.id().equals(record.id()));
                manualRecords.add(record);
            }

            writeManualRecords(server, manualRecords);
            respawnAllDecorativeBikes(server);

            return new ImportReport(
                true,
                false,
                normalizedName,
                previousCount,
                validated.records().size(),
                parsed.invalidDataCount(),
                parsed.disabledCount(),
                validated.invalidDimensionCount(),
                validated.invalidTypeCount()
            );
        } catch (IOException | JsonParseException | IllegalStateException | UnsupportedOperationException exception) {
            PokeBike.LOGGER.warn("Failed to import decorative bikes from {}.", importPath, exception);
            return ImportReport.failed();
        }
    }

    /**
     * Migration has to come first so that legacy records are in the manual file before the respawn
     * reads both files; the sync comes before the respawn so the respawn sees the freshly applied
     * preset records.
     */
    private static void handleServerStarted(MinecraftServer server) {
        migrateLegacyManualData(server);
        syncPresetWorldData(server);
        respawnAllDecorativeBikes(server);
    }

    /**
     * A bike under the crosshair wins when its id still has a record. Otherwise the record nearest
     * the player's feet in the current dimension is chosen by squared distance, whether or not its
     * entity exists. The result is empty when that dimension has no records.
     */
    private static Optional<ResolvedDecorativeBikeRecord> selectRecord(ServerPlayer player) {
        Optional<String> lookedAtDecorativeId = findLookedAtDecorativeBikeId(player);
        if (lookedAtDecorativeId.isPresent()) {
            Optional<ResolvedDecorativeBikeRecord> looked =
                findResolvedRecordById(player.getServer(), lookedAtDecorativeId.get());
            if (looked.isPresent()) {
                return looked;
            }
        }

        return readResolvedRecords(player.getServer()).stream()
            .filter(record -> record.record().dimension().equals(player.serverLevel().dimension().location().toString()))
            .min(Comparator.comparingDouble(record -> player.position().distanceToSqr(
                record.record().x(),
                record.record().y(),
                record.record().z()
            )));
    }

    /**
     * Casts a 5-block segment from the eyes and ray-tests only decorative bikes inside the box
     * swept along the look and grown by 1. Each hitbox is inflated by 0.25 and the entry point
     * closest to the eye wins. A bike whose inflated box contains the eye counts as distance 0.
     */
    private static Optional<String> findLookedAtDecorativeBikeId(ServerPlayer player) {
        Vec3 eyePos = player.getEyePosition();
        Vec3 endPos = eyePos.add(player.getLookAngle().scale(LOOK_DISTANCE));
        AABB searchBox = player.getBoundingBox()
            .expandTowards(player.getLookAngle().scale(LOOK_DISTANCE))
            .inflate(1.0D);

        BikeEntity closest = null;
        double closestDistance = Double.MAX_VALUE;
        for (BikeEntity bike : player.serverLevel().getEntitiesOfClass(BikeEntity.class, searchBox, BikeEntity::isDecorative)) {
            AABB box = bike.getBoundingBox().inflate(LOOK_SELECTION_INFLATE);
            Optional<Vec3> hit = box.clip(eyePos, endPos);
            if (box.contains(eyePos)) {
                // Only the first bike found containing the eye is kept; later ones fail this test
                // because the distance is already 0.
                if (0.0D < closestDistance) {
                    closest = bike;
                    closestDistance = 0.0D;
                }
                continue;
            }

            if (hit.isEmpty()) {
                continue;
            }

            double distance = eyePos.distanceToSqr(hit.get());
            if (distance < closestDistance) {
                closest = bike;
                closestDistance = distance;
            }
        }

        // The winning bike may lack an id, in which case nothing is selected and the caller falls
        // back to the nearest record.
        return closest != null && closest.getDecorativeId() != null
            ? Optional.of(closest.getDecorativeId())
            : Optional.empty();
    }

    /**
     * Only a real block hit within 5 blocks counts, and fluids are ignored. Since the pick also
     * returns a BlockHitResult of type MISS, the type check is needed. Example: a hit at (10.0,
     * 64.0, 5.0) while looking level along +X gives (10.35, 64.0, 5.0), with height kept at the
     * hit point.
     */
    private static Optional<PlacementTarget> getPlacementTarget(ServerPlayer player) {
        HitResult hit = player.pick(LOOK_DISTANCE, 1.0F, false);
        if (!(hit instanceof BlockHitResult blockHit) || hit.getType() != HitResult.Type.BLOCK) {
            return Optional.empty();
        }

        Vec3 look = player.getLookAngle().normalize();
        Vec3 placePosition = blockHit.getLocation().add(look.x * LOOK_PLACE_OFFSET, 0.0D, look.z * LOOK_PLACE_OFFSET);
        return Optional.of(new PlacementTarget(placePosition, player.getYRot()));
    }

    /**
     * Returns false without writing when the dimension or the type cannot be resolved or the
     * spawner does not report success. The record is persisted only after a successful spawn, so
     * no record is stored without an entity. Pitch is stored in the record but not passed to the
     * spawner.
     */
    private static boolean spawnAndPersist(MinecraftServer server, RecordSource source, DecorativeBikeRecord record) {
        ServerLevel level = findLevel(server, record.dimension());
        EntityType<? extends BikeEntity> bikeType = resolveType(record.bikeType());
        if (level == null || bikeType == null) {
            return false;
        }

        var spawnResult = BikeSpawner.spawnDecorativeBike(
            bikeType,
            level,
            new Vec3(record.x(), record.y(), record.z()),
            record.yaw(),
            record.id()
        );
        if (!spawnResult.consumesAction()) {
            return false;
        }

        addRecord(server, source, record);
        return true;
    }

    /**
     * Clears every loaded decorative bike in all levels, then spawns one per record from both
     * files; spawnRecord logs and skips records it cannot resolve.
     */
    private static void respawnAllDecorativeBikes(MinecraftServer server) {
        clearSpawnedDecorativeBikes(server);
        for (DecorativeBikeRecord record : readAllWorldRecords(server)) {
            spawnRecord(server, record);
        }
    }

    /**
     * The old entity goes first so that two entities never carry the same decorative id after a
     * move.
     */
    private static void respawnRecord(MinecraftServer server, DecorativeBikeRecord record) {
        discardDecorativeEntity(server, record.id());
        spawnRecord(server, record);
    }

    /**
     * The box spans ±30,000,000 horizontally and the full build height, so it covers every loaded
     * position in each level; only entities loaded at that time are found.
     */
    private static void clearSpawnedDecorativeBikes(MinecraftServer server) {
        for (ServerLevel level : server.getAllLevels()) {
            AABB worldBox = new AABB(-30_000_000, level.getMinBuildHeight(), -30_000_000, 30_000_000, level.getMaxBuildHeight(), 30_000_000);
            for (BikeEntity bike : level.getEntitiesOfClass(BikeEntity.class, worldBox, BikeEntity::isDecorative)) {
                bike.discard();
            }
        }
    }

    private static void discardDecorativeEntity(MinecraftServer server, String decorativeId) {
        findSpawnedEntity(server, decorativeId).ifPresent(Entity::discard);
    }

    /**
     * Does nothing when no loaded entity has the id; the stored record has already been updated at
     * that point.
     */
    private static void updateSpawnedEntity(DecorativeBikeRecord record, MinecraftServer server) {
        findSpawnedEntity(server, record.id()).ifPresent(bike ->
            bike.moveTo(record.x(), record.y(), record.z(), record.yaw(), 0.0F)
        );
    }

    /**
     * Linear scan of every loaded decorative bike in all levels that returns the first one whose
     * id matches.
     */
    private static Optional<BikeEntity> findSpawnedEntity(MinecraftServer server, String decorativeId) {
        for (ServerLevel level : server.getAllLevels()) {
            AABB worldBox = new AABB(-30_000_000, level.getMinBuildHeight(), -30_000_000, 30_000_000, level.getMaxBuildHeight(), 30_000_000);
            for (BikeEntity bike : level.getEntitiesOfClass(BikeEntity.class, worldBox, BikeEntity::isDecorative)) {
                if (decorativeId.equals(bike.getDecorativeId())) {
                    return Optional.of(bike);
                }
            }
        }

        return Optional.empty();
    }

    /**
     * Unlike spawnAndPersist, this ignores the spawner's result and writes nothing, because the
     * record already exists.
     */
    private static void spawnRecord(MinecraftServer server, DecorativeBikeRecord record) {
        ServerLevel level = findLevel(server, record.dimension());
        if (level == null) {
            PokeBike.LOGGER.warn("Skipped decorative bike {} because dimension {} was not found.", record.id(), record.dimension());
            return;
        }

        EntityType<? extends BikeEntity> bikeType = resolveType(record.bikeType());
        if (bikeType == null) {
            PokeBike.LOGGER.warn("Skipped decorative bike {} because type {} is unknown.", record.id(), record.bikeType());
            return;
        }

        BikeSpawner.spawnDecorativeBike(
            bikeType,
            level,
            new Vec3(record.x(), record.y(), record.z()),
            record.yaw(),
            record.id()
        );
    }

    /**
     * Returns FAILED without writing when the config file could not be read. Otherwise it applies
     * when the config and world versions differ, or when valid preset records exist but the world
     * copy was never applied. Example: config version "2" against world "1" replaces every preset
     * world record, edits made in game included. A missing config file and a missing world file
     * both have a blank version and no records, so the result is UNCHANGED.
     */
    private static PresetReloadReport syncPresetWorldData(MinecraftServer server) {
        PresetConfigData configData = readPresetConfig();
        if (!configData.loaded()) {
            return PresetReloadReport.failed();
        }

        ValidatedPresetData validatedPreset = validateRecords(server, configData.records());
        PresetWorldData worldData = readPresetWorldData(server);
        boolean shouldApply = !configData.version().equals(worldData.presetVersion())
            || (!validatedPreset.records().isEmpty() && !worldData.applied());

        if (!shouldApply) {
            return new PresetReloadReport(
                ReloadPresetStatus.UNCHANGED,
                worldData.presetVersion(),
                configData.version(),
                worldData.records().size(),
                validatedPreset.records().size(),
                worldData.applied(),
                configData.invalidDataCount(),
                configData.disabledCount(),
                validatedPreset.invalidDimensionCount(),
                validatedPreset.invalidTypeCount()
            );
        }

        // Only validated records are stored and the applied flag is set. Config records dropped
        // for an unknown dimension or type do not come back until the config version changes.
        writePresetWorldData(server, configData.version(), validatedPreset.records(), true);
        return new PresetReloadReport(
            ReloadPresetStatus.APPLIED,
            worldData.presetVersion(),
            configData.version(),
            worldData.records().size(),
            validatedPreset.records().size(),
            true,
            configData.invalidDataCount(),
            configData.disabledCount(),
            validatedPreset.invalidDimensionCount(),
            validatedPreset.invalidTypeCount()
        );
    }

    /**
     * Dimension is checked before type, so a record that fails both is counted only under invalid
     * dimensions.
     */
    private static ValidatedPresetData validateRecords(MinecraftServer server, List<DecorativeBikeRecord> records) {
        List<DecorativeBikeRecord> validRecords = new ArrayList<>();
        int invalidDimensions = 0;
        int invalidTypes = 0;

        for (DecorativeBikeRecord record : records) {
            if (findLevel(server, record.dimension()) == null) {
                invalidDimensions++;
                continue;
            }
            if (resolveType(record.bikeType()) == null) {
                invalidTypes++;
                continue;
            }

            validRecords.add(record);
        }

        return new ValidatedPresetData(validRecords, invalidDimensions, invalidTypes);
    }

    /**
     * Runs only when the legacy file exists and the manual file does not, so an existing manual
     * file is never overwritten by legacy data.
     */
    private static void migrateLegacyManualData(MinecraftServer server) {
        Path legacyPath = getWorldDataDirectory(server).resolve(LEGACY_FILE_NAME);
        Path manualPath = getWorldDataDirectory(server).resolve(MANUAL_FILE_NAME);
        if (!Files.exists(legacyPath) || Files.exists(manualPath)) {
            return;
        }

        ParseOutcome legacyRecords = readLegacyRecords(legacyPath);
        // An unreadable legacy file or a failed write keeps the legacy file for the next start.
        if (legacyRecords == null || !writeManualRecords(server, legacyRecords.records())) {
            return;
        }
        try {
            Files.deleteIfExists(legacyPath);
            PokeBike.LOGGER.info("Migrated decorative bikes from {} to {}.", legacyPath, manualPath);
        } catch (IOException exception) {
            PokeBike.LOGGER.warn("Migrated decorative bikes but could not delete legacy file {}.", legacyPath, exception);
        }
    }

    /**
     * Removing any entry with the same id before appending keeps ids unique within the file.
     */
    private static void addRecord(MinecraftServer server, RecordSource source, DecorativeBikeRecord record) {
        List<DecorativeBikeRecord> records = new ArrayList<>(readRecords(server, source));
        records.removeIf(existing -> existing.id().equals(record.id()));
        records.add(record);
        writeRecords(server, source, records);
    }

    /**
     * Replaces only the first entry with the id and writes only on a match; false means the record
     * is gone from that source, for instance after a concurrent removal.
     */
    private static boolean replaceRecord(MinecraftServer server, RecordSource source, DecorativeBikeRecord updated) {
        List<DecorativeBikeRecord> records = new ArrayList<>(readRecords(server, source));
        boolean replaced = false;
        for (int index = 0; index < records.size(); index++) {
            if (records.get(index).id().equals(updated.id())) {
                records.set(index, updated);
                replaced = true;
                break;
            }
        }

        if (replaced) {
            writeRecords(server, source, records);
        }

        return replaced;
    }

    /**
     * Removes every entry with the id. The result reflects the match only, not whether the write
     * reached disk.
     */
    private static boolean removeRecord(MinecraftServer server, RecordSource source, String entryId) {
        List<DecorativeBikeRecord> records = new ArrayList<>(readRecords(server, source));
        boolean removed = records.removeIf(record -> record.id().equals(entryId));
        if (removed) {
            writeRecords(server, source, records);
        }

        return removed;
    }

    private static List<DecorativeBikeRecord> readRecords(MinecraftServer server, RecordSource source) {
        return source == RecordSource.MANUAL
            ? readManualRecords(server)
            : readPresetWorldData(server).records();
    }

    /**
     * For the preset file, the stored version and applied flag are read again and kept, so an edit
     * to a preset record does not trigger a reapply on the next sync.
     */
    private static void writeRecords(MinecraftServer server, RecordSource source, List<DecorativeBikeRecord> records) {
        if (source == RecordSource.MANUAL) {
            writeManualRecords(server, records);
            return;
        }

        PresetWorldData presetData = readPresetWorldData(server);
        writePresetWorldData(server, presetData.presetVersion(), records, presetData.applied());
    }

    /**
     * Manual records come first, followed by preset records; this is the order the respawn spawns
     * them in.
     */
    private static List<DecorativeBikeRecord> readAllWorldRecords(MinecraftServer server) {
        List<DecorativeBikeRecord> all = new ArrayList<>(readManualRecords(server));
        all.addAll(readPresetWorldData(server).records());
        return all;
    }

    /**
     * Manual records are listed before preset records, so for an id present in both files the
     * manual copy is returned.
     */
    private static Optional<ResolvedDecorativeBikeRecord> findResolvedRecordById(MinecraftServer server, String id) {
        return readResolvedRecords(server).stream()
            .filter(record -> record.record().id().equals(id))
            .findFirst();
    }

    private static List<ResolvedDecorativeBikeRecord> readResolvedRecords(MinecraftServer server) {
        List<ResolvedDecorativeBikeRecord> resolved = new ArrayList<>();
        for (DecorativeBikeRecord record : readManualRecords(server)) {
            resolved.add(new ResolvedDecorativeBikeRecord(record, RecordSource.MANUAL));
        }

        for (DecorativeBikeRecord record : readPresetWorldData(server).records()) {
            resolved.add(new ResolvedDecorativeBikeRecord(record, RecordSource.PRESET));
        }

        return resolved;
    }

    /**
     * Distance is the straight-line distance in blocks, e.g. from (0, 64, 0) to (3, 64, 4) it is
     * 5.
     */
    private static DecorativeBikeInfo toInfo(ResolvedDecorativeBikeRecord resolved, Vec3 referencePosition) {
        DecorativeBikeRecord record = resolved.record();
        Vec3 pos = new Vec3(record.x(), record.y(), record.z());
        double distance = Math.sqrt(referencePosition.distanceToSqr(pos));
        return new DecorativeBikeInfo(
            record.id(),
            record.name(),
            record.group(),
            record.bikeType(),
            record.dimension(),
            pos,
            record.yaw(),
            record.pitch(),
            resolved.source(),
            distance
        );
    }

    /**
     * Reads the manual file, where the version and applied values are ignored, and passes on any
     * missing-file or unreadable-file handling of readBikeListFile.
     */
    private static List<DecorativeBikeRecord> readManualRecords(MinecraftServer server) {
        return readBikeListFile(getWorldDataDirectory(server).resolve(MANUAL_FILE_NAME), false).records();
    }

    /**
     * Omits preset_version and preset_applied by passing null for both, so the manual file carries
     * only format_version and bikes.
     */
    private static boolean writeManualRecords(MinecraftServer server, List<DecorativeBikeRecord> records) {
        return writeWorldBikeFile(getWorldDataDirectory(server).resolve(MANUAL_FILE_NAME), records, null, null);
    }

    private static PresetWorldData readPresetWorldData(MinecraftServer server) {
        StoredBikeData storedData = readBikeListFile(getWorldDataDirectory(server).resolve(PRESET_FILE_NAME), true);
        return new PresetWorldData(storedData.presetVersion(), storedData.records(), storedData.applied());
    }

    private static void writePresetWorldData(MinecraftServer server, String presetVersion, List<DecorativeBikeRecord> records, boolean applied) {
        writeWorldBikeFile(getWorldDataDirectory(server).resolve(PRESET_FILE_NAME), records, presetVersion, applied);
    }

    /**
     * Returns null on failure, unlike readBikeListFile, so migration can tell an unreadable file
     * from an empty one and keep the legacy file.
     */
    private static ParseOutcome readLegacyRecords(Path filePath) {
        try (var reader = Files.newBufferedReader(filePath, StandardCharsets.UTF_8)) {
            JsonObject root = GSON.fromJson(reader, JsonObject.class);
            return parseRecordArray(root, false);
        } catch (IOException | JsonParseException | IllegalStateException | UnsupportedOperationException exception) {
            PokeBike.LOGGER.warn("Failed to read decorative bike file {}.", filePath, exception);
            return null;
        }
    }

    /**
     * A missing, empty or unreadable file yields no records and applied=false; an unreadable one is
     * first copied to its name plus ".unreadable". For the preset file the version is blank, so the
     * next sync reapplies the config.
     */
    private static StoredBikeData readBikeListFile(Path filePath, boolean presetFile) {
        if (!Files.exists(filePath)) {
            return new StoredBikeData(presetFile ? UNAPPLIED_PRESET_VERSION : DEFAULT_PRESET_VERSION, new ArrayList<>(), false);
        }

        try (var reader = Files.newBufferedReader(filePath, StandardCharsets.UTF_8)) {
            JsonObject root = GSON.fromJson(reader, JsonObject.class);
            if (root == null) {
                return new StoredBikeData(presetFile ? UNAPPLIED_PRESET_VERSION : DEFAULT_PRESET_VERSION, new ArrayList<>(), false);
            }

            String presetVersion = presetFile
                ? readVersionToken(root, "preset_version", UNAPPLIED_PRESET_VERSION)
                : DEFAULT_PRESET_VERSION;
            // getAsBoolean on a value that is not a primitive throws IllegalStateException or similar,
            // which is caught below and yields empty data.
            boolean applied = presetFile && root.has("preset_applied") && root.get("preset_applied").getAsBoolean();
            // World files are parsed without the enabled flag, so an "enabled" key in them is
            // ignored and the record is kept.
            ParseOutcome parseOutcome = parseRecordArray(root, false);
            return new StoredBikeData(presetVersion, parseOutcome.records(), applied);
        } catch (IOException | JsonParseException | IllegalStateException | UnsupportedOperationException exception) {
            PokeBike.LOGGER.warn("Failed to read decorative bike file {}.", filePath, exception);
            // A copy is kept aside, so the next write over the unreadable file loses none of its records.
            try {
                Files.copy(filePath, filePath.resolveSibling(filePath.getFileName() + ".unreadable"), StandardCopyOption.REPLACE_EXISTING);
            } catch (IOException copyException) {
                PokeBike.LOGGER.warn("Failed to keep a copy of decorative bike file {}.", filePath, copyException);
            }
            return new StoredBikeData(presetFile ? UNAPPLIED_PRESET_VERSION : DEFAULT_PRESET_VERSION, new ArrayList<>(), false);
        }
    }

    /**
     * A missing config counts as loaded, with a blank version and no records, so a fresh world
     * stays UNCHANGED. A config that exists without a version key gets "1". Only a read or parse
     * failure returns loaded=false, which the sync turns into FAILED.
     */
    private static PresetConfigData readPresetConfig() {
        Path filePath = getPresetConfigDirectory().resolve(PRESET_CONFIG_FILE_NAME);
        if (!Files.exists(filePath)) {
            return new PresetConfigData(true, UNAPPLIED_PRESET_VERSION, new ArrayList<>(), 0, 0);
        }

        try (var reader = Files.newBufferedReader(filePath, StandardCharsets.UTF_8)) {
            JsonObject root = GSON.fromJson(reader, JsonObject.class);
            if (root == null) {
                return new PresetConfigData(true, UNAPPLIED_PRESET_VERSION, new ArrayList<>(), 0, 0);
            }

            ParseOutcome parseOutcome = parseRecordArray(root, true);
            return new PresetConfigData(
                true,
                readVersionToken(root, "version", DEFAULT_PRESET_VERSION),
                parseOutcome.records(),
                parseOutcome.invalidDataCount(),
                parseOutcome.disabledCount()
            );
        } catch (IOException | JsonParseException | IllegalStateException | UnsupportedOperationException exception) {
            PokeBike.LOGGER.warn("Failed to read preset decorative bike config {}.", filePath, exception);
            return new PresetConfigData(false, UNAPPLIED_PRESET_VERSION, new ArrayList<>(), 0, 0);
        }
    }

    /**
     * Strings are trimmed, and a blank string falls back. Numbers and booleans are used as their
     * text, so 2 gives "2" and true gives "true". Null, arrays and objects give the fallback.
     */
    private static String readVersionToken(JsonObject root, String key, String fallback) {
        if (!root.has(key)) {
            return fallback;
        }

        JsonElement element = root.get(key);
        if (!(element instanceof JsonPrimitive primitive)) {
            return fallback;
        }

        if (primitive.isString()) {
            String value = primitive.getAsString().trim();
            return value.isEmpty() ? fallback : value;
        }

        if (primitive.isNumber() || primitive.isBoolean()) {
            return primitive.getAsString();
        }

        return fallback;
    }

    /**
     * Returns empty results with zero counts when the bikes array is missing or is not an array.
     * Each element that is not an object, or lacks a parsable dimension, a non-blank bike_type and
     * id, or x, y and z, counts as invalid. Yaw and pitch default to 0, names are trimmed and
     * groups lowercased.
     */
    private static ParseOutcome parseRecordArray(JsonObject root, boolean supportEnabledFlag) {
        if (root == null || !root.has("bikes") || !root.get("bikes").isJsonArray()) {
            return new ParseOutcome(new ArrayList<>(), 0, 0);
        }

        List<DecorativeBikeRecord> records = new ArrayList<>();
        int invalid = 0;
        int disabled = 0;
        JsonArray bikes = root.getAsJsonArray("bikes");
        for (JsonElement element : bikes) {
            if (!element.isJsonObject()) {
                invalid++;
                continue;
            }

            JsonObject json = element.getAsJsonObject();
            // Gson reads a string value as a boolean by parsing it, so only "true" keeps a record
            // enabled and any other string disables it. A value that is not a primitive throws
            // here, outside the per-record try, and the caller's catch then fails the whole read.
            if (supportEnabledFlag && json.has("enabled") && !json.get("enabled").getAsBoolean()) {
                disabled++;
                continue;
            }

            // The dimension is stored in its parsed form, so "overworld" is written back as
            // "minecraft:overworld".
            ResourceLocation dimension = ResourceLocation.tryParse(getString(json, "dimension"));
            String bikeType = getString(json, "bike_type");
            String id = getString(json, "id");
            if (dimension == null || bikeType.isBlank() || id.isBlank() || !json.has("x") || !json.has("y") || !json.has("z")) {
                invalid++;
                continue;
            }

            // Gson's getAsDouble also accepts numeric strings such as "12.5"; text that is not a
            // number throws NumberFormatException, which is caught below.
            try {
                records.add(new DecorativeBikeRecord(
                    id,
                    sanitizeName(getString(json, "name")),
                    sanitizeGroup(getString(json, "group")),
                    bikeType,
                    dimension.toString(),
                    json.get("x").getAsDouble(),
                    json.get("y").getAsDouble(),
                    json.get("z").getAsDouble(),
                    json.has("yaw") ? json.get("yaw").getAsFloat() : 0.0F,
                    json.has("pitch") ? json.get("pitch").getAsFloat() : 0.0F
                ));
            } catch (NumberFormatException | UnsupportedOperationException | IllegalStateException exception) {
                // A value of the wrong kind, such as a coordinate that is not a number, makes the record invalid.
                invalid++;
            }
        }

        return new ParseOutcome(records, invalid, disabled);
    }

    /**
     * Each world file holds format_version, then preset_version and preset_applied when they are
     * not null, then bikes. The boxed Boolean lets the manual file leave the applied key out
     * entirely.
     */
    private static boolean writeWorldBikeFile(Path filePath, List<DecorativeBikeRecord> records, String presetVersion, Boolean presetApplied) {
        JsonObject root = new JsonObject();
        root.addProperty("format_version", STORAGE_FORMAT_VERSION);
        if (presetVersion != null) {
            root.addProperty("preset_version", presetVersion);
        }
        if (presetApplied != null) {
            root.addProperty("preset_applied", presetApplied);
        }
        root.add("bikes", toJsonArray(records));
        return writeJsonFile(filePath, root);
    }

    /**
     * Writes the config and import shape: a version key and bikes, with no enabled key, so every
     * exported record imports as enabled. The write result is not passed on.
     */
    private static void writeConfigPresetFile(Path filePath, String presetVersion, List<DecorativeBikeRecord> records) {
        JsonObject root = new JsonObject();
        root.addProperty("version", presetVersion);
        root.add("bikes", toJsonArray(records));
        writeJsonFile(filePath, root);
    }

    /**
     * Sorting by dimension, group, x, y, z and then id means the same set of records always
     * serialises in the same order, whatever order the list had.
     */
    private static JsonArray toJsonArray(List<DecorativeBikeRecord> records) {
        JsonArray bikes = new JsonArray();
        records.stream()
            .sorted(Comparator.comparing(DecorativeBikeRecord::dimension)
                .thenComparing(DecorativeBikeRecord::group)
                .thenComparingDouble(DecorativeBikeRecord::x)
                .thenComparingDouble(DecorativeBikeRecord::y)
                .thenComparingDouble(DecorativeBikeRecord::z)
                .thenComparing(DecorativeBikeRecord::id))
            .forEach(record -> {
                JsonObject json = new JsonObject();
                json.addProperty("id", record.id());
                // Blank names and groups are left out; getString reads a missing key back as "",
                // so the round trip keeps the value.
                if (!record.name().isBlank()) {
                    json.addProperty("name", record.name());
                }
                if (!record.group().isBlank()) {
                    json.addProperty("group", record.group());
                }
                json.addProperty("bike_type", record.bikeType());
                json.addProperty("dimension", record.dimension());
                json.addProperty("x", record.x());
                json.addProperty("y", record.y());
                json.addProperty("z", record.z());
                json.addProperty("yaw", record.yaw());
                json.addProperty("pitch", record.pitch());
                bikes.add(json);
            });
        return bikes;
    }

    /**
     * Write failures are logged and return false, so a caller can tell that the data did not reach
     * disk.
     */
    private static boolean writeJsonFile(Path filePath, JsonObject root) {
        // Creates missing parent directories first. The writer truncates an existing file before
        // Gson writes the new contents.
        try {
            Files.createDirectories(filePath.getParent());
            try (var writer = Files.newBufferedWriter(filePath, StandardCharsets.UTF_8)) {
                GSON.toJson(root, writer);
            }
            return true;
        } catch (IOException exception) {
            PokeBike.LOGGER.warn("Failed to write decorative bike file {}.", filePath, exception);
            return false;
        }
    }

    /**
     * World-specific files live in the data folder under the world's root directory.
     */
    private static Path getWorldDataDirectory(MinecraftServer server) {
        return server.getWorldPath(LevelResource.ROOT).resolve("data");
    }

    /**
     * Config-side files, exports included, sit in the pokebike folder inside the platform's config
     * folder, shared across worlds.
     */
    private static Path getPresetConfigDirectory() {
        return Platform.getConfigFolder().resolve("pokebike");
    }

    /**
     * Returns null for a string that does not parse as a resource location or for a dimension with
     * no loaded level on this server.
     */
    private static ServerLevel findLevel(MinecraftServer server, String dimension) {
        ResourceLocation levelId = ResourceLocation.tryParse(dimension);
        if (levelId == null) {
            return null;
        }

        for (ServerLevel level : server.getAllLevels()) {
            if (level.dimension().location().equals(levelId)) {
                return level;
            }
        }

        return null;
    }

    /**
     * Exact, case-sensitive match on the full id; any other id returns null, which callers treat
     * as an unknown type.
     */
    private static EntityType<? extends BikeEntity> resolveType(String bikeType) {
        return switch (bikeType) {
            case "pokebike:red_bike" -> PokeBikeEntities.RED_BIKE.get();
            case "pokebike:blue_bike" -> PokeBikeEntities.BLUE_BIKE.get();
            case "pokebike:yellow_bike" -> PokeBikeEntities.YELLOW_BIKE.get();
            case "pokebike:green_bike" -> PokeBikeEntities.GREEN_BIKE.get();
            case "pokebike:black_bike" -> PokeBikeEntities.BLACK_BIKE.get();
            case "pokebike:white_bike" -> PokeBikeEntities.WHITE_BIKE.get();
            case "pokebike:orange_bike" -> PokeBikeEntities.ORANGE_BIKE.get();
            case "pokebike:magenta_bike" -> PokeBikeEntities.MAGENTA_BIKE.get();
            case "pokebike:light_blue_bike" -> PokeBikeEntities.LIGHT_BLUE_BIKE.get();
            case "pokebike:lime_bike" -> PokeBikeEntities.LIME_BIKE.get();
            case "pokebike:pink_bike" -> PokeBikeEntities.PINK_BIKE.get();
            case "pokebike:gray_bike" -> PokeBikeEntities.GRAY_BIKE.get();
            case "pokebike:light_gray_bike" -> PokeBikeEntities.LIGHT_GRAY_BIKE.get();
            case "pokebike:cyan_bike" -> PokeBikeEntities.CYAN_BIKE.get();
            case "pokebike:purple_bike" -> PokeBikeEntities.PURPLE_BIKE.get();
            case "pokebike:brown_bike" -> PokeBikeEntities.BROWN_BIKE.get();
            case "pokebike:rainbow_bike" -> PokeBikeEntities.RAINBOW_BIKE.get();
            case "pokebike:diamond_bike" -> PokeBikeEntities.DIAMOND_BIKE.get();
            case "pokebike:emerald_bike" -> PokeBikeEntities.EMERALD_BIKE.get();
            case "pokebike:iron_bike" -> PokeBikeEntities.IRON_BIKE.get();
            case "pokebike:netherite_bike" -> PokeBikeEntities.NETHERITE_BIKE.get();
            case "pokebike:copper_bike" -> PokeBikeEntities.COPPER_BIKE.get();
            default -> null;
        };
    }

    /**
     * Compares by identity against each registered type; a type that is not listed is stored as
     * "pokebike:green_bike".
     */
    private static String getTypeId(EntityType<? extends BikeEntity> bikeType) {
        if (bikeType == PokeBikeEntities.RED_BIKE.get()) {
            return "pokebike:red_bike";
        }
        if (bikeType == PokeBikeEntities.BLUE_BIKE.get()) {
            return "pokebike:blue_bike";
        }
        if (bikeType == PokeBikeEntities.YELLOW_BIKE.get()) {
            return "pokebike:yellow_bike";
        }
        if (bikeType == PokeBikeEntities.GREEN_BIKE.get()) {
            return "pokebike:green_bike";
        }
        if (bikeType == PokeBikeEntities.BLACK_BIKE.get()) {
            return "pokebike:black_bike";
        }
        if (bikeType == PokeBikeEntities.WHITE_BIKE.get()) {
            return "pokebike:white_bike";
        }
        if (bikeType == PokeBikeEntities.ORANGE_BIKE.get()) {
            return "pokebike:orange_bike";
        }
        if (bikeType == PokeBikeEntities.MAGENTA_BIKE.get()) {
            return "pokebike:magenta_bike";
        }
        if (bikeType == PokeBikeEntities.LIGHT_BLUE_BIKE.get()) {
            return "pokebike:light_blue_bike";
        }
        if (bikeType == PokeBikeEntities.LIME_BIKE.get()) {
            return "pokebike:lime_bike";
        }
        if (bikeType == PokeBikeEntities.PINK_BIKE.get()) {
            return "pokebike:pink_bike";
        }
        if (bikeType == PokeBikeEntities.GRAY_BIKE.get()) {
            return "pokebike:gray_bike";
        }
        if (bikeType == PokeBikeEntities.LIGHT_GRAY_BIKE.get()) {
            return "pokebike:light_gray_bike";
        }
        if (bikeType == PokeBikeEntities.CYAN_BIKE.get()) {
            return "pokebike:cyan_bike";
        }
        if (bikeType == PokeBikeEntities.PURPLE_BIKE.get()) {
            return "pokebike:purple_bike";
        }
        if (bikeType == PokeBikeEntities.BROWN_BIKE.get()) {
            return "pokebike:brown_bike";
        }
        if (bikeType == PokeBikeEntities.RAINBOW_BIKE.get()) {
            return "pokebike:rainbow_bike";
        }
        if (bikeType == PokeBikeEntities.DIAMOND_BIKE.get()) {
            return "pokebike:diamond_bike";
        }
        if (bikeType == PokeBikeEntities.EMERALD_BIKE.get()) {
            return "pokebike:emerald_bike";
        }
        if (bikeType == PokeBikeEntities.IRON_BIKE.get()) {
            return "pokebike:iron_bike";
        }
        if (bikeType == PokeBikeEntities.NETHERITE_BIKE.get()) {
            return "pokebike:netherite_bike";
        }
        if (bikeType == PokeBikeEntities.COPPER_BIKE.get()) {
            return "pokebike:copper_bike";
        }
        return "pokebike:green_bike";
    }

    /**
     * Uses the entity-type registry key as its string, such as "pokebike:red_bike", and returns
     * null when the type has no key.
     */
    private static String getTypeIdFromEntity(BikeEntity bike) {
        ResourceLocation key = EntityType.getKey(bike.getType());
        return key == null ? null : key.toString();
    }

    /**
     * A missing key or a JSON null gives "". Numbers and booleans come back as text, and an object
     * or array throws to the caller.
     */
    private static String getString(JsonObject json, String key) {
        return json.has(key) && !json.get(key).isJsonNull() ? json.get(key).getAsString() : "";
    }

    private static String sanitizeName(String name) {
        return name == null ? "" : name.trim();
    }

    /**
     * Locale.ROOT keeps lowercasing the same on every default locale, so group matches do not
     * change with the server language.
     */
    private static String sanitizeGroup(String group) {
        return group == null ? "" : group.trim().toLowerCase(Locale.ROOT);
    }

    /**
     * Backslashes become slashes before checks. A leading slash, a colon or a missing ".json"
     * ending is rejected. After normalising, every segment must be made of letters, digits, dot,
     * underscore or hyphen and must not be "." or "..". Example: "sets/market.json" passes,
     * "../x.json" and "C:/x.json" do not, and "a/../b.json" normalises to "b.json" and passes.
     */
    private static Optional<Path> resolveSafeImportPath(String fileName) {
        String trimmed = fileName == null ? "" : fileName.trim().replace('\\', '/');
        if (trimmed.isBlank() || trimmed.startsWith("/") || trimmed.contains(":")) {
            return Optional.empty();
        }

        if (!trimmed.endsWith(".json")) {
            return Optional.empty();
        }

        Path relative = Path.of(trimmed).normalize();
        if (relative.isAbsolute()) {
            return Optional.empty();
        }

        for (Path part : relative) {
            String token = part.toString();
            if (token.equals("..") || token.equals(".") || token.isBlank()) {
                return Optional.empty();
            }
            if (!token.matches("[a-zA-Z0-9._-]+")) {
                return Optional.empty();
            }
        }

        return Optional.of(relative);
    }

    /**
     * Lowercases and turns each character outside a-z, 0-9, dot, underscore and hyphen into an
     * underscore, so "Market Row!" becomes "market_row_"; a blank result becomes "default".
     */
    private static String sanitizeFileToken(String value) {
        String safe = value == null ? "" : value.trim().toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9._-]", "_");
        return safe.isBlank() ? "default" : safe;
    }

    /**
     * FAILED is produced only when the preset config could not be read.
     */
    public enum ReloadPresetStatus {
        APPLIED,
        UNCHANGED,
        FAILED
    }

    public enum ExportScope {
        MANUAL,
        PRESET,
        ALL
    }

    /**
     * Says which world file holds a record, and therefore which file edits must rewrite.
     */
    public enum RecordSource {
        MANUAL,
        PRESET
    }

    /**
     * The previous values describe the world preset file before the sync and the new values the
     * config. newCount counts validated records only, and applied is the flag after the sync.
     */
    public record PresetReloadReport(
        ReloadPresetStatus status,
        String previousVersion,
        String newVersion,
        int previousCount,
        int newCount,
        boolean applied,
        int invalidDataCount,
        int disabledCount,
        int invalidDimensionCount,
        int invalidTypeCount
    ) {
        /**
         * Blank versions and zero counts, with applied false.
         */
        private static PresetReloadReport failed() {
            return new PresetReloadReport(ReloadPresetStatus.FAILED, "", "", 0, 0, false, 0, 0, 0, 0);
        }
    }

    /**
     * previousManualCount is the size of the manual file before the merge. importedCount includes
     * records that replaced an existing id, so with 5 stored and 3 imported, one of them a known
     * id, the file ends with 7.
     */
    public record ImportReport(
        boolean success,
        boolean notFound,
        String fileName,
        int previousManualCount,
        int importedCount,
        int invalidDataCount,
        int disabledCount,
        int invalidDimensionCount,
        int invalidTypeCount
    ) {
        private static ImportReport failed() {
            return new ImportReport(false, false, "", 0, 0, 0, 0, 0, 0);
        }

        private static ImportReport notFound(String fileName) {
            return new ImportReport(false, true, fileName, 0, 0, 0, 0, 0, 0);
        }
    }

    /**
     * Records that parsed, together with counts of skipped invalid and disabled entries.
     */
    private record ParseOutcome(
        List<DecorativeBikeRecord> records,
        int invalidDataCount,
        int disabledCount
    ) {}

    /**
     * Immutable snapshot returned to callers; distance is in blocks from the reference position at
     * the moment it was built.
     */
    public record DecorativeBikeInfo(
        String id,
        String name,
        String group,
        String bikeType,
        String dimension,
        Vec3 position,
        float yaw,
        float pitch,
        RecordSource source,
        double distance
    ) {}

    /**
     * Totals cover both sources in all dimensions; the currentDimension fields cover only the
     * dimension named in the last component.
     */
    public record DecorativeBikeListSummary(
        int total,
        int totalManual,
        int totalPreset,
        int currentDimensionTotal,
        int currentDimensionManual,
        int currentDimensionPreset,
        String currentDimension
    ) {}

    /**
     * applied is always false for the manual file, and its version is a placeholder.
     */
    private record StoredBikeData(String presetVersion, List<DecorativeBikeRecord> records, boolean applied) {}

    private record PresetWorldData(String presetVersion, List<DecorativeBikeRecord> records, boolean applied) {}

    /**
     * loaded is false only when the config file existed but could not be read or parsed.
     */
    private record PresetConfigData(boolean loaded, String version, List<DecorativeBikeRecord> records, int invalidDataCount, int disabledCount) {}

    private record ValidatedPresetData(List<DecorativeBikeRecord> records, int invalidDimensionCount, int invalidTypeCount) {}

    /**
     * Position is the offset block hit point; yaw is the player's yaw at the time of the pick.
     */
    private record PlacementTarget(Vec3 position, float yaw) {}

    /**
     * Immutable stored form of one bike. Created records get a random UUID string as id, while
     * imported ones keep the id from the file. Each with-method returns a copy that differs in one
     * field.
     */
    private record DecorativeBikeRecord(String id, String name, String group, String bikeType, String dimension, double x, double y, double z, float yaw, float pitch) {
        private DecorativeBikeRecord withName(String updatedName) {
            return new DecorativeBikeRecord(id, sanitizeName(updatedName), group, bikeType, dimension, x, y, z, yaw, pitch);
        }

        private DecorativeBikeRecord withGroup(String updatedGroup) {
            return new DecorativeBikeRecord(id, name, sanitizeGroup(updatedGroup), bikeType, dimension, x, y, z, yaw, pitch);
        }

        /**
         * The yaw is stored as given, without wrapping it into any range.
         */
        private DecorativeBikeRecord withYaw(float updatedYaw) {
            return new DecorativeBikeRecord(id, name, group, bikeType, dimension, x, y, z, updatedYaw, pitch);
        }

        private DecorativeBikeRecord withPosition(Vec3 updatedPosition) {
            return new DecorativeBikeRecord(id, name, group, bikeType, dimension, updatedPosition.x, updatedPosition.y, updatedPosition.z, yaw, pitch);
        }
    }

    /**
     * Pairs a record with the file it came from, so edits write back to the right file.
     */
    private record ResolvedDecorativeBikeRecord(DecorativeBikeRecord record, RecordSource source) {}
}
