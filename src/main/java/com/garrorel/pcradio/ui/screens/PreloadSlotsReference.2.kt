package com.garrorel.pcradio.ui.screens

import com.garrorel.pcradio.viewmodel.NativeAdsViewModel

/**
 * Function object forwarding to viewModel.preloadSlots, used as a (slots, placement) callback.
 */
private class PreloadSlotsReference(
    private val viewModel: NativeAdsViewModel
) : (List<Int>, String) -> Unit {
    override fun invoke(slots: List<Int>, placement: String) {
        viewModel.preloadSlots(slots, placement)
    }
}
