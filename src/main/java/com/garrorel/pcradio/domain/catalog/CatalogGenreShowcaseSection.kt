/*
 * Bundles a list of genre previews with two integer totals, compared by value as a data class.
 */
package com.garrorel.pcradio.domain.catalog

data class CatalogGenreShowcaseSection(
    val rootTotal: Int,
    val catalogTotal: Int,
    val items: List<CatalogGenrePreview>
)
