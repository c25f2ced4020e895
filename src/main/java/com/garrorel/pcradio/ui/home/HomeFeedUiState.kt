/*
 * Holds the home feed screen's state as one immutable value: loading and error flags, the selected
 * country, genre and subgenre, the lists to show, and keyed maps of section load states and genre
 * rails.
 */
package com.garrorel.pcradio.ui.home

import com.garrorel.pcradio.domain.network.NetworkRequestError
import com.garrorel.pcradio.ui.model.StationUi

/**
 * Defaults describe the state before any load: isLoading and isRecentLoading start true while
 * hasLoaded starts false, every list and map starts empty, and mode starts as "default".
 */
data class HomeFeedUiState(
    val isLoading: Boolean = true,
    val error: NetworkRequestError? = null,
    val mode: String = "default",
    val country: HomeFeedCountryUi? = null,
    val selectedGenre: HomeFeedGenreUi? = null,
    val selectedSubgenre: HomeFeedGenreUi? = null,
    val genres: List<HomeFeedGenreUi> = emptyList(),
    val subgenres: List<HomeFeedGenreUi> = emptyList(),
    val blocks: List<HomeFeedBlockUi> = emptyList(),
    val recentStations: List<StationUi> = emptyList(),
    val hasRecentHistory: Boolean = false,
    val frequentGenres: List<HomeFeedGenreUi> = emptyList(),
    val isGenreShortcutsLoading: Boolean = false,
    val hasLoaded: Boolean = false,
    val isRecentLoading: Boolean = true,
    val loadGeneration: Long = 0L,
    val deferred: Map<String, HomeSectionLoadState> = emptyMap(),
    val genreRails: Map<Int, HomeGenreRailUi> = emptyMap(),
)
