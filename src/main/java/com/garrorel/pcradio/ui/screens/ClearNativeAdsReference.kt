/*
 * Wraps NativeAdsViewModel.clear() as a reusable () -> Unit callback object.
 */
package com.garrorel.pcradio.ui.screens

import com.garrorel.pcradio.viewmodel.NativeAdsViewModel

private class ClearNativeAdsReference(
    private val viewModel: NativeAdsViewModel
) : () -> Unit {
    override fun invoke() {
        viewModel.clear()
    }
}
