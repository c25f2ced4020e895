/*
 * Animates the main pager to a tab, clamping the requested index first.
 */
package com.garrorel.pcradio.ui.screens

import androidx.compose.foundation.pager.PagerState

private suspend fun scrollToTab(
    pagerState: PagerState,
    index: Int,
    maxMainTabIndex: Int
) {
    // An index outside 0..maxMainTabIndex is clamped first, so 7 with a maximum of 3 scrolls to
    // page 3.
    pagerState.animateScrollToPage(index.coerceIn(0, maxMainTabIndex))
}
