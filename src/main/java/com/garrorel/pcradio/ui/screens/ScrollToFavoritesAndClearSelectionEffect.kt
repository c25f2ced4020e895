/*
 * When the effect first enters composition, it scrolls the pager to the favorites tab and then
 * turns on selection mode with nothing selected.
 */
package com.garrorel.pcradio.ui.screens

import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState

@Composable
fun ScrollToFavoritesAndClearSelectionEffect(
    pagerState: PagerState,
    favoriteTabs: List<FavoritesTab>,
    selectedFavoriteIdsState: MutableState<Set<Long>>,
    isSelectionModeState: MutableState<Boolean>,
) {
    // The effect is keyed on Unit, so recomposition does not restart it.
    LaunchedEffect(Unit) {
        pagerState.animateScrollToPage(favoriteTabs.indexOf(FavoritesTab.FAVORITES).coerceAtLeast(0))
        // animateScrollToPage suspends until the scroll finishes, so the selection is reset only
        // after that.
        selectedFavoriteIdsState.value = emptySet()
        isSelectionModeState.value = true
    }
}
