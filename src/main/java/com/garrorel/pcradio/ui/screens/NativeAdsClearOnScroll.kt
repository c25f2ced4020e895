/*
 * Exposes NativeAdsViewModel.clear as a no-argument callback, forwarding the same way as
 * NativeAdsClearAction.
 */
package com.garrorel.pcradio.ui.screens

import com.garrorel.pcradio.viewmodel.NativeAdsViewModel

class NativeAdsClearOnScroll(private val viewModel: NativeAdsViewModel) : () -> Unit {
    override fun invoke() {
        viewModel.clear()
    }
}
