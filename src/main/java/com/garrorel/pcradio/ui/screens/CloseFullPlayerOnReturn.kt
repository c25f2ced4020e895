/*
 * Decides whether a pending return-to-full-player request can be honored now, reading the Compose
 * State values at call time.
 */
package com.garrorel.pcradio.ui.screens

import androidx.compose.runtime.State

import com.garrorel.pcradio.player.RadioPlayerViewModel

// Reopens the full player once the user comes back from a screen that temporarily replaced it.
private fun restoreFullPlayerOnReturn(
    isFullScreenCarMode: Boolean,
    currentRoute: String?,
    radioPlayerViewModel: RadioPlayerViewModel,
    shouldReturnToFullPlayer: State<Boolean>,
    isFullPlayerOpen: State<Boolean>
) {
    // With no pending request there is nothing to do, and the flag stays untouched.
    if (!shouldReturnToFullPlayer.value) return
    // orEmpty makes a null route count as not secondary, and any route prefixed alarm_edit counts
    // as secondary.
    val hasSecondaryScreenForeground =
        currentRoute == "equalizer" ||
            currentRoute == "premium" ||
            currentRoute == "sleep_timer" ||
            currentRoute == "alarms" ||
            currentRoute.orEmpty().startsWith("alarm_edit")
    if (!isFullScreenCarMode && !hasSecondaryScreenForeground && !isFullPlayerOpen.value) {
        radioPlayerViewModel.openFullPlayer()
        // The request is consumed only after a successful open, so while car mode, a secondary
        // screen or an already open player blocks it, it stays pending for a later call.
        radioPlayerViewModel.consumeReturnToFullPlayer()
    }
}
