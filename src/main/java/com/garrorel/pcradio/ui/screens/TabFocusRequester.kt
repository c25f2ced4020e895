/*
 * Moves the pager to the page for a given tab, waits a frame and then focuses that tab's first
 * item. The page is found by the tab's position in tabs.
 */
package com.garrorel.pcradio.ui.screens

import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.withFrameNanos
import androidx.compose.ui.focus.FocusRequester
import kotlinx.coroutines.CoroutineScope

class TabFocusRequester(
    private val tabs: List<LandscapeRelatedTab>,
    private val tab: LandscapeRelatedTab,
    private val pagerState: PagerState,
    private val firstItemFocusRequesters: Map<LandscapeRelatedTab, FocusRequester>,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val pageIndex = tabs.indexOf(tab)
        // When the pager is already on the page, the jump is skipped.
        if (pagerState.currentPage != pageIndex) pagerState.scrollToPage(pageIndex)
        // Wait one frame so the page content is composed before focusing it
        withFrameNanos { }
        // getValue throws NoSuchElementException when the map has no requester for this tab.
        firstItemFocusRequesters.getValue(tab).requestFocus()
    }
}
