/*
 * Immutable snapshot of the paged favorite stations list; hasNext defaults to false, so an empty
 * id list never triggers a load.
 */
package com.garrorel.pcradio.ui.player

import com.garrorel.pcradio.player.StationPlayerState

data class PlayerFavoriteStationsUiState(
    val stations: List<StationPlayerState> = emptyList(),
    val isLoading: Boolean = false,
    val isLoadFailed: Boolean = false,
    val hasNext: Boolean = false
)
