/*
 * Describes one country in the catalog.
 */
package com.garrorel.pcradio.data.dto

import com.google.gson.annotations.SerializedName

/**
 * SerializedName maps the snake_case JSON keys, such as stations_count, onto these camelCase
 * properties.
 */
data class CatalogCountryPreviewDto(
    val id: Int,
    val name: String,
    val abbr: String? = null,
    @SerializedName("continent_id") val continentId: Int? = null,
    @SerializedName("stations_count") val stationsCount: Int = 0,
    @SerializedName("flag_url") val flagUrl: String? = null
)
