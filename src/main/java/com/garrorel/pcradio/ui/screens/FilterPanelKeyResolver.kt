/*
 * Turns a filter type and an optional id into a string key, or returns null when no key can be
 * built.
 */
package com.garrorel.pcradio.ui.screens

object FilterPanelKeyResolver {
    fun resolve(filterType: String, filterId: Int?): String? {
        // For example, ("genre_country", 7) gives "genre_7", while an id of 0 or null gives null.
        return when (filterType) {
            "all_stations" -> "all_stations"
            "genre", "genre_country" -> filterId?.takeIf { it > 0 }?.let { "genre_$it" }
            "country" -> filterId?.takeIf { it > 0 }?.let { "country_$it" }
            "language" -> filterId?.takeIf { it > 0 }?.let { "language_$it" }
            else -> null
        }
    }
}
