/*
 * Room entity for a favorite genre, whose addedAt defaults to construction time in milliseconds.
 */
package com.garrorel.pcradio.data.dto

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "favorite_genres")
data class FavoriteGenreDto(
    @PrimaryKey val id: Int,
    val name: String,
    val addedAt: Long = System.currentTimeMillis()
)
