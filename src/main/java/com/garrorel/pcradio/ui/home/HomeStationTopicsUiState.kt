package com.garrorel.pcradio.ui.home

/**
 * hasLoaded remains true after a failed refresh only while earlier topics exist.
 */
data class HomeStationTopicsUiState(
    val isLoading: Boolean = false,
    val topics: List<StationTopic> = emptyList(),
    val error: String? = null,
    val hasLoaded: Boolean = false
)
