package com.garrorel.pcradio.data.favorites

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Marks a favourite station whose country and languages were indexed, and when.
 */
@Entity(tableName = "favorite_detail_snapshots")
data class FavoriteDetailSnapshot(
    @PrimaryKey val stationId: Int,
    val updatedAt: Long,
)
