/*
 * Each of the two variants carries an id and a display name, so callers branch on the type to tell
 * which kind of filter it is.
 */
package com.garrorel.pcradio.domain.recommendations

/** The filter car mode's recommended list loads: the listener's top genre, or else a country. */
sealed class CarRecommendedFilter {
    data class Genre(val id: Int, val name: String) : CarRecommendedFilter()

    data class Country(val id: Int, val name: String) : CarRecommendedFilter()
}
