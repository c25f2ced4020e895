/*
 * Waits for the first finger down in a pointer input scope and then clears the player's station
 * loading state once.
 */
package com.garrorel.pcradio.ui.screens

import androidx.compose.runtime.State
import androidx.compose.ui.input.pointer.PointerEventPass
import androidx.compose.ui.input.pointer.PointerInputScope
import androidx.compose.ui.input.pointer.changedToDown

import com.garrorel.pcradio.player.RadioPlayerViewModel

// Any touch while the station is loading (or failed to load) dismisses the loading state.
private suspend fun PointerInputScope.dismissStationLoadingOnTapOutside(
    isStationLoading: State<Boolean>,
    isStationLoadingFailed: State<Boolean>,
    radioPlayerViewModel: RadioPlayerViewModel
) {
    // The state is read once on entry, so if neither loading nor failed is set, no gesture scope
    // is opened.
    if (!isStationLoading.value && !isStationLoadingFailed.value) return
    awaitPointerEventScope {
        while (true) {
            // The Final pass sees each event after child elements have had it, so their own taps
            // still reach them.
            val down = awaitPointerEvent(PointerEventPass.Final)
            if (down.changes.any { it.changedToDown() }) {
                radioPlayerViewModel.dismissStationLoading()
                // Only a down ends the loop, so moves and releases are skipped, and a single
                // dismissal finishes the function.
                break
            }
        }
    }
}
