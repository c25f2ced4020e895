/*
 * Room row for one genre's localized name and image, keyed by genre and language; staleLabelIds
 * compares updatedAt against its cutoff.
 */
package com.garrorel.pcradio.data.favorites

import androidx.room.Entity

@Entity(
    tableName = "favorite_index_labels",
    primaryKeys = ["genreId", "language"],
)
data class FavoriteIndexLabel(val genreId: Int, val language: String, val name: String, val imageUrl: String?, val updatedAt: Long)
