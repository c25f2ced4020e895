/*
 * Caches up to three loaded native ads by slot number and publishes them as a StateFlow map.
 * preload reserves a slot in loadingSlots and waits for the SDK through AdMobMobileAdsInitializer.
 * loadNativeAd then requests the ad. On success, the callback replaces the slot's ad, records its
 * load order and time, and trims the oldest ads. Ads 15 minutes old or older are evicted whenever
 * preload runs. lock guards the three bookkeeping collections, while the map is always replaced by
 * a modified copy. clear releases every ad and resets all state.
 */
package com.garrorel.pcradio.ui.ads

import android.app.Application
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.nativead.NativeAdOptions
import com.garrorel.pcradio.util.AdSdkMemoryGuard
import com.garrorel.pcradio.util.AppLog
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class AdMobNativeAdCache(
    private val application: Application,
    private val nowMs: () -> Long = { System.currentTimeMillis() }
) {
    private val lock = Any()
    // Slots with a request in flight. A slot here blocks a duplicate preload and is required for
    // loadNativeAd to proceed.
    private val loadingSlots = mutableSetOf<Int>()
    // Slots ordered oldest load first; a reloaded slot moves to the end.
    private val slotLoadOrder = mutableListOf<Int>()
    // Load time per slot from nowMs, used only for expiry.
    private val loadedAtBySlot = mutableMapOf<Int, Long>()
    private val _ads = MutableStateFlow<Map<Int, NativeAdPayload>>(emptyMap())
    val ads: StateFlow<Map<Int, NativeAdPayload>> = _ads.asStateFlow()

    fun preload(slot: Int, adUnitId: String) {
        if (adUnitId.isBlank()) return
        if (!AdSdkMemoryGuard.canStartOperation("RS_ADS", "AdMob native ad preload")) return
        // Evicts expired ads first, so an expired slot is absent from _ads and can be reloaded in
        // this same call.
        evictExpiredAdsIfNeeded()
        synchronized(lock) {
            // If slot 2 is already loading or cached, this returns without a new request.
            if (slot in loadingSlots || slot in _ads.value) return
            loadingSlots += slot
        }
        val scheduled = AdMobMobileAdsInitializer.runWhenInitialized(application) {
            loadNativeAd(slot, adUnitId)
        }
        // false means initialization failed or memory was refused. Freeing the reservation lets a
        // later preload retry.
        if (!scheduled) {
            synchronized(lock) {
                loadingSlots -= slot
            }
        }
    }

    fun clear() {
        _ads.value.values.forEach { it.release() }
        _ads.value = emptyMap()
        synchronized(lock) {
            loadingSlots.clear()
            slotLoadOrder.clear()
            loadedAtBySlot.clear()
        }
    }

    fun loadNativeAd(slot: Int, adUnitId: String) {
        synchronized(lock) {
            // If clear ran after scheduling, the slot is no longer reserved and the load is
            // dropped.
            if (slot !in loadingSlots) return
        }
        if (!AdSdkMemoryGuard.canStartOperation("RS_ADS", "AdMob native ad preload")) {
            synchronized(lock) {
                loadingSlots -= slot
            }
            return
        }

        try {
            val adLoader = AdLoader.Builder(application, adUnitId)
                .forNativeAd { nativeAd ->
                    val updated = _ads.value.toMutableMap()
                    // Releases any ad already in this slot before replacing it.
                    updated.remove(slot).release()
                    updated[slot] = NativeAdPayload.AdMob(nativeAd)
                    synchronized(lock) {
                        loadingSlots -= slot
                        // Removing and re-adding moves the slot to the end, marking it as newest.
                        slotLoadOrder.remove(slot)
                        slotLoadOrder += slot
                        loadedAtBySlot[slot] = nowMs()
                        // Runs under the lock because trimming edits slotLoadOrder and
                        // loadedAtBySlot.
                        trimCacheIfNeeded(updated)
                    }
                    _ads.value = updated
                    AppLog.d("RS_ADS", "AdMob native ad loaded for slot=$slot.")
                }
                .withNativeAdOptions(
                    NativeAdOptions.Builder()
                        .setAdChoicesPlacement(NativeAdOptions.ADCHOICES_TOP_RIGHT)
                        .build()
                )
                .withAdListener(object : AdListener() {
                    override fun onAdFailedToLoad(error: LoadAdError) {
                        synchronized(lock) {
                            // Only frees the reservation; the slot stays empty so a later preload
                            // can retry.
                            loadingSlots -= slot
                        }
                        AppLog.w(
                            "RS_ADS",
                            "AdMob native ad failed to load: slot=$slot code=${error.code}, ${error.message}"
                        )
                    }

                    override fun onAdClicked() {
                        suppressReturnAds(application, "admob_native_click")
                    }

                    override fun onAdOpened() {
                        suppressReturnAds(application, "admob_native_open")
                    }
                })
                .build()
            adLoader.loadAd(AdRequest.Builder().build())
        } catch (error: OutOfMemoryError) {
            synchronized(lock) {
                loadingSlots -= slot
            }
            AppLog.e(
                "RS_ADS",
                "AdMob native ad preload skipped due to low memory, slot=$slot",
                error
            )
            // Low memory also releases and empties every cached ad.
            clear()
        } catch (error: Throwable) {
            synchronized(lock) {
                loadingSlots -= slot
            }
            AppLog.e("RS_ADS", "AdMob native ad preload failed for slot=$slot", error)
        }
    }

    // loadNativeAd calls this while holding the lock. With four entries and order [1, 4, 2, 7],
    // slot 1 is released and removed, leaving three. The loop also stops when the order list is
    // empty.
    fun trimCacheIfNeeded(updated: MutableMap<Int, NativeAdPayload>) {
        // Keep at most three cached ads, dropping the oldest loaded first.
        while (updated.size > 3 && slotLoadOrder.isNotEmpty()) {
            val evictedSlot = slotLoadOrder.removeAt(0)
            loadedAtBySlot.remove(evictedSlot)
            updated.remove(evictedSlot).release()
            AppLog.d("RS_ADS", "Evicted cached AdMob native ad for slot=$evictedSlot.")
        }
    }

    fun evictExpiredAdsIfNeeded() {
        val currentAds = _ads.value
        val updated = currentAds.toMutableMap()
        // Computes expiry against a single now for all slots.
        val expiredSlots = synchronized(lock) {
            val now = nowMs()
            // Ads loaded 15 minutes ago or earlier are dropped.
            loadedAtBySlot
                .filterValues { loadedAt -> now - loadedAt >= 900_000L }
                .keys
                .toList()
        }
        // When nothing expired, returning early avoids publishing an unchanged map.
        if (expiredSlots.isEmpty()) return
        expiredSlots.forEach { expiredSlot ->
            updated.remove(expiredSlot).release()
        }
        synchronized(lock) {
            expiredSlots.forEach { expiredSlot ->
                loadedAtBySlot.remove(expiredSlot)
                slotLoadOrder.remove(expiredSlot)
            }
        }
        _ads.value = updated
    }
}
