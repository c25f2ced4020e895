/*
 * Moves the pager to a page, jumping at once in TV-focus mode and animating otherwise; it suspends
 * until the scroll ends.
 */
package com.garrorel.pcradio.ui.account

import androidx.compose.foundation.pager.PagerState

private suspend fun scrollToPage(
    useTvFocus: Boolean,
    pager: PagerState,
    page: Int
) {
    if (useTvFocus) {
        pager.scrollToPage(page = page)
    } else {
        pager.animateScrollToPage(page = page)
    }
}
