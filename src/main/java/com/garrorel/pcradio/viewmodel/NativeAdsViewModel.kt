/*
 * A thin ViewModel over a NativeAdCache: it exposes the cache's ads, asks the cache to preload
 * each slot id with one shared ad unit id, and passes clearing on to the cache.
 */
package com.garrorel.pcradio.viewmodel

import androidx.lifecycle.ViewModel
import com.garrorel.pcradio.ui.ads.NativeAdCache

class NativeAdsViewModel(
    private val nativeAdCache: NativeAdCache
) : ViewModel() {
    val ads = nativeAdCache.ads

    fun preloadSlots(slotIds: List<Int>, adUnitId: String) {
        slotIds.forEach { slotId ->
            nativeAdCache.preload(slotId, adUnitId)
        }
    }

    fun clear() {
        nativeAdCache.clear()
    }
}
