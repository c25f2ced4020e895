/*
 * Room queries for the favorite_countries table. Both list reads sort by addedAt, then by name
 * ignoring case, and the Flow versions emit again whenever the table changes. Bulk writes run
 * single upserts inside one transaction.
 */
package com.garrorel.pcradio.data.dto

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import kotlinx.coroutines.flow.Flow

@Dao
interface FavoriteCountryDao {

    /**
     * On a key conflict, REPLACE swaps out the existing row instead of failing.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun upsert(country: FavoriteCountryDto)

    @Query("DELETE FROM favorite_countries WHERE id = :id")
    suspend fun delete(id: Int)

    /**
     * Rows with the same addedAt are ordered by name, ignoring case.
     */
    @Query("SELECT * FROM favorite_countries ORDER BY addedAt ASC, name COLLATE NOCASE ASC")
    suspend fun getAll(): List<FavoriteCountryDto>

    @Query("DELETE FROM favorite_countries")
    suspend fun clearAll()

    @Query("SELECT * FROM favorite_countries ORDER BY addedAt ASC, name COLLATE NOCASE ASC")
    fun observeAll(): Flow<List<FavoriteCountryDto>>

    @Query("SELECT id FROM favorite_countries")
    fun observeIds(): Flow<List<Int>>

    @Transaction
    suspend fun upsertAllOrdered(list: List<FavoriteCountryDto>) {
        list.forEach { upsert(it) }
    }

    @Transaction
    suspend fun replaceAllOrdered(list: List<FavoriteCountryDto>) {
        // Clearing first removes favorites that are missing from list, and the whole swap commits
        // as one transaction.
        clearAll()
        list.forEach { upsert(it) }
    }
}
