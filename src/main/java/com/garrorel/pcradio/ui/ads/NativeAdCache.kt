/*
 * Exposes one map of native ads by slot index, fed from whichever of two provider caches matches
 * the current provider. A coroutine in the given scope watches the provider flow; each change
 * clears both caches and the map, then forwards only the matching cache's ads. preload sends
 * requests to the provider read at call time and does nothing while it is unresolved.
 */
package com.garrorel.pcradio.ui.ads

import android.app.Application
import com.garrorel.pcradio.domain.ads.AdProviderKind
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

class NativeAdCache(
    application: Application,
    providerState: StateFlow<AdProviderKind>,
    scope: CoroutineScope
) {
    private val adMobCache = AdMobNativeAdCache(application)
    private val yandexCache = YandexNativeAdCache(application)
    private val _ads = MutableStateFlow<Map<Int, NativeAdPayload>>(emptyMap())
    val ads: StateFlow<Map<Int, NativeAdPayload>> = _ads.asStateFlow()

    /**
     * Written by the collector coroutine and read by preload, which may run on another thread; it
     * starts at the flow's current value.
     */
    @Volatile
    private var currentProvider: AdProviderKind = providerState.value

    private var providerCollectionJob = scope.launch {
        // collectLatest cancels the previous provider's endless collect, so only one cache is
        // forwarded at a time.
        providerState.collectLatest { provider ->
            currentProvider = provider
            adMobCache.clear()
            yandexCache.clear()
            _ads.value = emptyMap()

            when (provider) {
                AdProviderKind.ADMOB -> {
                    adMobCache.ads.collect { mappedAds ->
                        if (currentProvider == AdProviderKind.ADMOB) {
                            _ads.value = mappedAds
                        }
                    }
                }
                AdProviderKind.YANDEX -> {
                    yandexCache.ads.collect { mappedAds ->
                        if (currentProvider == AdProviderKind.YANDEX) {
                            _ads.value = mappedAds
                        }
                    }
                }
                AdProviderKind.UNRESOLVED -> {
                    _ads.value = emptyMap()
                }
            }
        }
    }

    /**
     * Empties both caches and the map but keeps the provider watch running, so a later preload can
     * refill it.
     */
    fun clear() {
        adMobCache.clear()
        yandexCache.clear()
        _ads.value = emptyMap()
    }

    fun preload(slotIndex: Int, adUnitId: String) {
        when (currentProvider) {
            AdProviderKind.ADMOB -> adMobCache.preload(slotIndex, adUnitId)
            AdProviderKind.YANDEX -> yandexCache.preload(slotIndex, adUnitId)
            AdProviderKind.UNRESOLVED -> Unit
        }
    }
}

/**
 * AdMob ads are destroyed, while Yandex payloads and null need no call.
 */
internal fun NativeAdPayload?.release() {
    when (this) {
        is NativeAdPayload.AdMob -> ad.destroy()
        is NativeAdPayload.Yandex, null -> Unit
    }
}
