/*
 * Room data access for favorite genres. Reads are one-shot or observed as a Flow and are sorted by
 * each row's stored addedAt. Writes upsert by id, either adding to or fully replacing the set.
 */
package com.garrorel.pcradio.data.dto

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import kotlinx.coroutines.flow.Flow

@Dao
interface FavoriteGenreDao {

    @Query("SELECT * FROM favorite_genres ORDER BY addedAt ASC")
    suspend fun getAll(): List<FavoriteGenreDto>

    @Query("SELECT * FROM favorite_genres ORDER BY addedAt ASC")
    fun observeAll(): Flow<List<FavoriteGenreDto>>

    /**
     * No ORDER BY, so the order of the ids is not fixed.
     */
    @Query("SELECT id FROM favorite_genres")
    fun observeIds(): Flow<List<Int>>

    /**
     * An existing row with the same id is replaced, so its addedAt becomes the incoming value.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun upsert(dto: FavoriteGenreDto)

    @Query("DELETE FROM favorite_genres WHERE id = :id")
    suspend fun delete(id: Int)

    @Query("DELETE FROM favorite_genres")
    suspend fun clearAll()

    /**
     * Genres missing from the list are kept. The list order only affects the write order, since
     * reads sort by each DTO's addedAt.
     */
    @Transaction
    suspend fun upsertAllOrdered(list: List<FavoriteGenreDto>) {
        list.forEach { upsert(it) }
    }

    // Clears all genres, then inserts the given list in order.
    @Transaction
    suspend fun replaceAllOrdered(list: List<FavoriteGenreDto>) {
        // Clearing first drops genres absent from the list, and the transaction makes the whole
        // replacement commit at once.
        clearAll()
        list.forEach { upsert(it) }
    }
}
