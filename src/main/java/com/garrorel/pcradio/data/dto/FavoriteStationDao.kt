/*
 * Room DAO for favorite_stations rows, each pairing a stationId with a folderId and a position.
 * Folder 0 is handled apart from the other folders: counts and folder edits skip it. Most readers
 * load the whole table with getAllFavorites and then filter and sort in memory. The @Transaction
 * methods chain these reads with the REPLACE insert to append, reorder or resync a station's
 * folder memberships as one unit.
 */
package com.garrorel.pcradio.data.dto

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import com.garrorel.pcradio.util.AppLog
import kotlinx.coroutines.flow.Flow

@Dao
interface FavoriteStationDao {
    @Query("SELECT * FROM favorite_stations")
    suspend fun getAllFavorites(): List<FavoriteStationDto>

    /**
     * Ordered by folderId, then position, then stationId as deterministic tie-breaker.
     */
    suspend fun getAllFavoritesOrdered(): List<FavoriteStationDto> =
        getAllFavorites()
            .sortedWith(compareBy<FavoriteStationDto> { it.folderId }.thenBy { it.position }.thenBy { it.stationId })

    /**
     * Folder 0 is excluded, so only the other folders are counted, and a folder with no rows gets
     * no entry in the list.
     */
    @Query("SELECT folderId AS folderId, COUNT(*) AS stationsCount FROM favorite_stations WHERE folderId != 0 GROUP BY folderId")
    fun observeFolderStationCounts(): Flow<List<FavoriteFolderStationCount>>

    /**
     * With the default folderId of 0 this targets the main list; otherwise it runs the same SQL as
     * removeFromFolder.
     */
    @Query("DELETE FROM favorite_stations WHERE stationId = :stationId AND folderId = :folderId")
    suspend fun removeFromFavoritesByFolder(stationId: Int, folderId: Int = 0)

    /**
     * REPLACE overwrites a conflicting row, which replaceOrder relies on to rewrite positions of
     * rows that already exist.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun addToFavorites(dto: FavoriteStationDto)

    @Query("DELETE FROM favorite_stations WHERE stationId = :stationId AND folderId = :folderId")
    suspend fun removeFromFolder(stationId: Int, folderId: Int)

    @Query("DELETE FROM favorite_stations WHERE stationId = :stationId")
    suspend fun removeFromEverywhere(stationId: Int)

    /**
     * Drops the station from every folder but keeps its folder 0 row.
     */
    @Query("DELETE FROM favorite_stations WHERE stationId = :stationId AND folderId != 0")
    suspend fun clearFoldersForStationExceptMain(stationId: Int)

    @Query("SELECT EXISTS(SELECT 1 FROM favorite_stations WHERE stationId = :stationId AND folderId = :folderId)")
    suspend fun exists(stationId: Int, folderId: Int = 0): Boolean

    @Query("DELETE FROM favorite_stations")
    suspend fun clearAllFavorites()

    /**
     * Scans the full table in memory; returns null when the pair is absent.
     */
    suspend fun getFavoriteEntry(stationId: Int, folderId: Int = 0): FavoriteStationDto? =
        getAllFavorites().firstOrNull { it.stationId == stationId && it.folderId == folderId }

    /** Highest position in the folder, or -1 when the folder has no entries. */
    suspend fun getMaxPosition(folderId: Int): Long =
        getAllFavorites().asSequence()
            .filter { it.folderId == folderId }
            .map { it.position }
            .maxOrNull() ?: -1L

    /**
     * Positions sort ascending; equal positions fall back to the lower stationId first.
     */
    suspend fun getFavoritesForFolderOrdered(folderId: Int): List<FavoriteStationDto> =
        getAllFavorites()
            .filter { it.folderId == folderId }
            .sortedWith(compareBy<FavoriteStationDto> { it.position }.thenBy { it.stationId })

