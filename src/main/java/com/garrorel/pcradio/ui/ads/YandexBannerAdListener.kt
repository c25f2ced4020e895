/*
 * Writes Yandex banner load results into Compose state shared with its creator. A success marks
 * the banner loaded and clears the failure time. A failure stamps the monotonic clock, and only
 * while nothing has loaded yet it clears the request-key tag and calls the failure callback.
 * Clicks suppress the next return ads, and impressions are only logged.
 */
package com.garrorel.pcradio.ui.ads

import android.content.Context
import android.os.SystemClock
import androidx.compose.runtime.MutableState
import com.garrorel.pcradio.R
import com.garrorel.pcradio.util.AppLog
import com.yandex.mobile.ads.banner.BannerAdEventListener
import com.yandex.mobile.ads.banner.BannerAdView
import com.yandex.mobile.ads.common.AdRequestError
import com.yandex.mobile.ads.common.ImpressionData

private class YandexBannerAdListener(
    private val inlineMaxHeightDp: Int?,
    private val onAdLoaded: () -> Unit,
    private val hasLoadedAdDelegate: MutableState<Boolean>,
    private val isAdLoadInFlightDelegate: MutableState<Boolean>,
    private val lastLoadFailedAtMsDelegate: MutableState<Long>,
    private val bannerAdView: BannerAdView,
    private val onAdFailedToLoad: () -> Unit,
    private val factoryContext: Context,
) : BannerAdEventListener {

    override fun onAdLoaded() {
        hasLoadedAd = true
        isAdLoadInFlight = false
        // A failure time of 0 marks that no failure is pending.
        lastLoadFailedAtMs = 0L
        AppLog.d("RS_ADS", "Yandex banner ad loaded: inlineMaxHeightDp=$inlineMaxHeightDp.")
        onAdLoaded.invoke()
    }

    override fun onAdFailedToLoad(error: AdRequestError) {
        isAdLoadInFlight = false
        // elapsedRealtime is monotonic, so the failure stamp is unaffected by wall-clock changes.
        lastLoadFailedAtMs = SystemClock.elapsedRealtime()
        // After a first successful load, a failed refresh keeps both the tag and the visible
        // banner.
        if (!hasLoadedAd) {
            bannerAdView.setTag(R.id.tag_yandex_banner_request_key, null)
        }
        AppLog.w(
            "RS_ADS",
            "Yandex banner ad failed to load: retryCooldownMs=60000 ${error.description}",
        )
        // The failure callback fires only while nothing has loaded, so a banner already shown is
        // not collapsed.
        if (!hasLoadedAd) {
            onAdFailedToLoad.invoke()
        }
    }

    override fun onAdClicked() {
        suppressReturnAds(factoryContext, reason = "yandex_banner_click")
    }

    override fun onImpression(impressionData: ImpressionData?) {
        AppLog.d("RS_ADS", "Yandex banner impression: $impressionData")
    }

    /**
     * These properties read and write straight through to the shared MutableState objects, so each
     * update reaches Compose readers of that state.
     */
    private var hasLoadedAd: Boolean
        get() = hasLoadedAdDelegate.value
        set(value) {
            hasLoadedAdDelegate.value = value
        }

    private var isAdLoadInFlight: Boolean
        get() = isAdLoadInFlightDelegate.value
        set(value) {
            isAdLoadInFlightDelegate.value = value
        }

    private var lastLoadFailedAtMs: Long
        get() = lastLoadFailedAtMsDelegate.value
        set(value) {
            lastLoadFailedAtMsDelegate.value = value
        }
}
