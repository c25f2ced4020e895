/*
 * One row gives a station's sort position within a parent genre, keyed by the genre and station
 * pair.
 */
package com.garrorel.pcradio.data.dto

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Index

@Entity(
    tableName = "favorite_genre_station_positions",
    primaryKeys = ["parentGenreId", "stationId"],
    indices = [Index("stationId")],
)
data class FavoriteGenreStationPositionDto(
    val parentGenreId: Int,
    val stationId: Int,
    @ColumnInfo(defaultValue = "0")
    val position: Long = 0,
)
