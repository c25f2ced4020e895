/*
 * Returns the bottom chrome to its default look: expanded, with no accumulated scroll offset and
 * the player shrunk to its mini state.
 */
package com.garrorel.pcradio.ui.screens

import com.garrorel.pcradio.ui.components.PlayerUiState

internal suspend fun bottomChromeReset(
    bottomChromeAccumulator: BottomChromeScrollAccumulator,
    isBottomChromeExpanded: androidx.compose.runtime.MutableState<Boolean>,
    bottomPlayerUiState: androidx.compose.runtime.MutableState<PlayerUiState>
) {
    isBottomChromeExpanded.value = true
    bottomChromeAccumulator.setPx(0f)
    bottomPlayerUiState.value = PlayerUiState.MINI
}
