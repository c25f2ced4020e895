/*
 * Animates the pager to the given tab's page whenever the tab changes.
 */
package com.garrorel.pcradio.ui.screens

import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect

@Composable
fun ScrollPagerToTabEffect(
    pagerState: PagerState,
    favoriteTabs: List<FavoritesTab>,
    tab: FavoritesTab,
) {
    LaunchedEffect(tab) {
        // A tab that is not in favoriteTabs gives index -1, which is clamped to page 0.
        pagerState.animateScrollToPage(favoriteTabs.indexOf(tab).coerceAtLeast(0))
    }
}
