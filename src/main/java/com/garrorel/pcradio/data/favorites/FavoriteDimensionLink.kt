package com.garrorel.pcradio.data.favorites

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Index

/**
 * A station links to a given option at most once. The index serves lookups by option, which the
 * station-first key cannot.
 */
@Entity(
    tableName = "favorite_dimension_links",
    primaryKeys = ["station_id", "kind", "option_id"],
    indices = [Index("kind", "option_id")],
)
data class FavoriteDimensionLink(
    @ColumnInfo(name = "station_id")
    val stationId: Int,
    @ColumnInfo(name = "kind")
    val kind: String,
    @ColumnInfo(name = "option_id")
    val optionId: Int,
)
