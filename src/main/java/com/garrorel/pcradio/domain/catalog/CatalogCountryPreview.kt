/*
 * Immutable country summary: id, name, station count, plus optional abbreviation, continent and
 * flag.
 */
package com.garrorel.pcradio.domain.catalog

data class CatalogCountryPreview(
    val id: Int,
    val name: String,
    val abbreviation: String?,
    val continentId: Int?,
    val stationsCount: Int,
    val flagUrl: String?
)
