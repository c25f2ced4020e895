package com.garrorel.pcradio.viewmodel

import com.garrorel.pcradio.domain.shortcut.StationShortcutRequestError

/** The state of one request to pin a station shortcut to the home screen. */
sealed interface StationShortcutUiState {
    data object Idle : StationShortcutUiState
    data object Requesting : StationShortcutUiState
    data object Requested : StationShortcutUiState
    data object Added : StationShortcutUiState
    data object NotSupported : StationShortcutUiState
    data class Error(val error: StationShortcutRequestError) : StationShortcutUiState
}
