/*
 * The three states a broadcast history section can be in; only Content carries tracks, and that
 * list may be empty.
 */
package com.garrorel.pcradio.viewmodel

sealed interface StationBroadcastSectionState {
    data object Loading : StationBroadcastSectionState
    data object Error : StationBroadcastSectionState
    data class Content(val tracks: List<StationBroadcastTrackUiState>) : StationBroadcastSectionState
}
