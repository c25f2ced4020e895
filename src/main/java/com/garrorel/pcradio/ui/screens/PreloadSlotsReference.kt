package com.garrorel.pcradio.ui.screens

import com.garrorel.pcradio.viewmodel.NativeAdsViewModel

/**
 * Two-argument callable bound to one NativeAdsViewModel, forwarding to preloadSlots(slots, placement);
 * used as a (slots, placement) callback.
 */
class PreloadSlotsReference(
    private val receiver: NativeAdsViewModel,
) : (List<Int>, String) -> Unit {
    override fun invoke(slots: List<Int>, scopeKey: String) = (receiver as NativeAdsViewModel).preloadSlots(slots, scopeKey)
}
