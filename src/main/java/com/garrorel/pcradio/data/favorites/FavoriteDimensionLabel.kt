package com.garrorel.pcradio.data.favorites

import androidx.room.ColumnInfo
import androidx.room.Entity

/**
 * One label per option per language. The same option_id may recur under different kinds.
 */
@Entity(
    tableName = "favorite_dimension_labels",
    primaryKeys = ["kind", "option_id", "language"],
)
data class FavoriteDimensionLabel(
    @ColumnInfo(name = "kind")
    val kind: String,
    @ColumnInfo(name = "option_id")
    val optionId: Int,
    @ColumnInfo(name = "language")
    val language: String,
    @ColumnInfo(name = "name")
    val name: String,
    @ColumnInfo(name = "image_url")
    val imageUrl: String?,
    @ColumnInfo(name = "updated_at")
    val updatedAt: Long,
)
