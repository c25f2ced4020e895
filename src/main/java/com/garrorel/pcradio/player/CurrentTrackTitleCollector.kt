/*
 * Copies a new track title from the station player state into the view model's metadata, with the
 * station name as subtitle and the logo as cover.
 */
package com.garrorel.pcradio.player

import kotlinx.coroutines.flow.FlowCollector

internal class CurrentTrackTitleCollector(
    private val viewModel: RadioPlayerViewModel
) : FlowCollector<StationPlayerState?> {
    override suspend fun emit(state: StationPlayerState?) {
        val trackTitle = state?.currentTrackTitle.orEmpty()
        // Blank titles and titles already shown are skipped, so repeated emissions do not rewrite
        // the metadata.
        if (trackTitle.isBlank() || viewModel._currentMeta.value.title == trackTitle) return
        viewModel.updateMeta(
            title = trackTitle,
            subtitle = state?.name.orEmpty(),
            cover = state?.logoUrl
        )
    }
}
