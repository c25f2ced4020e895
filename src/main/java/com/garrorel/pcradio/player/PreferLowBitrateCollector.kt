/*
 * Stores each emitted low-bitrate preference in the view model's preferLowBitrateStream without
 * filtering.
 */
package com.garrorel.pcradio.player

import kotlinx.coroutines.flow.FlowCollector

internal class PreferLowBitrateCollector(
    private val viewModel: RadioPlayerViewModel
) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        viewModel.preferLowBitrateStream.value = value
    }
}
