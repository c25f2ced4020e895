/*
 * Moves favorites from legacy SQLite files into the current favorites store, in folder 0, and
 * records the migration's progress in SharedPreferences. migrateIfNeeded runs on the IO
 * dispatcher. It reads legacy ids from the favorites table of stable.db and adds station details
 * from the channels table of radio.db when that file exists. It then passes these to a resolver
 * that maps them to current station ids. Before resolving, the ids are saved as a pending list.
 * Ids the resolver cannot match stay pending, so a later call retries them, even when completion
 * markers or existing favorites would otherwise stop the migration.
 */
package com.garrorel.pcradio.data.migration

import android.content.Context
import android.content.SharedPreferences
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase

import androidx.core.content.edit
import androidx.preference.PreferenceManager

import com.garrorel.pcradio.data.LegacyFavoriteStationIdsResolveResult
import com.garrorel.pcradio.data.StationRepository
import com.garrorel.pcradio.data.db.AppDatabase
import com.garrorel.pcradio.data.dto.FavoriteStationDto
import com.garrorel.pcradio.domain.migration.ResolveLegacyFavoriteStationMatchUseCase
import com.garrorel.pcradio.util.AppLog

import java.io.File

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * By default the resolver tries the backend-based resolver first and falls back to a search-based
 * resolver. The preferences default to the app-wide default SharedPreferences.
 */
