/*
 * Room row for favorite_languages, keyed by id; addedAt orders the DAO's list reads.
 */
package com.garrorel.pcradio.data.dto

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "favorite_languages")
data class FavoriteLanguageDto(
    @PrimaryKey val id: Int,
    val name: String,
    val addedAt: Long = System.currentTimeMillis()
)
