/*
 * Every state but Error is a data-free singleton compared by identity; Error carries the
 * StationShortcutRequestError that ended the request.
 */
package com.garrorel.pcradio.viewmodel

import com.garrorel.pcradio.domain.shortcut.StationShortcutRequestError

/** State of one home-screen shortcut request. */
sealed interface StationShortcutUiState {
    data object Idle : StationShortcutUiState
    data object Requesting : StationShortcutUiState
    data object Added : StationShortcutUiState
    data object Requested : StationShortcutUiState
    data object NotSupported : StationShortcutUiState
    data class Error(val error: StationShortcutRequestError) : StationShortcutUiState
}