class LegacyPcradioFavoritesMigrator(
    private val context: Context,
    private val database: AppDatabase,
    private val stationRepository: StationRepository,
    private val favoriteResolver: LegacyFavoriteStationIdResolver = CompositeLegacyFavoriteStationIdResolver(
        primaryResolver = BackendLegacyFavoriteStationIdResolver(stationRepository),
        fallbackResolver = SearchLegacyFavoriteStationIdResolver(
            stationRepository = stationRepository,
            resolveMatchUseCase = ResolveLegacyFavoriteStationMatchUseCase()
        )
    ),
    private val preferences: SharedPreferences = PreferenceManager.getDefaultSharedPreferences(
        context.applicationContext
    )
) {
    private companion object {
        const val TAG =
            "LegacyFavoritesMigration"
        /**
         * Every migrated favorite goes into this folder. Its existing entries are used both to
         * skip duplicates and to work out the next position.
         */
        const val DEFAULT_FOLDER_ID = 0
        const val DONE_MARKER_KEY =
            "legacy_pcradio_favorites_migration_done"
        const val VERSION_KEY =
            "legacy_pcradio_favorites_migration_version"
        /**
         * Stored under VERSION_KEY when the migration finishes. Either this value or a true
         * DONE_MARKER_KEY counts as finished.
         */
        const val VERSION_VALUE =
            "legacy-favorites-v1"
        const val STATUS_KEY =
            "legacy_pcradio_favorites_migration_status"
        const val LEGACY_COUNT_KEY =
            "legacy_pcradio_favorites_migration_legacy_count"
        const val MIGRATED_COUNT_KEY =
            "legacy_pcradio_favorites_migration_migrated_count"
        const val SKIPPED_COUNT_KEY =
            "legacy_pcradio_favorites_migration_skipped_count"
        /**
         * Holds the legacy ids still to migrate as a comma-joined string, such as "12,40,7". A
         * non-empty value overrides both completion markers.
         */
        const val PENDING_IDS_KEY =
            "legacy_pcradio_favorites_migration_pending_ids"
    }

    /**
     * Checks run in a set order, and each early exit skips all later work. The order is: finished
     * with nothing pending, no stable.db, favorites already present, no legacy ids. Only the
     * success and early-exit paths write a status. The two FAILED returns leave the preferences as
     * they were.
     */
    suspend fun migrateIfNeeded(): LegacyFavoritesMigrationSummary = withContext(Dispatchers.IO) {
        val pendingLegacyStationIds = readPendingLegacyStationIds()
        // Pending ids from an earlier partial run force a new attempt even if a done marker is
        // still set.
        if (isMigrationCompleted() && pendingLegacyStationIds.isEmpty()) {
            return@withContext LegacyFavoritesMigrationSummary(
                status = LegacyFavoritesMigrationStatus.ALREADY_DONE
            )
        }

        val stableDatabaseFile = context.getDatabasePath("stable.db")
        if (pendingLegacyStationIds.isEmpty() && !stableDatabaseFile.exists()) {
            return@withContext markCompleted(
                LegacyFavoritesMigrationSummary(
                    status = LegacyFavoritesMigrationStatus.NO_LEGACY_DATABASES
                )
            )
        }

        val currentFavoritesDao = database.favoriteStationDao()
        // A user who already has favorites is not given legacy ones, unless ids are pending from
        // an earlier run. In that case the migration continues.
        if (currentFavoritesDao.getAllFavorites().isNotEmpty() && pendingLegacyStationIds.isEmpty()) {
            return@withContext markCompleted(
                LegacyFavoritesMigrationSummary(
                    status = LegacyFavoritesMigrationStatus.ALREADY_HAS_FAVORITES
                )
            )
        }

        // The pending list takes precedence over stable.db, so a retry only handles ids that were
        // unresolved last time. A read error returns FAILED without marking completion, so the
        // next call tries again.
        val legacyStationIds = runCatching {
            pendingLegacyStationIds.ifEmpty {
                readLegacyFavoriteIds(stableDatabaseFile)
            }
        }.getOrElse { throwable ->
            AppLog.e(TAG, "Failed to read legacy favorites databases.", throwable)
            return@withContext LegacyFavoritesMigrationSummary(
                status = LegacyFavoritesMigrationStatus.FAILED
            )
        }

        if (legacyStationIds.isEmpty()) {
            return@withContext markCompleted(
                LegacyFavoritesMigrationSummary(
                    status = LegacyFavoritesMigrationStatus.NO_LEGACY_FAVORITES
                )
            )
        }
        // Saved before resolving, so the ids survive if resolution or insertion throws. This also
        // clears the done markers.
        cachePendingLegacyStationIds(legacyStationIds)

        // radio.db is optional. When it is absent, the resolver gets ids with empty details.
        val legacyStationDatabaseFile = context.getDatabasePath("radio.db").takeIf { it.exists() }
        val legacyFavorites = loadLegacyFavorites(
            legacyStationIds = legacyStationIds,
            legacyDatabaseFile = legacyStationDatabaseFile
        )

        return@withContext runCatching {
            val resolveResult = favoriteResolver.resolve(legacyFavorites)
            val existingFolderFavorites = currentFavoritesDao.getFavoritesForFolderOrdered(
                folderId = DEFAULT_FOLDER_ID
            )
            val existingStationIds = existingFolderFavorites.map { it.stationId }.toHashSet()
            // New entries are appended after the folder's highest position. For example, if the
            // maximum is 4, the inserts get positions 5, 6, and so on.
            var nextPosition = (currentFavoritesDao.getMaxPosition(DEFAULT_FOLDER_ID) + 1).toLong()
            val uniqueResolvedStationIds = linkedSetOf<Int>()

            resolveResult.resolvedStationIds.forEach { stationId ->
                if (uniqueResolvedStationIds.add(stationId) && existingStationIds.add(stationId)) {
                    currentFavoritesDao.addToFavorites(
                        FavoriteStationDto(
                            stationId = stationId,
                            folderId = DEFAULT_FOLDER_ID,
                            position = nextPosition++
                        )
                    )
                }
            }

            // Counts distinct resolved ids, including those skipped because they were already in
            // the folder. In the example above the count is 2.
            val migratedCount = uniqueResolvedStationIds.size
            val status = if (resolveResult.unresolvedLegacyStationIds.isEmpty()) {
                LegacyFavoritesMigrationStatus.COMPLETED
            } else {
                LegacyFavoritesMigrationStatus.PARTIALLY_COMPLETED
            }
            LegacyFavoritesMigrationSummary(
                status = status,
                legacyFavoritesCount = legacyStationIds.size,
                migratedFavoritesCount = migratedCount,
                skippedFavoritesCount = resolveResult.unresolvedLegacyStationIds.size
            ).also { summary ->
                AppLog.i(
                    TAG,
                    "Legacy favorites migration completed: legacy=${summary.legacyFavoritesCount}, migrated=${summary.migratedFavoritesCount}, skipped=${summary.skippedFavoritesCount}"
                )
                // Only a fully resolved run is marked done. Otherwise just the unresolved ids are
                // stored as pending for the next call.
                if (status == LegacyFavoritesMigrationStatus.COMPLETED) {
                    markCompleted(summary)
                } else {
                    markPending(summary, resolveResult.unresolvedLegacyStationIds)
                }
            }
        }.getOrElse { throwable ->
            AppLog.e(TAG, "Failed to migrate legacy favorites.", throwable)
            // The pending ids cached earlier stay in place, so a later call retries the same set.
            LegacyFavoritesMigrationSummary(
                status = LegacyFavoritesMigrationStatus.FAILED,
                legacyFavoritesCount = legacyStationIds.size
            )
        }
    }

    /**
     * Reads ids in insertion (rowid) order, drops non-positive values and removes duplicates while
     * keeping the first occurrence. Open or query errors propagate to the caller's runCatching.
     */
    private fun readLegacyFavoriteIds(stableDatabaseFile: File): List<Int> {
        SQLiteDatabase.openDatabase(
            stableDatabaseFile.path,
            null,
            SQLiteDatabase.OPEN_READONLY
        ).use { database ->
            database.rawQuery(
                "SELECT channelId FROM favorites ORDER BY rowid ASC",
                emptyArray()
            ).use { cursor ->
                val ids = mutableListOf<Int>()
                while (cursor.moveToNext()) {
                    val channelId = cursor.getInt(cursor.getColumnIndexOrThrow("channelId"))
                    if (channelId > 0) {
                        ids.add(channelId)
                    }
                }
                return ids.distinct()
            }
        }
    }

    private fun loadLegacyFavorites(
        legacyStationIds: List<Int>,
        legacyDatabaseFile: File?
    ): List<LegacyFavoriteStation> {
        if (legacyStationIds.isEmpty()) return emptyList()

        // Failing to read details only downgrades the input to ids only. It does not abort the
        // migration.
        val legacyStationsById = runCatching {
            if (legacyDatabaseFile == null) {
                emptyMap()
            } else {
                readLegacyStationsById(
                    legacyDatabaseFile = legacyDatabaseFile,
                    legacyStationIds = legacyStationIds.distinct()
                )
            }
        }.getOrElse { throwable ->
            AppLog.w(
                TAG,
                "Failed to read legacy station details from radio.db. Backend resolve will continue with ids only.",
                throwable
            )
            emptyMap()
        }

        // Keeps the order and length of legacyStationIds. An id with no channels row becomes an
        // entry with an empty name and null stream and country fields.
        return legacyStationIds.map { stationId ->
            legacyStationsById[stationId] ?: LegacyFavoriteStation(stationId, "", null, null, null)
        }
    }

    private fun readLegacyStationsById(
        legacyDatabaseFile: File,
        legacyStationIds: List<Int>
    ): Map<Int, LegacyFavoriteStation> {
        if (legacyStationIds.isEmpty()) return emptyMap()

        SQLiteDatabase.openDatabase(
            legacyDatabaseFile.path,
            null,
            SQLiteDatabase.OPEN_READONLY
        ).use { database ->
            val result = linkedMapOf<Int, LegacyFavoriteStation>()
            // Each query binds at most 200 values in its IN list, which keeps it within SQLite's
            // limit on host parameters. Results from all chunks are merged into one map.
            legacyStationIds.chunked(200).forEach { chunk ->
                val placeholders = chunk.joinToString(separator = ",") { "?" }
                val args = chunk.map { it.toString() }.toTypedArray()
                database.rawQuery(
                    "SELECT id, title, streamUrl, streamOriginalUrl, countryId FROM channels WHERE id IN ($placeholders)",
                    args
                ).use { cursor ->
                    while (cursor.moveToNext()) {
                        val stationId = cursor.getInt(cursor.getColumnIndexOrThrow("id"))
                        // The id and title columns must exist, or getColumnIndexOrThrow throws. A
                        // null title becomes an empty name, while the other fields may be missing
                        // or null.
                        result[stationId] = LegacyFavoriteStation(
                            legacyStationId = stationId,
                            name = cursor.getString(cursor.getColumnIndexOrThrow("title")).orEmpty(),
                            streamUrl = cursor.getStringOrNull("streamUrl"),
                            streamOriginalUrl = cursor.getStringOrNull("streamOriginalUrl"),
                            countryId = cursor.getIntOrNull("countryId")
                        )
                    }
                }
            }
            return result
        }
    }

    /**
     * Returns null both for a missing column and for SQL NULL, so older schemas without these
     * columns still load.
     */
    private fun Cursor.getStringOrNull(columnName: String): String? {
        val columnIndex = getColumnIndex(columnName)
        return if (columnIndex < 0 || isNull(columnIndex)) null else getString(columnIndex)
    }

    private fun Cursor.getIntOrNull(columnName: String): Int? {
        val columnIndex = getColumnIndex(columnName)
        return if (columnIndex < 0 || isNull(columnIndex)) null else getInt(columnIndex)
    }

    /**
     * Pending ids always mean the migration is unfinished. Otherwise either the version string or
     * the boolean marker is enough to count as done.
     */
    private fun isMigrationCompleted(): Boolean {
        if (readPendingLegacyStationIds().isNotEmpty()) {
            return false
        }
        return preferences.getString(VERSION_KEY, null) == VERSION_VALUE ||
            preferences.getBoolean(DONE_MARKER_KEY, false)
    }

    private fun markCompleted(summary: LegacyFavoritesMigrationSummary): LegacyFavoritesMigrationSummary {
        return persistState(
            summary = summary,
            done = true,
            pendingLegacyStationIds = emptyList()
        )
    }

    private fun markPending(
        summary: LegacyFavoritesMigrationSummary,
        pendingLegacyStationIds: List<Int>
    ): LegacyFavoritesMigrationSummary {
        return persistState(
            summary = summary,
            done = false,
            pendingLegacyStationIds = pendingLegacyStationIds
        )
    }

    /**
     * Writes everything in one edit. The status and the three counts are written in both branches.
     * Marking done sets both markers and drops the pending list. Marking not done clears both
     * markers and replaces the pending list, which may leave it empty.
     */
    private fun persistState(
        summary: LegacyFavoritesMigrationSummary,
        done: Boolean,
        pendingLegacyStationIds: List<Int>
    ): LegacyFavoritesMigrationSummary {
        preferences.edit {
            putString(STATUS_KEY, summary.status.name)
            putInt(LEGACY_COUNT_KEY, summary.legacyFavoritesCount)
            putInt(MIGRATED_COUNT_KEY, summary.migratedFavoritesCount)
            putInt(SKIPPED_COUNT_KEY, summary.skippedFavoritesCount)
            if (done) {
                putBoolean(DONE_MARKER_KEY, true)
                putString(VERSION_KEY, VERSION_VALUE)
                remove(PENDING_IDS_KEY)
            } else {
                putBoolean(DONE_MARKER_KEY, false)
                remove(VERSION_KEY)
                putString(
                    PENDING_IDS_KEY,
                    pendingLegacyStationIds.joinToString(separator = ",")
                )
            }
        }
        return summary
    }

    /**
     * Resetting the done markers here makes isMigrationCompleted return false while these ids are
     * stored, even if the process dies before persistState runs.
     */
    private fun cachePendingLegacyStationIds(legacyStationIds: List<Int>) {
        preferences.edit {
            putBoolean(DONE_MARKER_KEY, false)
            remove(VERSION_KEY)
            putString(
                PENDING_IDS_KEY,
                legacyStationIds.distinct().joinToString(separator = ",")
            )
        }
    }

    /**
     * A missing or empty value gives an empty list. Tokens that are not numbers, non-positive
     * values and repeats are dropped. For example, "5, x,0,5" gives [5].
     */
    private fun readPendingLegacyStationIds(): List<Int> {
        return preferences.getString(PENDING_IDS_KEY, null)
            .orEmpty()
            .split(',')
            .mapNotNull { token -> token.trim().toIntOrNull() }
            .filter { stationId -> stationId > 0 }
            .distinct()
    }
}

/**
 * Copies the resolved and unresolved id lists into a LegacyFavoriteStationIdResolveResult.
 */
fun LegacyFavoriteStationIdsResolveResult.toLegacyFavoriteStationIdResolveResult() =
    LegacyFavoriteStationIdResolveResult(resolvedStationIds, unresolvedLegacyStationIds)
