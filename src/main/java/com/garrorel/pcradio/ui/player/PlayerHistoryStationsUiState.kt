/*
 * Immutable snapshot of the paged history stations list; hasNext defaults to true, unlike the
 * favorites state.
 */
package com.garrorel.pcradio.ui.player

import com.garrorel.pcradio.player.StationPlayerState

data class PlayerHistoryStationsUiState(
    val stations: List<StationPlayerState> = emptyList(),
    val isLoading: Boolean = false,
    val isLoadFailed: Boolean = false,
    val hasNext: Boolean = true
)
