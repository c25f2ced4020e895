/*
 * Suspending block that animates the pager to the page at the tab's position in tabs. It uses the
 * shared sheet page animation.
 */
package com.garrorel.pcradio.ui.screens

import androidx.compose.foundation.pager.PagerState
import kotlinx.coroutines.CoroutineScope

class TabPageAnimator(
    private val pagerState: PagerState,
    private val tabs: List<LandscapeRelatedTab>,
    private val tab: LandscapeRelatedTab,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Suspends until the animation ends or its coroutine is cancelled.
        pagerState.animateScrollToPage(
            page = tabs.indexOf(tab),
            animationSpec = PlayerStationsSheetTokens.pageAnimation,
        )
    }
}
