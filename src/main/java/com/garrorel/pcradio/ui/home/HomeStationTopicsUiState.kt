/*
 * Screen state for the home topics list, with loading flag, topics, error and load status.
 */
package com.garrorel.pcradio.ui.home

import com.garrorel.pcradio.data.dto.StationTopicDto

data class HomeStationTopicsUiState(
    val isLoading: Boolean = false,
    val topics: List<StationTopicDto> = emptyList(),
    val error: String? = null,
    val hasLoaded: Boolean = false
)
