/*
 * Turns a filter type and up to two ids into a string key, or null when the combination is
 * incomplete or the type is unknown; resolve("genre", 5, null) gives "genre_5".
 */
package com.garrorel.pcradio.ui.screens

internal object StationListFilterKeyResolver {

    fun resolve(
        filterType: String,
        primaryId: Int?,
        secondaryId: Int?
    ): String? {
        return when {
            // This type ignores both ids.
            filterType == "all_stations" -> "all_stations"

            else -> {
                // Non-positive ids are treated as missing
                val first = primaryId?.takeIf { it > 0 }

                when (filterType) {
                    "language" -> first?.let { "language_$it" }
                    "genre" -> first?.let { "genre_$it" }
                    "country" -> first?.let { "country_$it" }
                    "genre_country" -> {
                        // Only the combined type reads secondaryId, so resolve("genre_country", 3,
                        // 0) gives null.
                        val second = secondaryId?.takeIf { it > 0 }
                        if (first == null || second == null) null else "genre_country_${first}_$second"
                    }

                    else -> null
                }
            }
        }
    }
}
