/*
 * Holds a station's id, its name and an optional logo URL for previews.
 */
package com.garrorel.pcradio.domain.catalog

data class CatalogStationPreview(
    val id: Int,
    val name: String,
    val logoUrl: String?,
)
