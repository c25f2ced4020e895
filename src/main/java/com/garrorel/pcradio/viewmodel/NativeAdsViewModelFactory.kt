/*
 * Creates NativeAdsViewModel for ViewModelProvider around the NativeAdCache held by this factory,
 * so each created ViewModel uses that same cache; any other class raises IllegalArgumentException.
 */
package com.garrorel.pcradio.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.garrorel.pcradio.ui.ads.NativeAdCache

class NativeAdsViewModelFactory(
    private val nativeAdCache: NativeAdCache
) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        if (modelClass.isAssignableFrom(NativeAdsViewModel::class.java)) {
            return NativeAdsViewModel(nativeAdCache) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
