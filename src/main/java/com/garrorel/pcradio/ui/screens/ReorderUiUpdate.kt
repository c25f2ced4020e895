/*
 * Applies a saved reorder to the UI: the snapshot's ids become the pending order, the list scrolls
 * to the top when the item moved there, and reordering then ends.
 */
package com.garrorel.pcradio.ui.screens

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState
import com.garrorel.pcradio.data.dto.CountryDto

class ReorderUiUpdate(
    private val snapshot: List<CountryDto>,
    private val movedToTop: Boolean,
    private val listState: LazyListState,
    private val pendingOrder: MutableState<List<Int>>,
    private val isReordering: MutableState<Boolean>
) {
    suspend operator fun invoke() {
        pendingOrder.value = snapshot.map { it.id }
        if (movedToTop) {
            try {
                listState.animateScrollToItem(0)
            } catch (e: Exception) {
                // Scroll failures are ignored.
            }
        }

        // This is cleared after the scroll finishes, and also after a scroll that failed.
        isReordering.value = false
    }
}
