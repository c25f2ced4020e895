/*
 * Bundles genre previews with two counts read from JSON: total and catalog_total.
 */
package com.garrorel.pcradio.data.dto

import com.google.gson.annotations.SerializedName

data class CatalogGenreSectionDto(
    val total: Int = 0,
    @SerializedName("catalog_total") val catalogTotal: Int = 0,
    val items: List<CatalogGenrePreviewDto> = emptyList()
)