    /**
     * Idempotent membership: keeps existing position if already present; otherwise append at tail.
     */
    @Transaction
    suspend fun addToFavoritesAtEndIfMissing(station: FavoriteStationDto): FavoriteStationDto {
        // An existing row is returned unchanged, with its position and timestamp, so repeated
        // calls never duplicate or move it.
        getFavoriteEntry(station.stationId, station.folderId)?.let { return it }
        // An empty folder gives -1 + 1 = 0; a folder whose highest position is 4 gives 5.
        val nextPos = getMaxPosition(station.folderId) + 1
        // Any position set on the incoming dto is discarded.
        val toInsert = station.copy(position = nextPos)
        addToFavorites(toInsert)
        return toInsert
    }

    /**
     * Rewrites positions to follow [stationIds]; rows not listed keep their relative order after them.
     */
    @Transaction
    suspend fun replaceOrder(folderId: Int, orderedStationIds: List<Int>) {
        val rows = getFavoritesForFolderOrdered(folderId).associateBy { it.stationId }
        // An empty folder has nothing to rewrite.
        if (rows.isEmpty()) return
        var nextPosition = 0L
        // distinct stops a repeated id from taking two positions, and ids not in the folder use no
        // position. Example: rows {1,2,3} and order [3,9,1] give 3→0 and 1→1, and the loop below
        // gives 2→2.
        orderedStationIds.distinct().forEach { stationId ->
            rows[stationId]?.let { addToFavorites(it.copy(position = nextPosition++)) }
        }
        // Unlisted rows keep their previous relative order and go after the listed ones.
        rows.keys.filter { it !in orderedStationIds }
            .mapNotNull { rows[it] }
            .sortedBy { it.position }
            .forEach { row ->
                addToFavorites(row.copy(position = nextPosition++))
            }
    }

    @Transaction
    suspend fun applyStationFolderEdits(
        stationId: Int,
        addedFolderIds: Set<Int>,
        removedFolderIds: Set<Int>,
        folderTimestamps: Map<Int, Long>
    ): Set<Int> {
        // Snapshot of the station's non-main folders, used both to compute the diff and as the
        // return value.
        val before = getAllFavorites()
            .filter { it.stationId == stationId && it.folderId != 0 }
            .associateBy { it.folderId }
        // Ids of 0 or below are dropped, so folder 0 is never added or removed here.
        val add = addedFolderIds.filter { it > 0 }.toSet()
        val remove = removedFolderIds.filter { it > 0 }.toSet()
        // Overlapping sets throw an IllegalArgumentException before any write.
        require(add.intersect(remove).isEmpty()) { "Folder edits must not overlap" }
        // Example: before {1,2}, remove {2}, add {3} gives target {1,3}, so folder 2 is deleted
        // and folder 3 appended.
        val target = (before.keys - remove) + add
        AppLog.d(
            "FavoritesIntegrity",
            "applyStationFolderEdits transaction begin stationId=$stationId before=${before.keys} after=$target"
        )
        // Added rows use the caller's timestamp for that folder, or the current time when none is
        // given.
        try {
            (before.keys - target).forEach { removeFromFolder(stationId, it) }
            (target - before.keys).forEach { folderId ->
                addToFavoritesAtEndIfMissing(
                    FavoriteStationDto(
                        stationId = stationId,
                        folderId = folderId,
                        addedToFolderAt = folderTimestamps[folderId] ?: System.currentTimeMillis()
                    )
                )
            }
            AppLog.d(
                "FavoritesIntegrity",
                "applyStationFolderEdits transaction body complete stationId=$stationId folders=$target"
            )
        } catch (error: Exception) {
            // The error is logged and rethrown so the transaction is not committed.
            AppLog.w(
                "FavoritesIntegrity",
                "applyStationFolderEdits transaction rollback stationId=$stationId folders=$target",
                error
            )
            throw error
        }
        // Returns the folders held before the edit, not the new set.
        return before.keys
    }

    /**
     * Ids of 0 or below are skipped and duplicates removed; each delete runs as its own call, with
     * no enclosing transaction.
     */
    suspend fun removeStationsFromEverywhere(stationIds: List<Int>) {
        stationIds.filter { it > 0 }
            .distinct()
            .forEach { stationId -> removeFromEverywhere(stationId) }
    }
}
