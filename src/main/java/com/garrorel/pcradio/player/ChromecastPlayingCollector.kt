/*
 * Clears a user's pending play request once the cast device reports playing, and ends the loading
 * indicator.
 */
package com.garrorel.pcradio.player

import com.garrorel.pcradio.util.AppLog
import kotlinx.coroutines.flow.FlowCollector

internal class ChromecastPlayingCollector(
    private val viewModel: RadioPlayerViewModel
) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        AppLog.d("ChromecastService", "ViewModel: isPlayingOnCast изменился: $value")
        // Only a true value while a user play request is pending acts on it; false, or true with
        // no pending id, just logs.
        if (value && viewModel.pendingUserPlayStationId != null) {
            viewModel.pendingUserPlayStationId = null
            viewModel.suppressedPlayRequestSeq = null
            viewModel._isStationLoadingFailed.value = false
            viewModel.hideLoadingWithMinDuration()
        }
    }
}
