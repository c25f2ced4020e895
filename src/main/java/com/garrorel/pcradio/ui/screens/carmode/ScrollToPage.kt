/*
 * Suspends while the pager animates to page, so it must run inside a coroutine.
 */
package com.garrorel.pcradio.ui.screens.carmode

import androidx.compose.foundation.pager.PagerState

private suspend fun scrollToPage(pagerState: PagerState, page: Int) =
    pagerState.animateScrollToPage(page)
