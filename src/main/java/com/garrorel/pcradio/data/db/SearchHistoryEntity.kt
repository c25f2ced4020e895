/*
 * Stores each search query as its own row, and an id of 0 lets Room assign the key.
 */
package com.garrorel.pcradio.data.db

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "search_history")
data class SearchHistoryEntity(
    @PrimaryKey(autoGenerate = true)
    val id: Int = 0,
    val query: String,
    val timestamp: Long = System.currentTimeMillis(),
)
