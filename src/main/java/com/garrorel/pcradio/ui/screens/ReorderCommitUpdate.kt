/*
 * Finishes a drag in UI state only: the snapshot's ids become the pending order, and the
 * reordering and moved-during-drag flags are cleared.
 */
package com.garrorel.pcradio.ui.screens

import androidx.compose.runtime.MutableState
import com.garrorel.pcradio.data.dto.CountryDto

class ReorderCommitUpdate(
    private val snapshot: List<CountryDto>,
    private val pendingOrder: MutableState<List<Int>>,
    private val isReordering: MutableState<Boolean>,
    private val movedDuringDrag: MutableState<Boolean>
) {
    suspend operator fun invoke() {
        pendingOrder.value = snapshot.map { it.id }
        isReordering.value = false
        movedDuringDrag.value = false
    }
}
