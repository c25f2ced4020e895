/*
 * Stores pins in pinned_filter_cards, each tagged with an itemType string; observing one type
 * streams its item ids oldest first by addedAt.
 */
package com.garrorel.pcradio.data.dto

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import kotlinx.coroutines.flow.Flow

@Dao
interface PinnedFilterCardDao {

    @Query("SELECT itemId FROM pinned_filter_cards WHERE itemType = :itemType ORDER BY addedAt ASC")
    fun observeItemIdsByType(itemType: String): Flow<List<Int>>

    /**
     * A conflicting row is replaced rather than rejected.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun upsert(dto: PinnedFilterCardDto)

    /**
     * A pin is addressed by its filter type and item id together. The same id under another type
     * is a separate pin.
     */
    @Query("DELETE FROM pinned_filter_cards WHERE itemType = :itemType AND itemId = :itemId")
    suspend fun delete(itemType: String, itemId: Int)
}
