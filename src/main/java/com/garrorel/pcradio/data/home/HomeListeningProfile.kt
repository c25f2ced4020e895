/*
 * Holds a listener's ranked genres, frequent genres and history station ids; Empty gives a profile
 * with all three collections empty.
 */
package com.garrorel.pcradio.data.home

internal data class HomeListeningProfile(
    val rankedGenres: List<HomeGenreAffinity>,
    val frequentGenres: List<HomeFeedGenre>,
    val historyStationIds: Set<Int>,
) {
    companion object {
        val Empty = HomeListeningProfile(
            rankedGenres = emptyList(),
            frequentGenres = emptyList(),
            historyStationIds = emptySet(),
        )
    }
}
