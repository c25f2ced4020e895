/*
 * Animates the preset pager to the given page. The call suspends until the scroll animation
 * finishes.
 */
package com.garrorel.pcradio.ui.screens

import androidx.compose.foundation.pager.PagerState

private suspend fun scrollToPresetPage(
    presetPagerState: PagerState,
    page: Int
) {
    presetPagerState.animateScrollToPage(page)
}
