/*
 * Holds the carousel's stations plus flags for loading, failure and station locating; hasNext
 * starts true until set otherwise.
 */
package com.garrorel.pcradio.ui.player

import com.garrorel.pcradio.player.StationPlayerState

data class PlayerCarouselUiState(
    val stations: List<StationPlayerState> = emptyList(),
    val isLoading: Boolean = false,
    val hasNext: Boolean = true,
    val failed: Boolean = false,
    val isLocatingStation: Boolean = false
)
