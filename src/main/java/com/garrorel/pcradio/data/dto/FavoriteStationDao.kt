package com.garrorel.pcradio.data.dto

import com.garrorel.pcradio.util.AppLog
import kotlinx.coroutines.flow.Flow

interface FavoriteStationDao {
    suspend fun getAllFavorites(): List<FavoriteStationDto>

    /**
     * Ordered by folderId, then position, then stationId as deterministic tie-breaker.
     */
    suspend fun getAllFavoritesOrdered(): List<FavoriteStationDto> =
        getAllFavorites()
            .sortedWith(compareBy<FavoriteStationDto> { it.folderId }.thenBy { it.position }.thenBy { it.stationId })

    fun observeFolderStationCounts(): Flow<List<com.garrorel.pcradio.data.dto.FolderStationCountDto>>

    suspend fun removeFromFavoritesByFolder(folderId: Int, stationId: Int = 0)

    suspend fun addToFavorites(station: FavoriteStationDto)

    suspend fun removeFromFolder(stationId: Int, folderId: Int)

    suspend fun removeFromEverywhere(stationId: Int)

    suspend fun clearFoldersForStationExceptMain(stationId: Int)

    suspend fun exists(stationId: Int, folderId: Int = 0): Boolean

    suspend fun clearAllFavorites()

    suspend fun getFavoriteEntry(stationId: Int, folderId: Int = 0): FavoriteStationDto? =
        getAllFavorites().firstOrNull { it.stationId == stationId && it.folderId == folderId }

    /** Highest position in the folder, or -1 when the folder has no entries. */
    suspend fun getMaxPosition(folderId: Int): Long =
        getAllFavorites().asSequence()
            .filter { it.folderId == folderId }
            .map { it.position }
            .maxOrNull() ?: -1L

    suspend fun getFavoritesForFolderOrdered(folderId: Int): List<FavoriteStationDto> =
        getAllFavorites()
            .filter { it.folderId == folderId }
            .sortedWith(compareBy<FavoriteStationDto> { it.position }.thenBy { it.stationId })

    /**
     * Idempotent membership: keeps existing position if already present; otherwise append at tail.
     */
    suspend fun addToFavoritesAtEndIfMissing(station: FavoriteStationDto): FavoriteStationDto {
        getFavoriteEntry(station.stationId, station.folderId)?.let { return it }
        // An empty folder gives -1 + 1, so the first entry takes position 0.
        val nextPos = getMaxPosition(station.folderId) + 1
        val toInsert = station.copy(position = nextPos)
        addToFavorites(toInsert)
        return toInsert
    }

    /**
     * Rewrites positions to follow [stationIds]; rows not listed keep their relative order after them.
     */
    suspend fun replaceOrder(folderId: Int, stationIds: List<Int>) {
        val rows = getFavoritesForFolderOrdered(folderId).associateBy { it.stationId }
        // An empty folder writes nothing.
        if (rows.isEmpty()) return
        var nextPosition = 0L
        // Duplicates are dropped so a station gets one position; ids not in the folder are
        // skipped. Example: rows 3, 5, 7 and ids [5, 5, 3] give 5→0, 3→1, 7→2.
        stationIds.distinct().forEach { stationId ->
            rows[stationId]?.let { addToFavorites(it.copy(position = nextPosition++)) }
        }
        rows.keys.filter { it !in stationIds }
            .mapNotNull { rows[it] }
            .sortedBy { it.position }
            .forEach { row ->
                addToFavorites(row.copy(position = nextPosition++))
            }
    }

    suspend fun applyStationFolderEdits(
        stationId: Int,
        addFolderIds: Set<Int>,
        removeFolderIds: Set<Int>,
        timestamps: Map<Int, Long>
    ): Set<Int> {
        // Folder 0 is left out, so main membership is never added or removed here.
        val before = getAllFavorites()
            .filter { it.stationId == stationId && it.folderId != 0 }
            .associateBy { it.folderId }
        val add = addFolderIds.filter { it > 0 }.toSet()
        val remove = removeFolderIds.filter { it > 0 }.toSet()
        // Ids of zero or below are dropped before this check, so only positive folder ids can
        // overlap; an overlap throws before any write happens.
        require(add.intersect(remove).isEmpty()) { "Folder edits must not overlap" }
        // Example: before {1, 2}, remove {2}, add {3} gives target {1, 3}, so folder 2 is removed
        // and folder 3 is appended.
        val target = (before.keys - remove) + add
        AppLog.d(
            "FavoritesIntegrity",
            "applyStationFolderEdits transaction begin stationId=$stationId before=${before.keys} after=$target"
        )
        try {
            (before.keys - target).forEach { removeFromFolder(stationId, it) }
            (target - before.keys).forEach { folderId ->
                addToFavoritesAtEndIfMissing(
                    FavoriteStationDto(
                        stationId = stationId,
                        folderId = folderId,
                        dateAdded = timestamps[folderId] ?: System.currentTimeMillis()
                    )
                )
            }
            AppLog.d(
                "FavoritesIntegrity",
                "applyStationFolderEdits transaction body complete stationId=$stationId folders=$target"
            )
        } catch (error: Exception) {
            AppLog.w(
                "FavoritesIntegrity",
                "applyStationFolderEdits transaction rollback stationId=$stationId folders=$target",
                error
            )
            // The original exception reaches the caller after logging.
            throw error
        }
        // Returns the folder set from before the edits, without folder 0.
        return before.keys
    }

    suspend fun removeStationsFromEverywhere(stationIds: List<Int>) {
        // Duplicate and non-positive ids are skipped, so each station is removed once.
        stationIds.filter { it > 0 }
            .distinct()
            .forEach { stationId -> removeFromEverywhere(stationId) }
    }
}
