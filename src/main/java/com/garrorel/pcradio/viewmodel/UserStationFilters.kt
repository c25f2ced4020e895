/*
 * Holds the chosen genre and location ids for narrowing user stations.
 */
package com.garrorel.pcradio.viewmodel

/**
 * Selected filters for user stations
 */
data class UserStationFilters(
    val genreId: Int? = null,
    val countryId: Int? = null,
    val regionId: Int? = null,
    val cityId: Int? = null
) {
    /**
     * True when at least one of the four ids is set.
     */
    val hasActiveFilters: Boolean
        get() = genreId != null || countryId != null || regionId != null || cityId != null
}
