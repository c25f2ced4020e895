/*
 * Does the same forwarding into NativeAdsViewModel.preloadSlots as NativeAdsPreloadAction, with
 * parameters named items and adUnitId.
 */
package com.garrorel.pcradio.ui.screens

import com.garrorel.pcradio.viewmodel.NativeAdsViewModel

class NativeAdsPreloadOnScroll(private val viewModel: NativeAdsViewModel) : (List<Int>, String) -> Unit {
    override fun invoke(items: List<Int>, adUnitId: String) {
        viewModel.preloadSlots(items, adUnitId)
    }
}
