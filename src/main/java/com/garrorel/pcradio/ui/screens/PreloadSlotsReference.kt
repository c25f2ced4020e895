package com.garrorel.pcradio.ui.screens

import com.garrorel.pcradio.viewmodel.NativeAdsViewModel
import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * Two-argument callable bound to one NativeAdsViewModel; the arity, name and signature must match
 * preloadSlots(List, String).
 */
class PreloadSlotsReference(
    receiver: NativeAdsViewModel,
) : FunctionReferenceImpl(
    2,
    receiver,
    NativeAdsViewModel::class.java,
    "preloadSlots",
    "preloadSlots(Ljava/util/List;Ljava/lang/String;)V",
    0,
),
    (List<NativeAdSlot>, String) -> Unit {
    override fun invoke(slots: List<NativeAdSlot>, scopeKey: String) = (receiver as NativeAdsViewModel).preloadSlots(slots, scopeKey)
}
