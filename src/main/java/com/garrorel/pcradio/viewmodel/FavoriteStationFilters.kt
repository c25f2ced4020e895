/*
 * Holds optional station filters as single ids and as sets of ids.
 */
package com.garrorel.pcradio.viewmodel

data class FavoriteStationFilters(
    val countryId: Int? = null,
    val regionId: Int? = null,
    val cityId: Int? = null,
    val genreId: Int? = null,
    val genreIds: Set<Int> = emptySet(),
    val availabilityCountryId: Int? = null,
    val countryIds: Set<Int> = emptySet(),
    val languageIds: Set<Int> = emptySet()
) {
    /**
     * True when any single-id filter is set. The sets genreIds, countryIds and languageIds do not
     * count.
     */
    val hasBackendFilters: Boolean
        get() = countryId != null ||
            regionId != null ||
            cityId != null ||
            genreId != null ||
            availabilityCountryId != null
}
