/*
 * Keeps the scroll position in step with switching between the feed and search results. Entering
 * results saves the feed position and jumps to the top, and leaving results restores that
 * position. A new search generation while results stay shown also jumps to the top.
 */
package com.garrorel.pcradio.ui.screens

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

internal suspend fun LazyListState.scrollToTopOnSearch(
    wasSearched: State<Boolean>,
    wasShowingResults: MutableState<Boolean>,
    feedScrollIndex: MutableIntState,
    feedScrollOffset: MutableIntState,
    appliedSearchGeneration: MutableLongState,
    searchGeneration: State<Long>
) {
    val isSearched = wasSearched.value

    if (isSearched && !wasShowingResults.value) {
        // The position is saved before scrolling, because scrollToItem changes these values.
        feedScrollIndex.intValue = firstVisibleItemIndex
        feedScrollOffset.intValue = firstVisibleItemScrollOffset
        scrollToItem(0, 0)
    } else if (!isSearched && wasShowingResults.value) {
        scrollToItem(
            feedScrollIndex.intValue,
            feedScrollOffset.intValue
        )
    } else if (
        isSearched &&
        appliedSearchGeneration.longValue != searchGeneration.value
    ) {
        scrollToItem(0, 0)
    }

    // Storing the current state and generation makes the next call compare against this one.
    wasShowingResults.value = wasSearched.value
    appliedSearchGeneration.longValue = searchGeneration.value
}
