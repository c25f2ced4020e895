/*
 * Records the outcome of AdMob banner loads into Compose state that the creating code also holds,
 * so that code can see whether a banner has loaded, whether a request is pending, and when and for
 * how long to hold off retrying. A success clears the failure time and the cooldown. A failure
 * stamps the monotonic clock and a cooldown derived from the error, and only while no banner has
 * loaded yet it clears the view's request-key tag and calls the failure callback. Clicks and opens
 * suppress the next return ads.
 */
package com.garrorel.pcradio.ui.ads

import android.content.Context
import android.os.SystemClock
import androidx.compose.runtime.MutableState
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.LoadAdError
import com.garrorel.pcradio.R
import com.garrorel.pcradio.util.AppLog

private class AdMobBannerAdListener(
    private val onAdLoaded: () -> Unit,
    private val hasLoadedAdDelegate: MutableState<Boolean>,
    private val isAdLoadInFlightDelegate: MutableState<Boolean>,
    private val lastLoadFailedAtMsDelegate: MutableState<Long>,
    private val lastFailureRetryCooldownMsDelegate: MutableState<Long>,
    private val factoryContext: Context,
    private val adView: AdView,
    private val onAdFailedToLoad: () -> Unit,
) : AdListener() {

    override fun onAdLoaded() {
        hasLoadedAd = true
        isAdLoadInFlight = false
        lastLoadFailedAtMs = 0L
        // Setting both failure fields to 0 marks that no retry cooldown is pending.
        lastFailureRetryCooldownMs = 0L
        AppLog.d("RS_ADS", "AdMob banner ad loaded.")
        onAdLoaded.invoke()
    }

    override fun onAdFailedToLoad(loadAdError: LoadAdError) {
        isAdLoadInFlight = false
        // elapsedRealtime is monotonic and keeps counting in deep sleep, so the cooldown is not
        // affected by wall-clock changes.
        lastLoadFailedAtMs = SystemClock.elapsedRealtime()
        lastFailureRetryCooldownMs = resolveAdMobBannerRetryCooldownMs(loadAdError)
        // Once any ad has loaded, a later failed refresh leaves the tag and the visible banner
        // alone. Only a banner that never loaded loses its stored request key.
        if (!hasLoadedAd) {
            adView.setTag(R.id.tag_admob_banner_request_key, null)
        }
        AppLog.w(
            "RS_ADS",
            "AdMob banner ad failed to load: code=${loadAdError.code}, retryCooldownMs=$lastFailureRetryCooldownMs, ${loadAdError.message}",
        )
        // The failure callback fires only while nothing has loaded, so a failed refresh does not
        // collapse a banner that is already showing.
        if (!hasLoadedAd) {
            onAdFailedToLoad.invoke()
        }
    }

    override fun onAdClicked() {
        suppressReturnAds(factoryContext, reason = "admob_banner_click")
    }

    override fun onAdImpression() {
        AppLog.d("RS_ADS", "AdMob banner impression.")
    }

    override fun onAdOpened() {
        suppressReturnAds(factoryContext, reason = "admob_banner_open")
    }

    /**
     * These properties read and write straight through to the shared MutableState objects, so each
     * change reaches Compose readers of those states.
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

    private var lastFailureRetryCooldownMs: Long
        get() = lastFailureRetryCooldownMsDelegate.value
        set(value) {
            lastFailureRetryCooldownMsDelegate.value = value
        }
}
