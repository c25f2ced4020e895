/*
 * Caches at most one Yandex native ad per integer slot and publishes the slot-to-ad map through
 * the ads StateFlow. preload first checks the memory guard and drops expired ads. It then reserves
 * the slot in loadingSlots and defers the real request until the SDK is initialized. loadNativeAd
 * asks a bulk loader for one ad; on success it stores the ad, records its load time and order, and
 * trims the map. The bookkeeping collections are only touched under lock, while the published map
 * is copied, edited and reassigned, releasing any payload it drops.
 */
package com.garrorel.pcradio.ui.ads

import android.app.Application
import com.garrorel.pcradio.util.AdSdkMemoryGuard
import com.garrorel.pcradio.util.AppLog
import com.yandex.mobile.ads.common.AdRequest
import com.yandex.mobile.ads.common.AdRequestError
import com.yandex.mobile.ads.nativeads.NativeAd
import com.yandex.mobile.ads.nativeads.NativeBulkAdLoadListener
import com.yandex.mobile.ads.nativeads.NativeBulkAdLoader
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * nowMs is the only time source for load timestamps and expiry checks.
 */
internal class YandexNativeAdCache(
    private val application: Application,
    private val nowMs: () -> Long = { System.currentTimeMillis() }
) {
    private val lock = Any()
    // Slots with a reserved or in-flight load; preload never starts a second load for a slot
    // listed here.
    private val loadingSlots = mutableSetOf<Int>()
    // Slots ordered from oldest to newest load, so trimming evicts from the front.
    private val slotLoadOrder = mutableListOf<Int>()
    private val loadedAtBySlot = mutableMapOf<Int, Long>()
    // Loaders are kept until their callback fires so clear can cancel them.
    private val activeLoaders = mutableMapOf<Int, NativeBulkAdLoader>()
    private val _ads = MutableStateFlow<Map<Int, NativeAdPayload>>(emptyMap())

    val ads: StateFlow<Map<Int, NativeAdPayload>> = _ads.asStateFlow()

    fun preload(slotId: Int, adUnitId: String) {
        if (adUnitId.isBlank()) return
        if (!AdSdkMemoryGuard.canStartOperation("RS_ADS", "Yandex native ad preload")) return
        evictExpiredAdsIfNeeded()
        val shouldLoad = synchronized(lock) {
            // Duplicate requests are skipped both while a slot is loading and while it already
            // holds an ad.
            if (slotId in loadingSlots || _ads.value.containsKey(slotId)) {
                false
            } else {
                loadingSlots += slotId
                true
            }
        }
        if (!shouldLoad) return
        // When runWhenInitialized returns false, the reservation is dropped so a later preload can
        // try the slot again.
        if (!YandexMobileAdsInitializer.runWhenInitialized(application) {
                loadNativeAd(slotId, adUnitId)
            }) {
            synchronized(lock) {
                loadingSlots -= slotId
            }
        }
    }

    fun evictExpiredAdsIfNeeded() {
        // Edits a copy so collectors receive one new map instead of seeing it change in place.
        val updated = _ads.value.toMutableMap()
        val expiredSlots = synchronized(lock) {
            // Example: an ad loaded at 1_000_000 with now at 1_900_000 has aged 900_000 ms and is
            // expired.
            val now = nowMs()
            // Ads expire 15 minutes after loading.
            loadedAtBySlot
                .filterValues { loadedAtMs -> now - loadedAtMs >= 900_000L }
                .keys
                .toList()
        }
        if (expiredSlots.isEmpty()) return

        // Each expired payload is released as it leaves the copy.
        expiredSlots.forEach { slotId ->
            updated.remove(slotId)?.release()
        }
        synchronized(lock) {
            expiredSlots.forEach { slotId ->
                loadedAtBySlot.remove(slotId)
                slotLoadOrder.remove(slotId)
            }
        }
        _ads.value = updated
    }

    fun clear() {
        synchronized(lock) {
            activeLoaders.values.forEach { loader ->
                runCatching { loader.cancelLoading() }
            }
            activeLoaders.clear()
            loadingSlots.clear()
            slotLoadOrder.clear()
            loadedAtBySlot.clear()
        }
        // Ads are released only after the bookkeeping is emptied, then the flow is reset to an
        // empty map.
        _ads.value.values.forEach { it.release() }
        _ads.value = emptyMap()
    }

    private fun loadNativeAd(slotId: Int, adUnitId: String) {
        // The deferred call may arrive after clear emptied loadingSlots; then the load is
        // abandoned.
        synchronized(lock) {
            if (slotId !in loadingSlots) return
        }
        // Memory is checked again because time may have passed while waiting for SDK
        // initialization.
        if (!AdSdkMemoryGuard.canStartOperation("RS_ADS", "Yandex native ad preload")) {
            synchronized(lock) {
                loadingSlots -= slotId
            }
            return
        }
        try {
            val loader = NativeBulkAdLoader(application)
            synchronized(lock) {
                activeLoaders[slotId] = loader
            }
            // Requests exactly one ad for this slot.
            loader.loadAds(
                AdRequest.Builder(adUnitId).build(),
                1,
                object : NativeBulkAdLoadListener {
                    override fun onAdsLoaded(nativeAds: MutableList<NativeAd>) {
                        // An empty result frees the slot and stores nothing.
                        val nativeAd = nativeAds.firstOrNull()
                        synchronized(lock) {
                            loadingSlots -= slotId
                            activeLoaders.remove(slotId)
                        }
                        if (nativeAd == null) return

                        val updated = _ads.value.toMutableMap()
                        // A previous payload for the same slot is released before being replaced.
                        updated.remove(slotId)?.release()
                        updated[slotId] = NativeAdPayload.Yandex(nativeAd)
                        synchronized(lock) {
                            // Moving the slot to the end marks it as the newest load.
                            slotLoadOrder.remove(slotId)
                            slotLoadOrder += slotId
                            loadedAtBySlot[slotId] = nowMs()
                            // Trimming runs under the lock because it mutates slotLoadOrder and
                            // loadedAtBySlot.
                            trimCacheIfNeeded(updated)
                        }
                        _ads.value = updated
                        AppLog.d("RS_ADS", "Yandex native ad loaded for slot=$slotId.")
                    }

                    override fun onAdsFailedToLoad(error: AdRequestError) {
                        synchronized(lock) {
                            loadingSlots -= slotId
                            activeLoaders.remove(slotId)
                        }
                        AppLog.w("RS_ADS", "Yandex native ad failed to load: slot=$slotId ${error.description}")
                    }
                }
            )
        } catch (oom: OutOfMemoryError) {
            synchronized(lock) {
                loadingSlots -= slotId
                activeLoaders.remove(slotId)
            }
            AppLog.e("RS_ADS", "Yandex native ad preload skipped due to low memory, slot=$slotId", oom)
            // Low memory also drops every cached ad and cancels other loads.
            clear()
        } catch (error: Throwable) {
            synchronized(lock) {
                loadingSlots -= slotId
                activeLoaders.remove(slotId)
            }
            AppLog.e("RS_ADS", "Yandex native ad preload failed for slot=$slotId", error)
        }
    }

    // Keeps at most three cached ads, evicting the oldest loaded first.
    private fun trimCacheIfNeeded(updated: MutableMap<Int, NativeAdPayload>) {
        // Example: with slots loaded in order 1, 2, 3, 4, slot 1 is evicted; the loop also stops
        // if the order list runs out.
        while (updated.size > 3 && slotLoadOrder.isNotEmpty()) {
            val evictedSlot = slotLoadOrder.removeAt(0)
            loadedAtBySlot.remove(evictedSlot)
            updated.remove(evictedSlot)?.release()
            AppLog.d("RS_ADS", "Evicted cached Yandex native ad for slot=$evictedSlot.")
        }
    }
}
