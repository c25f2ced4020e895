package com.garrorel.pcradio.data.favorites

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Marks a favourite station whose genres were indexed, and when.
 */
@Entity(tableName = "favorite_index_stations")
data class FavoriteIndexStation(
    @PrimaryKey val stationId: Int,
    val updatedAt: Long,
)
