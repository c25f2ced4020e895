/*
 * Holds the same identity fields as the country preview, without station count or flag.
 */
package com.garrorel.pcradio.domain.catalog

data class CatalogShowcaseCountryContext(
    val id: Int,
    val name: String,
    val abbreviation: String?,
    val continentId: Int?
)
