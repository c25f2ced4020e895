/*
 * A Room entity for station-genre links in favorite_index_links; the composite key allows each
 * pair only once, so one station can link to many genres.
 */
package com.garrorel.pcradio.data.favorites

import androidx.room.Entity
import androidx.room.Index

/**
 * Links a station to a genre. The index serves lookups by genre, which the station-first key
 * cannot.
 */
@Entity(
    tableName = "favorite_index_links",
    primaryKeys = ["stationId", "genreId"],
    indices = [Index("genreId", "stationId")],
)
data class FavoriteIndexLink(
    val stationId: Int,
    val genreId: Int,
)
