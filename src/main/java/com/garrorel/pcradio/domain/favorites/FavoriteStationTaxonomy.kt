/*
 * Links one station id to the genre references it carries.
 */
package com.garrorel.pcradio.domain.favorites

data class FavoriteStationTaxonomy(
    val stationId: Int,
    val genres: List<FavoriteGenreReference>,
)
