/*
 * Feeds each volume value into playerVolumeState, then pushes the state's resulting fraction to
 * the music volume fractions.
 */
package com.garrorel.pcradio.player

import kotlinx.coroutines.flow.FlowCollector

internal class PlayerVolumeCollector(
    private val viewModel: RadioPlayerViewModel
) : FlowCollector<Float> {
    override suspend fun emit(value: Float) {
        viewModel.playerVolumeState.observe(value)
        // The fraction is read after observe has updated it.
        viewModel.updateMusicVolumeFractions(viewModel.playerVolumeState.fraction)
    }
}
