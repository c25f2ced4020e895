/*
 * Shows an AdMob rewarded ad on request and turns its outcome into a RewardedAdFreeAccessResult.
 * At most one loaded ad is cached with its load time and treated as stale after an hour. One
 * pending load is shared among callers through loadResult. showRewardedAd checks the enabled,
 * stack, foreground and host state, takes the cached ad or waits up to 20 seconds for a load,
 * re-checks the host, then shows the ad and suspends until a full-screen callback completes the
 * result. Foreground state comes from the process lifecycle observer added in init; after disable,
 * shows return AdUnavailable and loads complete with null.
 */
package com.garrorel.pcradio.ui.ads

import android.app.Application
import android.os.SystemClock
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.OnUserEarnedRewardListener
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback
import com.garrorel.pcradio.data.premium.ForegroundActivityProvider
import com.garrorel.pcradio.domain.ads.RewardedAdFreeAccessResult
import com.garrorel.pcradio.util.AdSdkMemoryGuard
import com.garrorel.pcradio.util.AppLog
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.withTimeoutOrNull

/**
 * isStackActive is re-read when a show starts, when a load starts and when a load completes, so a
 * false value at any of those points gives AdUnavailable or a discarded ad.
 */
internal class AdMobRewardedAdFreeAccessAdManager(
    private val application: Application,
    private val activityProvider: ForegroundActivityProvider,
    private val adUnitId: String,
    private val onRewardedAdShown: (() -> Unit)?,
    private val diagnosticPlacement: String,
    private val isStackActive: () -> Boolean,
) : RewardedAdFreeAccessAdController, DefaultLifecycleObserver {

    private var rewardedAd: RewardedAd? = null
    /**
     * Elapsed-realtime timestamp of the cached ad's load, reset to 0 whenever the cache is
     * cleared; it only matters while rewardedAd is non-null.
     */
    private var rewardedAdLoadedAtElapsedMillis: Long = 0L
    private var isLoading: Boolean = false
    /**
     * True from just before show until a dismissal, a show failure or an exception; while it is
     * set, further showRewardedAd calls return AdUnavailable rather than queueing.
     */
    private var isShowing: Boolean = false
    private var isEnabled: Boolean = true
    private var isAppInForeground: Boolean = false
    /**
     * Deferred of the load in flight; non-null only between starting a load and its callback or
     * catch, so callers arriving meanwhile await the same request.
     */
    private var loadResult: CompletableDeferred<RewardedAd?>? = null

    init {
        // Seeds the foreground flag from the process's current state, so a show issued before the
        // next onStart or onStop sees the right value.
        val processLifecycle = ProcessLifecycleOwner.get().lifecycle
        processLifecycle.addObserver(this)
        isAppInForeground = processLifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)
    }

    /**
     * Completing the pending load with null wakes any showRewardedAd waiting on it, which then
     * returns AdUnavailable; removing the observer keeps onStart from setting the foreground flag
     * back to true.
     */
    override fun disable() {
        isEnabled = false
        clearCachedAd()
        loadResult?.complete(null)
        loadResult = null
        isLoading = false
        isShowing = false
        isAppInForeground = false
        ProcessLifecycleOwner.get().lifecycle.removeObserver(this)
    }

    override fun onStart(owner: LifecycleOwner) {
        isAppInForeground = true
    }

    override fun onStop(owner: LifecycleOwner) {
        isAppInForeground = false
    }

    override suspend fun showRewardedAd(): RewardedAdFreeAccessResult {
        // None of these early checks touches the cache, so an early return keeps any loaded ad for
        // a later call.
        if (!isEnabled || !isStackActive()) return RewardedAdFreeAccessResult.AdUnavailable
        if (isShowing) return RewardedAdFreeAccessResult.AdUnavailable
        // Do not wait indefinitely to cross background/foreground. If the host is
        // not foreground at show time, abort without playing and keep the cache.
        if (!isAppInForeground) return RewardedAdFreeAccessResult.AdUnavailable
        val firstActivity = activityProvider.getActivity()
            ?: return RewardedAdFreeAccessResult.AdUnavailable
        if (!firstActivity.isValidAdPresentationHost()) {
            return RewardedAdFreeAccessResult.AdUnavailable
        }

        // A cached ad under an hour old is used at once; otherwise a load is started or joined and
        // awaited for at most 20 000 ms. On timeout only the wait ends: a load that finishes later
        // still fills the cache for the next call if the app is still enabled and in the
        // foreground.
        val ad = currentValidRewardedAd() ?: withTimeoutOrNull(20_000L) {
            loadAdForUserIntent().await()
        } ?: return RewardedAdFreeAccessResult.AdUnavailable

        // Re-validate the host after loading: the activity may have changed
        // meanwhile, and a stale Activity must never be used.
        val currentActivity = activityProvider.getActivity()
            ?: return RewardedAdFreeAccessResult.AdUnavailable
        if (!currentActivity.isValidAdPresentationHost()) {
            return RewardedAdFreeAccessResult.AdUnavailable
        }
        // A refusal here returns before clearCachedAd, so the ad stays cached for another try.
        if (!AdSdkMemoryGuard.canStartOperation("RS_ADS", "AdMob rewarded ad show")) {
            return RewardedAdFreeAccessResult.AdUnavailable
        }

        val result = CompletableDeferred<RewardedAdFreeAccessResult>()
        // Set by the reward listener and read when the ad is dismissed, which decides between
        // Granted and RewardNotEarned.
        var rewardEarned = false
        isShowing = true
        // The ad is dropped from the cache and not reused after this show attempt.
        clearCachedAd()
        AppLog.d(
            "RS_ADS",
            "rewarded_show_requested provider=AdMob placement=$diagnosticPlacement adUnitId=$adUnitId",
        )
        // The callback is attached before show, so no full-screen event can be missed.
        ad.fullScreenContentCallback = object : FullScreenContentCallback() {
            override fun onAdDismissedFullScreenContent() {
                isShowing = false
                result.completeResult(rewardEarned)
            }

            override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                AppLog.w(
                    "RS_ADS",
                    "rewarded_show_failed provider=AdMob placement=$diagnosticPlacement code=${adError.code}, " +
                        "domain=${adError.domain}, message=${adError.message}",
                )
                isShowing = false
                // The ad was already dropped from the cache, so the next call loads a fresh one.
                result.complete(RewardedAdFreeAccessResult.AdUnavailable)
            }

            override fun onAdShowedFullScreenContent() {
                AppLog.d(
                    "RS_ADS",
                    "rewarded_shown provider=AdMob placement=$diagnosticPlacement",
                )
                onRewardedAdShown?.invoke()
            }

            override fun onAdImpression() {
                AppLog.d(
                    "RS_ADS",
                    "rewarded_impression provider=AdMob placement=$diagnosticPlacement",
                )
            }

            override fun onAdClicked() {
                AppLog.d(
                    "RS_ADS",
                    "rewarded_clicked provider=AdMob placement=$diagnosticPlacement",
                )
                suppressReturnAds(application, "admob_rewarded_click")
            }
        }
        // The catch also receives a CancellationException if the caller is cancelled while
        // awaiting, so isShowing is reset and AdUnavailable is returned instead of the
        // cancellation propagating.
        return try {
            val listener = OnUserEarnedRewardListener { reward ->
                AppLog.d(
                    "RS_ADS",
                    "rewarded_user_earned_reward provider=AdMob placement=$diagnosticPlacement " +
                        "type=${reward.type} amount=${reward.amount}",
                )
                rewardEarned = true
            }
            ad.show(currentActivity, listener)
            result.await()
        } catch (error: Throwable) {
            AppLog.e("RS_ADS", "AdMob rewarded ad show failed.", error)
            isShowing = false
            RewardedAdFreeAccessResult.AdUnavailable
        }
    }

    private fun currentValidRewardedAd(): RewardedAd? {
        val ad = rewardedAd ?: return null
        // Age uses elapsedRealtime, which keeps counting during device sleep. Example: an ad
        // loaded at 1 000 000 ms has an age of 3 600 000 at 4 600 000 ms and is still returned;
        // one millisecond later it is cleared and null is returned.
        val age = SystemClock.elapsedRealtime() - rewardedAdLoadedAtElapsedMillis
        if (age <= REWARDED_AD_CACHE_TTL_MS) return ad
        AppLog.d("RS_ADS", "AdMob rewarded ad cache expired; clearing cached ad.")
        clearCachedAd()
        return null
    }

    private fun clearCachedAd() {
        rewardedAd = null
        rewardedAdLoadedAtElapsedMillis = 0L
    }

    /**
     * Returns a deferred on every path: an already completed one for a cached ad or a refused
     * start, the shared in-flight one, or a new one that the load callback or the catch completes.
     */
    private fun loadAdForUserIntent(): CompletableDeferred<RewardedAd?> {
        currentValidRewardedAd()?.let { return completedLoad(it) }
        loadResult?.let { return it }
        if (!isEnabled || !isStackActive() || !isAppInForeground) return completedLoad(null)
        if (adUnitId.isBlank()) return completedLoad(null)
        if (!AdSdkMemoryGuard.canStartOperation("RS_ADS", "AdMob rewarded ad load")) {
            return completedLoad(null)
        }
        val result = CompletableDeferred<RewardedAd?>()
        // Published before RewardedAd.load, so a call made before the callback arrives joins this
        // load instead of issuing a second request.
        loadResult = result
        isLoading = true
        AppLog.d(
            "RS_ADS",
            "rewarded_load_requested provider=AdMob placement=$diagnosticPlacement adUnitId=$adUnitId",
        )
        return try {
            val adRequest = AdRequest.Builder().build()
            val loadCallback = object : RewardedAdLoadCallback() {
                override fun onAdLoaded(ad: RewardedAd) {
                    isLoading = false
                    loadResult = null
                    // Conditions are checked again on arrival: an ad loaded after the app left the
                    // foreground, lost its stack or was disabled is not cached, and waiters
                    // receive null.
                    if (!isEnabled || !isStackActive() || !isAppInForeground) {
                        clearCachedAd()
                        result.complete(null)
                    } else {
                        rewardedAd = ad
                        rewardedAdLoadedAtElapsedMillis = SystemClock.elapsedRealtime()
                        AppLog.d(
                            "RS_ADS",
                            "rewarded_loaded provider=AdMob placement=$diagnosticPlacement adUnitId=$adUnitId",
                        )
                        result.complete(ad)
                    }
                }

                override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                    isLoading = false
                    loadResult = null
                    clearCachedAd()
                    AppLog.w(
                        "RS_ADS",
                        "rewarded_failed_to_load provider=AdMob placement=$diagnosticPlacement " +
                            "code=${loadAdError.code}, domain=${loadAdError.domain}, " +
                            "message=${loadAdError.message}",
                    )
                    result.complete(null)
                }
            }
            RewardedAd.load(application, adUnitId, adRequest, loadCallback)
            result
        } catch (error: Throwable) {
            isLoading = false
            loadResult = null
            clearCachedAd()
            AppLog.e(
                "RS_ADS",
                "rewarded_failed_to_load provider=AdMob placement=$diagnosticPlacement",
                error,
            )
            result.complete(null)
            result
        }
    }

    private fun completedLoad(ad: RewardedAd?): CompletableDeferred<RewardedAd?> =
        CompletableDeferred<RewardedAd?>().apply { complete(ad) }

    /**
     * Maps a dismissal to Granted when the reward listener fired before it, and otherwise to
     * RewardNotEarned.
     */
    private fun CompletableDeferred<RewardedAdFreeAccessResult>.completeResult(
        rewardEarned: Boolean,
    ) {
        if (rewardEarned) {
            AppLog.d(
                "RS_ADS",
                "rewarded_completed provider=AdMob placement=$diagnosticPlacement result=Granted",
            )
            complete(RewardedAdFreeAccessResult.Granted(0L))
        } else {
            AppLog.d(
                "RS_ADS",
                "rewarded_dismissed provider=AdMob placement=$diagnosticPlacement rewardEarned=false",
            )
            complete(RewardedAdFreeAccessResult.RewardNotEarned)
        }
    }

    companion object {
        // A cached rewarded ad expires after one hour.
        private const val REWARDED_AD_CACHE_TTL_MS = 3_600_000L
    }
}
