/*
 * Immutable player navigation state; every flag defaults to false, so controls start disabled.
 */
package com.garrorel.pcradio.ui.player

data class PlayerStationNavigationUiState(
    val isPreviousEnabled: Boolean = false,
    val isNextEnabled: Boolean = false,
    val isLoading: Boolean = false,
)
