package com.garrorel.pcradio.ui.screens

import com.garrorel.pcradio.viewmodel.NativeAdsViewModel
import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * Zero-argument callable bound to the given view model that forwards to clear().
 */
class ClearSlotsReference(
    receiver: NativeAdsViewModel,
) : FunctionReferenceImpl(
    0,
    receiver,
    NativeAdsViewModel::class.java,
    "clear",
    "clear()V",
    0,
),
    () -> Unit {
    override fun invoke() = (receiver as NativeAdsViewModel).clear()
}
