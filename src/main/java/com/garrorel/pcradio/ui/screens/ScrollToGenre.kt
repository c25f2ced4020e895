package com.garrorel.pcradio.ui.screens

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState
import com.garrorel.pcradio.viewmodel.Genre

internal suspend fun scrollToGenre(
    snapshot: List<Genre>,
    listState: LazyListState,
    genre: Genre,
    isReordering: MutableState<Boolean>,
) {
    // Scroll to the top only when the genre ended up first in the list.
    if (snapshot.indexOfFirst { it.id == genre.id } == 0) {
        // Scroll failures are swallowed, so isReordering is always cleared afterwards.
        try {
            listState.animateScrollToItem(0)
        } catch (_: Exception) {
        }
    }
    isReordering.value = false
}
