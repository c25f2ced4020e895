/*
 * Immutable snapshot of the similar stations list; hasNext defaults to true, as in the history
 * state.
 */
package com.garrorel.pcradio.ui.player

import com.garrorel.pcradio.player.StationPlayerState

data class PlayerSimilarStationsUiState(
    val stations: List<StationPlayerState> = emptyList(),
    val isLoading: Boolean = false,
    val isLoadFailed: Boolean = false,
    val hasNext: Boolean = true
)
