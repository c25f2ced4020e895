/*
 * Holds one section of language previews, with its total count kept alongside the item list.
 */
package com.garrorel.pcradio.data.dto

data class CatalogLanguageSectionDto(
    val total: Int = 0,
    val items: List<CatalogLanguagePreviewDto> = emptyList()
)
