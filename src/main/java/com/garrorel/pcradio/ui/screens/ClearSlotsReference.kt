/*
 * Wraps one NativeAdsViewModel as a no-argument callback that calls its clear().
 */
package com.garrorel.pcradio.ui.screens

import com.garrorel.pcradio.viewmodel.NativeAdsViewModel

class ClearSlotsReference(
    private val receiver: NativeAdsViewModel,
) : () -> Unit {
    override fun invoke() = (receiver as NativeAdsViewModel).clear()
}
