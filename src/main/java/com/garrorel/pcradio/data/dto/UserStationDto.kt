/*
 * Defines the Room table of user-added stations, holding name, stream, genre and location details
 * as columns.
 */
package com.garrorel.pcradio.data.dto

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Each row keeps both a single genre pair and multi-genre text columns; an id of 0 lets Room
 * assign the key on insert, and both timestamps default to construction time.
 */
@Entity(tableName = "user_stations")
data class UserStationDto(
    @PrimaryKey(autoGenerate = true)
    val id: Int = 0,
    val name: String,
    val genreId: Int? = null,
    val genreName: String? = null,
    val genreIds: String? = null,
    val genreNames: String? = null,
    val countryId: Int? = null,
    val countryName: String? = null,
    val regionId: Int? = null,
    val regionName: String? = null,
    val cityId: Int? = null,
    val cityName: String? = null,
    val description: String = "",
    val logoFileName: String? = null,
    val streamUrl: String,
    val websiteUrl: String? = null,
    val isEnabled: Boolean = true,
    val position: Long = 0L,
    val createdAt: Long = System.currentTimeMillis(),
    val updatedAt: Long = System.currentTimeMillis()
)
