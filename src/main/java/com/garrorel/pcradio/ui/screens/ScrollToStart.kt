package com.garrorel.pcradio.ui.screens

import androidx.compose.foundation.lazy.LazyListState

/**
 * Scrolls the country list back to its first item.
 */
internal suspend fun scrollToStart(listState: LazyListState) = listState.scrollToItem(0)
