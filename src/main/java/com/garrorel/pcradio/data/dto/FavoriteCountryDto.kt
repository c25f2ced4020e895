/*
 * Room entity for a favorite country, keyed by id, whose addedAt defaults to the creation time.
 */
package com.garrorel.pcradio.data.dto

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "favorite_countries")
data class FavoriteCountryDto(
    @PrimaryKey val id: Int,
    val name: String,
    val addedAt: Long = System.currentTimeMillis()
)
