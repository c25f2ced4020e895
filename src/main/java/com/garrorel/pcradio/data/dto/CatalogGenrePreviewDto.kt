/*
 * Describes one catalog genre and maps its snake_case JSON keys onto properties.
 */
package com.garrorel.pcradio.data.dto

import com.google.gson.annotations.SerializedName

data class CatalogGenrePreviewDto(
    val id: Int,
    val name: String,
    @SerializedName("stations_count") val stationsCount: Int = 0,
    @SerializedName("image_url") val imageUrl: String? = null
)
