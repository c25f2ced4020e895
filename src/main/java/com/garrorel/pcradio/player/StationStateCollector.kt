/*
 * On every station player state, including null, asks the view model to refresh stream metadata if
 * needed, passing false as the second argument.
 */
package com.garrorel.pcradio.player

import kotlinx.coroutines.flow.FlowCollector

internal class StationStateCollector(
    private val viewModel: RadioPlayerViewModel
) : FlowCollector<StationPlayerState?> {
    override suspend fun emit(value: StationPlayerState?) {
        viewModel.refreshStationStreamsMetadataIfNeeded(value, false)
    }
}
