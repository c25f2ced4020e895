/*
 * Chooses the first non-blank of title, station name and fallback, trimmed.
 */
package com.garrorel.pcradio.domain.player

class BuildPlayerSearchQueryUseCase {
    operator fun invoke(
        trackTitle: String,
        stationName: String,
        fallback: String
    ): String {
        // Example: title "  " and station " Rock " give "Rock"; the fallback is never checked, so
        // it can yield blank.
        return trackTitle.trim().takeIf { it.isNotBlank() }
            ?: stationName.trim().takeIf { it.isNotBlank() }
            ?: fallback.trim()
    }
}
