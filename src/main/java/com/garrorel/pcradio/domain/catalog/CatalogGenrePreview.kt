/*
 * Immutable genre summary with id, name, station count and optional image link.
 */
package com.garrorel.pcradio.domain.catalog

data class CatalogGenrePreview(
    val id: Int,
    val name: String,
    val stationsCount: Int,
    val imageUrl: String?
)
