package com.garrorel.pcradio.data.dto

import androidx.room.Entity

/**
 * The composite key allows a station at most once per parent genre.
 */
@Entity(
    tableName = "favorite_genre_station_positions",
    primaryKeys = ["parentGenreId", "stationId"],
)
data class FavoriteGenreStationPositionDto(
    val parentGenreId: Int,
    val stationId: Int,
    val position: Long = 0,
)
