/*
 * Describes one catalog language, with its code and station count, read from JSON.
 */
package com.garrorel.pcradio.data.dto

import com.google.gson.annotations.SerializedName

data class CatalogLanguagePreviewDto(
    val id: Int,
    val name: String,
    val code: String,
    @SerializedName("stations_count") val stationsCount: Int = 0
)
