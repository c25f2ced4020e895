/*
 * One legacy favorite: its old station id, name, optional stream URLs and country.
 */
package com.garrorel.pcradio.data.migration

data class LegacyFavoriteStation(
    val legacyStationId: Int,
    val name: String,
    val streamUrl: String?,
    val streamOriginalUrl: String?,
    val countryId: Int?
)
