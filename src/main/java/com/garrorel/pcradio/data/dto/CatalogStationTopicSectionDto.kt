/*
 * Pairs topic previews with a separately stored total, defaulting to empty and zero.
 */
package com.garrorel.pcradio.data.dto

data class CatalogStationTopicSectionDto(
    val total: Int = 0,
    val items: List<CatalogStationTopicPreviewDto> = emptyList(),
)
