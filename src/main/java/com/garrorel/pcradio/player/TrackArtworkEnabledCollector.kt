/*
 * Applies the track artwork toggle, then either clears or requests artwork for the current station
 * and track.
 */
package com.garrorel.pcradio.player

import kotlinx.coroutines.flow.FlowCollector

internal class TrackArtworkEnabledCollector(
    private val viewModel: RadioPlayerViewModel
) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        viewModel._isTrackArtworkEnabled.value = value
        // Disabling resets artwork for the current station id; enabling requests artwork for the
        // current title and station, and the station id may be null.
        if (!value) {
            viewModel.resetTrackArtworkState(viewModel._currentStation.value?.id)
        } else {
            viewModel.requestTrackArtworkIfNeeded(
                trackTitle = viewModel._currentMeta.value.title,
                stationId = viewModel._currentStation.value?.id
            )
        }
    }
}
