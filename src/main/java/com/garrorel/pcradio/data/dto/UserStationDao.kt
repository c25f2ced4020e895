/*
 * Reads and writes rows of the user_stations table through Room: full lists, offset pages,
 * filtered pages and Flows that re-emit on change. The position column holds the user's order.
 * getMaxPosition and replaceOrder work it out in Kotlin from a full read, and replaceOrder
 * rewrites every row through upsert inside one transaction. Genre filters need the caller to pass
 * the exact genreIds string and three LIKE patterns.
 */
package com.garrorel.pcradio.data.dto

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import kotlinx.coroutines.flow.Flow

@Dao
interface UserStationDao {
    /**
     * Sorts by position first, then newest createdAt, then higher id. observeStations and
     * observeGenreProjections use the same order.
     */
    @Query("SELECT * FROM user_stations ORDER BY position ASC, createdAt DESC, id DESC")
    suspend fun getAllStations(): List<UserStationDto>

    /**
     * Returns null when no row has this id.
     */
    @Query("SELECT * FROM user_stations WHERE id = :id LIMIT 1")
    suspend fun getStationById(id: Int): UserStationDto?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun upsert(dto: UserStationDto): Long

    /**
     * Remaining positions are not renumbered, so gaps can appear.
     */
    @Query("DELETE FROM user_stations WHERE id = :id")
    suspend fun deleteById(id: Int)

    @Query("DELETE FROM user_stations")
    suspend fun clearAll()

    /**
     * Ignores position and lists newest first.
     */
    @Query("SELECT * FROM user_stations ORDER BY createdAt DESC, id DESC LIMIT :limit OFFSET :offset")
    suspend fun getStationsPage(
        limit: Int,
        offset: Int,
    ): List<UserStationDto>

    /**
     * A null filter argument turns its clause off, and a null genreId also skips all genre pattern
     * checks. Each CASE yields NULL when its sortBy value does not match, so only the keys for the
     * chosen mode matter. With "name" the order is case-insensitive name; with "my_order" it is
     * position then newest; any other value, such as "recent", gives createdAt DESC then id DESC.
     */
    @Query("""
        SELECT * FROM user_stations
        WHERE (:genreId IS NULL
            OR genreId = :genreId
            OR genreIds = :genreIds
            OR genreIds LIKE :genreIdsPattern1
            OR genreIds LIKE :genreIdsPattern2
            OR genreIds LIKE :genreIdsPattern3)
            AND (:countryId IS NULL OR countryId = :countryId)
            AND (:regionId IS NULL OR regionId = :regionId)
            AND (:cityId IS NULL OR cityId = :cityId)
        ORDER BY
            CASE WHEN :sortBy = 'name' THEN name END COLLATE NOCASE ASC,
            CASE WHEN :sortBy = 'my_order' THEN position END ASC,
            CASE WHEN :sortBy = 'my_order' THEN createdAt END DESC,
            CASE WHEN :sortBy != 'name' AND :sortBy != 'my_order' THEN createdAt END DESC,
            CASE WHEN :sortBy != 'name' AND :sortBy != 'my_order' THEN id END DESC,
            id DESC
        LIMIT :limit OFFSET :offset
        """)
    suspend fun getStationsPageFiltered(
        genreId: Int?,
        genreIds: String?,
        genreIdsPattern1: String?,
        genreIdsPattern2: String?,
        genreIdsPattern3: String?,
        countryId: Int?,
        regionId: Int?,
        cityId: Int?,
        sortBy: String,
        limit: Int,
        offset: Int,
    ): List<UserStationDto>

    @Query("SELECT * FROM user_stations ORDER BY position ASC, createdAt DESC, id DESC")
    fun observeStations(): Flow<List<UserStationDto>>

    /**
     * Reads only the genre columns, in the same order as observeStations.
     */
    @Query("SELECT genreId, genreName, genreIds, genreNames FROM user_stations ORDER BY position ASC, createdAt DESC, id DESC")
    fun observeGenreProjections(): Flow<List<UserStationGenreProjection>>

    /**
     * Uses the same genre match as the filtered page, but genreId is required and results come
     * newest first.
     */
    @Query("""
        SELECT * FROM user_stations
        WHERE genreId = :genreId
            OR genreIds = :genreIds
            OR genreIds LIKE :genreIdsPattern1
            OR genreIds LIKE :genreIdsPattern2
            OR genreIds LIKE :genreIdsPattern3
        ORDER BY createdAt DESC, id DESC
        LIMIT :limit OFFSET :offset
        """)
    suspend fun getStationsPageByGenre(
        genreId: Int,
        genreIds: String,
        genreIdsPattern1: String,
        genreIdsPattern2: String,
        genreIdsPattern3: String,
        limit: Int,
        offset: Int,
    ): List<UserStationDto>

    /**
     * Returns -1 for an empty table, so max plus one starts at 0.
     */
    suspend fun getMaxPosition(): Long = getAllStations().maxOfOrNull { it.position } ?: -1

    // Listed ids get positions first, the remaining stations follow in their previous order.
    @Transaction
    suspend fun replaceOrder(ids: List<Int>) {
        val current = getAllStations().associateBy { it.id }
        // An empty table has nothing to reorder.
        if (current.isEmpty()) return
        // When an id repeats, only its first occurrence gets a position.
        val orderedIds = ids.distinct()
        val remainingIds = current.keys - orderedIds.toSet()
        var position = 0L
        // Ids with no row are skipped without using a position. For example, ids [5, 9, 5] over
        // rows 5, 7 and 9 give 5→0 and 9→1, and the loop below then gives 7→2.
        orderedIds.forEach { id ->
            current[id]?.let { station ->
                upsert(station.copy(position = position++))
            }
        }
        // Unlisted rows keep their old relative order: position, then newer createdAt, then lower
        // id.
        remainingIds.mapNotNull { current[it] }
            .sortedWith(
                compareBy<UserStationDto> { it.position }
                    .thenByDescending { it.createdAt }
                    .thenBy { it.id },
            )
            .forEach { station ->
                upsert(station.copy(position = position++))
            }
    }
}
