/*
 * Pairs a list of country previews with a separate total.
 */
package com.garrorel.pcradio.data.dto

data class CatalogCountrySectionDto(
    val total: Int = 0,
    val items: List<CatalogCountryPreviewDto> = emptyList()
)
