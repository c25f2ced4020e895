/*
 * Models the screen states of launching a station from a shortcut: idle, loading, a playable
 * station ready, not found, or a failure.
 */
package com.garrorel.pcradio.viewmodel

import com.garrorel.pcradio.player.StationPlayerState

sealed interface StationShortcutLaunchUiState {

    data object Idle : StationShortcutLaunchUiState

    data object Loading : StationShortcutLaunchUiState

    data class Ready(
        val station: StationPlayerState
    ) : StationShortcutLaunchUiState

    data object NotFound : StationShortcutLaunchUiState

    data class Error(
        val error: StationShortcutLaunchError
    ) : StationShortcutLaunchUiState
}
