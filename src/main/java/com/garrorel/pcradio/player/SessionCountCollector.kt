/*
 * Applies the app session count to the first-session favorite prompt state, where a count of 1 or
 * less is treated as the first session.
 */
package com.garrorel.pcradio.player

import kotlinx.coroutines.flow.FlowCollector

internal class SessionCountCollector(
    private val viewModel: RadioPlayerViewModel
) : FlowCollector<Int> {
    override suspend fun emit(value: Int) {
        // For example, 0 or 1 gives a first session, while 2 disables the prompt.
        val isFirstSession = value <= 1
        viewModel.appSessionCount = value
        // Set before either branch runs, for any count.
        viewModel.isFirstSessionPromptConfigLoaded = true
        viewModel.isFirstSessionFavoritePromptEnabled = isFirstSession
        // Outside the first session, any pending prompt station is dropped and tracking stops;
        // inside it, a pending prompt may be emitted and tracking follows actual playback.
        if (!isFirstSession) {
            viewModel.pendingFirstSessionFavoritePromptStationId = null
            viewModel.stopFirstSessionFavoriteListeningTracking()
        } else {
            viewModel.emitPendingFirstSessionFavoritePromptIfNeeded()
            viewModel.updateFirstSessionFavoriteListeningTracking(
                viewModel.isPlaybackActuallyActive()
            )
        }
        viewModel.updateBatteryOptimizationPromptTracking()
    }
}
