/*
 * Applies a new track artwork quality and, when artwork is enabled, reloads artwork for the
 * current track.
 */
package com.garrorel.pcradio.player

import com.garrorel.pcradio.domain.settings.TrackArtworkQuality
import kotlinx.coroutines.flow.FlowCollector

internal class TrackArtworkQualityCollector(
    private val viewModel: RadioPlayerViewModel
) : FlowCollector<TrackArtworkQuality> {
    override suspend fun emit(value: TrackArtworkQuality) {
        // Equal values return early, so re-emitting the same quality does not reset the artwork.
        if (viewModel.trackArtworkQuality.value == value) return
        viewModel.trackArtworkQuality.value = value
        // With artwork disabled, only the stored quality changes; otherwise the artwork state is
        // reset first, then requested again for the current title and station.
        if (viewModel._isTrackArtworkEnabled.value) {
            viewModel.resetTrackArtworkState(viewModel._currentStation.value?.id)
            viewModel.requestTrackArtworkIfNeeded(
                trackTitle = viewModel._currentMeta.value.title,
                stationId = viewModel._currentStation.value?.id
            )
        }
    }
}
