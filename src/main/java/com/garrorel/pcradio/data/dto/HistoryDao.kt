/*
 * Reads, adds and prunes station play history rows in history_station through Room queries; every
 * read orders by date descending, so the most recent play comes first.
 */
package com.garrorel.pcradio.data.dto

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.garrorel.pcradio.data.db.HistoryStationIdEntity
import kotlinx.coroutines.flow.Flow

/**
 * Station play history.
 */
@Dao
interface HistoryDao {

    @Query("SELECT * FROM history_station ORDER BY date DESC")
    fun observeAll(): Flow<List<HistoryStationIdEntity>>

    @Query("SELECT * FROM history_station ORDER BY date DESC")
    suspend fun getAll(): List<HistoryStationIdEntity>

    @Query("SELECT stationId FROM history_station ORDER BY date DESC")
    suspend fun getAllIds(): List<Int>

    /**
     * Offset counts from the newest row, so offset 20 with limit 10 returns the 21st to 30th most
     * recent station ids.
     */
    @Query("SELECT stationId FROM history_station ORDER BY date DESC LIMIT :limit OFFSET :offset")
    suspend fun getHistoryIdsPaged(offset: Int, limit: Int): List<Int>

    /**
     * A conflicting row is replaced rather than rejected.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun add(entity: HistoryStationIdEntity)

    @Query("DELETE FROM history_station")
    suspend fun clear()

    /**
     * Keeps the limit newest station ids. Limit 0 empties the subquery, so every row is deleted;
     * in SQLite a negative limit means no limit, so nothing is deleted.
     */
    @Query("DELETE FROM history_station WHERE stationId NOT IN (SELECT stationId FROM history_station ORDER BY date DESC LIMIT :limit)")
    suspend fun trimToLimit(limit: Int)
}
