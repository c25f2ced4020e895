/*
 * Forwards a list of slot ids and a string id to NativeAdsViewModel.preloadSlots as a two-argument
 * callback.
 */
package com.garrorel.pcradio.ui.screens

import com.garrorel.pcradio.viewmodel.NativeAdsViewModel

class NativeAdsPreloadAction(private val viewModel: NativeAdsViewModel) : (List<Int>, String) -> Unit {
    override fun invoke(slotIds: List<Int>, slotId: String) {
        viewModel.preloadSlots(slotIds, slotId)
    }
}
