package com.garrorel.pcradio.ui.screens

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState

/**
 * Only the first run that has an anchor key skips the reset; every later run may jump to the top.
 */
internal suspend fun resetListScrollOnce(
    initialScrollAnchorKey: String?,
    reorderMode: Boolean,
    listState: LazyListState,
    hasHandledInitialScrollReset: MutableState<Boolean>,
    folderSortOrdering: MutableState<String>,
) {
    // On the first run with a pending anchor, keep the position so the anchor can be restored.
    if (!hasHandledInitialScrollReset.value && initialScrollAnchorKey != null) {
        hasHandledInitialScrollReset.value = true
        return
    }
    hasHandledInitialScrollReset.value = true
    // Outside reorder mode the list always returns to the top; in reorder mode it does so only
    // while the ordering is "my_order".
    if (!reorderMode || folderSortOrdering.value == "my_order") {
        listState.scrollToItem(0, 0)
    }
}
