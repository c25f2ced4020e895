/*
 * Describes one station topic decoded by Gson, with snake_case JSON keys mapped to camelCase
 * properties. Description, image and sort order may be null, and station count reads 0 when
 * absent.
 */
package com.garrorel.pcradio.data.dto

import com.google.gson.annotations.SerializedName

data class StationTopicDto(
    val id: Int,
    val slug: String,
    val name: String,
    @SerializedName("short_description")
    val shortDescription: String? = null,
    @SerializedName("image_url")
    val imageUrl: String? = null,
    @SerializedName("station_count")
    val stationCount: Int = 0,
    @SerializedName("sort_order")
    val sortOrder: Int? = null
)
