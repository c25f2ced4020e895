/*
 * Describes one station topic preview, mapping the image_url and stations_count JSON keys onto
 * camel-case properties.
 */
package com.garrorel.pcradio.data.dto

import com.google.gson.annotations.SerializedName

data class CatalogStationTopicPreviewDto(
    val id: Int,
    val slug: String,
    val name: String,
    @SerializedName("image_url") val imageUrl: String? = null,
    @SerializedName("stations_count") val stationsCount: Int = 0,
)
