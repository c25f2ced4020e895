/*
 * Play history of user-added stations: reads come newest first by date, deletes go by station id,
 * and trimming keeps the newest rows.
 */
package com.garrorel.pcradio.data.dto

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import kotlinx.coroutines.flow.Flow

@Dao
interface UserStationHistoryDao {

    @Query("SELECT * FROM user_station_history ORDER BY date DESC")
    fun observeAll(): Flow<List<UserStationHistoryDto>>

    @Query("SELECT * FROM user_station_history ORDER BY date DESC")
    suspend fun getAll(): List<UserStationHistoryDto>

    /**
     * A conflicting row is replaced rather than rejected.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun add(dto: UserStationHistoryDto)

    /**
     * Removes every row with that station id; an id with no rows deletes nothing.
     */
    @Query("DELETE FROM user_station_history WHERE userStationId = :userStationId")
    suspend fun deleteByStationId(userStationId: Int)

    /**
     * The caller supplies the limit.
     */
    @Query("DELETE FROM user_station_history WHERE userStationId NOT IN (SELECT userStationId FROM user_station_history ORDER BY date DESC LIMIT :limit)")
    suspend fun trimToLimit(limit: Int)

    @Query("DELETE FROM user_station_history")
    suspend fun clear()
}
