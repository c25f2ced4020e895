package com.garrorel.pcradio.data.dto

/**
 * Station section type shared by the popular, editor choice, new and listening-today lists.
 */
data class CatalogStationSectionDto(
    val total: Int = 0,
    val items: List<CatalogStationPreviewDto> = emptyList()
)
