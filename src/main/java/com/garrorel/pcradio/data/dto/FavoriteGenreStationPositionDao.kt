/*
 * Keeps the order of favorite stations within each parent genre. Reads sort rows by position, with
 * stationId breaking ties. upsertOrder numbers a list into rows for upsertAll, and replaceOrder
 * clears the genre first, so afterwards only the listed stations remain.
 */
package com.garrorel.pcradio.data.dto

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
interface FavoriteGenreStationPositionDao {

    /**
     * REPLACE overwrites the row for an existing genre and station pair, so inserting a pair again
     * only changes that station's position.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun upsertAll(positions: List<FavoriteGenreStationPositionDto>)

    @Query("""
        SELECT * FROM favorite_genre_station_positions
        WHERE parentGenreId = :parentGenreId
        ORDER BY position ASC, stationId ASC
    """)
    suspend fun getPositionsForParentGenre(parentGenreId: Int): List<FavoriteGenreStationPositionDto>

    @Query("""
        SELECT * FROM favorite_genre_station_positions
        ORDER BY parentGenreId ASC, position ASC, stationId ASC
    """)
    suspend fun getAllPositions(): List<FavoriteGenreStationPositionDto>

    @Query("DELETE FROM favorite_genre_station_positions WHERE stationId = :stationId")
    suspend fun deletePositionsForStation(stationId: Int)

    @Query("DELETE FROM favorite_genre_station_positions WHERE parentGenreId = :parentGenreId")
    suspend fun clearPositionsForParentGenre(parentGenreId: Int)

    @Query("DELETE FROM favorite_genre_station_positions")
    suspend fun clearAllPositions()

    /**
     * Removes a station from every genre's order. Duplicate and non-positive ids are dropped, and
     * each remaining id gets its own delete.
     */
    suspend fun deletePositionsForStations(stationIds: List<Int>) {
        stationIds.distinct().filter { it > 0 }.forEach { stationId ->
            deletePositionsForStation(stationId)
        }
    }

    suspend fun upsertOrder(parentGenreId: Int, stationIds: List<Int>) {
        // Positions are indices after filtering, so [5, 3, 5, 0, 7] gives 5 at 0, 3 at 1 and 7 at
        // 2, with no gaps. Stations not in the list keep their old rows.
        val positions = stationIds
            .distinct()
            .filter { it > 0 }
            .mapIndexed { index, stationId ->
                FavoriteGenreStationPositionDto(
                    parentGenreId = parentGenreId,
                    stationId = stationId,
                    position = index.toLong(),
                )
            }

        if (positions.isNotEmpty()) {
            upsertAll(positions)
        }
    }

    suspend fun replaceOrder(parentGenreId: Int, stationIds: List<Int>) {
        clearPositionsForParentGenre(parentGenreId)
        upsertOrder(parentGenreId, stationIds)
    }
}
