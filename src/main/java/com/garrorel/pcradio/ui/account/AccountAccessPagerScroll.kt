/*
 * Scrolls the account pager to the page for a form-mode index, jumping at once on TV and animating
 * otherwise.
 */
package com.garrorel.pcradio.ui.account

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.pager.PagerState

@OptIn(ExperimentalFoundationApi::class)
internal suspend fun accountAccessPagerScroll(index: Int, useTvFocus: Boolean, pagerState: PagerState) {
    // Out-of-range indices are clamped, so -1 becomes page 0.
    val targetPage = index.coerceIn(AccountFormMode.entries.indices)

    if (useTvFocus) {
        pagerState.scrollToPage(targetPage)
    } else {
        pagerState.animateScrollToPage(targetPage)
    }
}
