/*
 * A Room row holding the name and optional image URL for one option of a dimension kind, in one
 * language.
 */
package com.garrorel.pcradio.data.favorites

import androidx.room.ColumnInfo
import androidx.room.Entity

/**
 * The composite key allows one label per kind, option and language.
 */
@Entity(
    tableName = "favorite_dimension_labels",
    primaryKeys = ["kind", "optionId", "language"],
)
data class FavoriteDimensionLabel(
    @ColumnInfo(name = "kind")
    val kind: String,
    @ColumnInfo(name = "optionId")
    val optionId: Int,
    @ColumnInfo(name = "language")
    val language: String,
    @ColumnInfo(name = "name")
    val name: String,
    @ColumnInfo(name = "imageUrl")
    val imageUrl: String?,
    @ColumnInfo(name = "updatedAt")
    val updatedAt: Long,
)
