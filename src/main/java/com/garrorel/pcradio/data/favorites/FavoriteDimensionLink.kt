/*
 * A Room row linking a station to one option of a dimension kind.
 */
package com.garrorel.pcradio.data.favorites

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Index

/**
 * The key stops duplicate station-option links. The index leads with kind and option, which suits
 * finding the stations for one option.
 */
@Entity(
    tableName = "favorite_dimension_links",
    primaryKeys = ["stationId", "kind", "optionId"],
    indices = [Index("kind", "optionId", "stationId")],
)
data class FavoriteDimensionLink(
    @ColumnInfo(name = "stationId")
    val stationId: Int,
    @ColumnInfo(name = "kind")
    val kind: String,
    @ColumnInfo(name = "optionId")
    val optionId: Int,
)
