/*
 * Immutable UI state for idle search discovery, with loading flags, station and genre lists, and
 * an optional error message.
 */
package com.garrorel.pcradio.viewmodel

internal data class SearchIdleDiscoveryUiState(
    val isLoading: Boolean = false,
    val hasLoaded: Boolean = false,
    val isPersonalized: Boolean = false,
    val stations: List<SearchIdleStationUi> = emptyList(),
    val genres: List<SearchIdleGenreUi> = emptyList(),
    val errorMessage: String? = null
) {
    /**
     * True when either list is non-empty, regardless of the loading or error fields.
     */
    val hasContent: Boolean
        get() = stations.isNotEmpty() || genres.isNotEmpty()
}
