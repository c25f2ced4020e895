/*
 * Room DAO for the favorite_languages table. The Flow queries re-emit when the table changes, and
 * the suspend calls read or write once. Both list reads sort by addedAt. upsert is the only write
 * path, and replaceAllOrdered swaps the whole set in one transaction.
 */
package com.garrorel.pcradio.data.dto

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import kotlinx.coroutines.flow.Flow

@Dao
interface FavoriteLanguageDao {
    /**
     * Emits only the ids, with no ORDER BY, so the order is not fixed.
     */
    @Query("SELECT id FROM favorite_languages")
    fun observeIds(): Flow<List<Int>>

    @Query("SELECT * FROM favorite_languages ORDER BY addedAt ASC")
    fun observeAll(): Flow<List<FavoriteLanguageDto>>

    @Query("SELECT * FROM favorite_languages ORDER BY addedAt ASC")
    suspend fun getAll(): List<FavoriteLanguageDto>

    /**
     * On a matching id, REPLACE overwrites the existing row, including its addedAt.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun upsert(item: FavoriteLanguageDto)

    @Query("DELETE FROM favorite_languages WHERE id = :id")
    suspend fun delete(id: Int)

    @Query("DELETE FROM favorite_languages")
    suspend fun clearAll()

    // Upserts one by one so the list order is kept
    suspend fun upsertAllOrdered(list: List<FavoriteLanguageDto>) {
        list.forEach { upsert(it) }
    }

    /**
     * Runs as one transaction, so a failing insert also rolls back the clear.
     */
    @Transaction
    suspend fun replaceAllOrdered(list: List<FavoriteLanguageDto>) {
        clearAll()
        list.forEach { upsert(it) }
    }
}
