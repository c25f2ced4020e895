package com.garrorel.pcradio.ui.screens

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState

import kotlinx.coroutines.CoroutineScope

class ScrollToAnchorEffect(
    private val initialFavoritesScrollAnchorKey: String?,
    private val reorderMode: Boolean,
    private val listState: LazyListState,
    private val hasHandledInitialFavoritesScrollReset: MutableState<Boolean>,
    private val favoritesSortOrdering: MutableState<String>,
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        // The first reset is skipped when an anchor key is pending, so the list can restore to it instead
        if (hasHandledInitialFavoritesScrollReset.value || initialFavoritesScrollAnchorKey == null) {
            hasHandledInitialFavoritesScrollReset.value = true
            // In reorder mode the list jumps to the top only under the my_order sort.
            if (!reorderMode || favoritesSortOrdering.value == "my_order") {
                listState.scrollToItem(0)
            }
        } else {
            // Marking the reset handled here means only the first run can skip it.
            hasHandledInitialFavoritesScrollReset.value = true
        }
    }
}
