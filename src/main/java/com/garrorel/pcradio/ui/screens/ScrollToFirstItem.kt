/*
 * Suspending action that jumps the lazy list to its first item without animation.
 */
package com.garrorel.pcradio.ui.screens

import androidx.compose.foundation.lazy.LazyListState

private class ScrollToFirstItem(private val listState: LazyListState) {
    suspend operator fun invoke() = listState.scrollToItem(0)
}
