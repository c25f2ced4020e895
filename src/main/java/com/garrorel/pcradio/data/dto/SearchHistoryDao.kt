/*
 * Records search queries with timestamps in search_history; the recent list and the trim both rank
 * rows by timestamp and keep at most 20.
 */
package com.garrorel.pcradio.data.dto

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import com.garrorel.pcradio.data.db.SearchHistoryEntity
import kotlinx.coroutines.flow.Flow

@Dao
interface SearchHistoryDao {
    /**
     * The generated insert binds an id of 0 as null, so SQLite assigns a fresh id; an existing id
     * replaces that row.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertQuery(entity: SearchHistoryEntity)

    /**
     * Matches the row by id; an entity whose id has no row changes nothing.
     */
    @Update
    suspend fun updateQuery(entity: SearchHistoryEntity)

    /**
     * Streams recent queries, newest first.
     */
    @Query("SELECT * FROM search_history ORDER BY timestamp DESC LIMIT 20")
    fun getRecentQueries(): Flow<List<SearchHistoryEntity>>

    /**
     * Looks up an entry by its query string.
     */
    @Query("SELECT * FROM search_history WHERE `query` = :query LIMIT 1")
    suspend fun findByQuery(query: String): SearchHistoryEntity?

    @Query("DELETE FROM search_history")
    suspend fun clearAll()

    /**
     * Unlike trimToLimit elsewhere, this takes no limit: the 20 newest entries are kept.
     */
    @Query("DELETE FROM search_history WHERE id NOT IN (SELECT id FROM search_history ORDER BY timestamp DESC LIMIT 20)")
    suspend fun trimHistory()
}
