/*
 * Wraps the Yandex rewarded ad format behind RewardedAdFreeAccessAdController. It keeps at most
 * one cached ad, valid for an hour, and shares a single in-flight load among callers. It shows the
 * ad on the current foreground activity and turns the SDK callbacks into a
 * RewardedAdFreeAccessResult. Setup waits for the SDK initializer, then creates the loader and
 * tracks the process lifecycle, so loads and shows go ahead only while the app is started.
 * showRewardedAd takes the cached ad or waits a bounded time for a load, rechecks the host and the
 * memory guard, then suspends until the ad is dismissed or fails. disable tears everything down
 * and cannot be undone.
 */
package com.garrorel.pcradio.ui.ads

import android.app.Application
import android.os.SystemClock
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner
import com.garrorel.pcradio.data.premium.ForegroundActivityProvider
import com.garrorel.pcradio.domain.ads.RewardedAdFreeAccessResult
import com.garrorel.pcradio.util.AdSdkMemoryGuard
import com.garrorel.pcradio.util.AppLog
import com.yandex.mobile.ads.common.AdError
import com.yandex.mobile.ads.common.AdRequest
import com.yandex.mobile.ads.common.AdRequestError
import com.yandex.mobile.ads.common.ImpressionData
import com.yandex.mobile.ads.rewarded.Reward
import com.yandex.mobile.ads.rewarded.RewardedAd
import com.yandex.mobile.ads.rewarded.RewardedAdEventListener
import com.yandex.mobile.ads.rewarded.RewardedAdLoadListener
import com.yandex.mobile.ads.rewarded.RewardedAdLoader
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.withTimeoutOrNull

/**
 * isStackActive is checked before loader setup, before each load, when a loaded ad arrives, and
 * before each show. Callers can therefore pause the manager without calling disable. The default
 * lambda always returns true.
 */
class YandexRewardedAdFreeAccessAdManager(
    private val application: Application,
    private val activityProvider: ForegroundActivityProvider,
    private val adUnitId: String,
    private val onRewardedAdShown: (() -> Unit)? = null,
    private val diagnosticPlacement: String = "rewarded_access",
    rewardedAdDiagnosticListener: RewardedAdDiagnosticListener? = null,
    private val isStackActive: () -> Boolean = { true }
) : RewardedAdFreeAccessAdController, DefaultLifecycleObserver {
    companion object {
        private const val TAG = "RS_ADS"
        private const val REWARDED_AD_MEMORY_TAG = "Yandex rewarded"
        /**
         * 60 × 60 × 1000 = 3,600,000 ms. Ages are measured with elapsedRealtime, so changes to the
         * wall clock do not affect expiry.
         */
        private const val REWARDED_AD_MAX_AGE_MILLIS = 60L * 60L * 1000L
        /**
         * Bounds only how long showRewardedAd waits for a fresh ad (20 s). The load keeps running
         * after the timeout and stays available through loadResult.
         */
        private const val USER_INITIATED_LOAD_TIMEOUT_MILLIS = 20_000L
    }

    // Only ever moves from true to false, either here in init or in disable, so a disabled manager
    // stays disabled.
    private var isEnabled = true
    // Seeded from the current lifecycle state at setup, then kept up to date by onStart and
    // onStop. Load and show refuse to proceed while it is false.
    private var isAppInForeground = false
    private var isLifecycleObserverRegistered = false

    private var rewardedAdLoader: RewardedAdLoader? = null
    private var rewardedAd: RewardedAd? = null
    // Non-null only while a load is in flight, so concurrent callers await the same deferred
    // instead of starting a second request.
    private var loadResult: CompletableDeferred<RewardedAd?>? = null

    private var isLoading = false
    // Set just before the ad is shown and cleared by the failure, dismissal and exception paths,
    // so a second show request returns AdUnavailable.
    private var isShowing = false
    // Zero whenever nothing is cached. It is set only when an accepted ad arrives.
    private var rewardedAdLoadedAtElapsedMillis = 0L
    // Incremented once per show that reaches the show step. Load events are tagged with the latest
    // value, so the first load carries 0 while its show is attempt 1.
    private var showAttemptSequence = 0L

    init {
        // The callback creates the loader once the SDK is ready. If the initializer reports false,
        // the manager disables itself for good, and showRewardedAd returns AdUnavailable from then
        // on.
        if (!YandexMobileAdsInitializer.runWhenInitialized(application) {
                initializeLoaderAfterSdkReady()
            }
        ) {
            isEnabled = false
        }
    }

    private fun initializeLoaderAfterSdkReady() {
        // When skipped here, rewardedAdLoader stays null, and loadAdForUserIntent later completes
        // every load with null.
        if (!isEnabled || !isStackActive()) return

        rewardedAdLoader = RewardedAdLoader(application)
        val lifecycle = ProcessLifecycleOwner.get().lifecycle
        lifecycle.addObserver(this)
        isLifecycleObserverRegistered = true
        // Reads the current state because the process may already be started when the observer is
        // added.
        isAppInForeground = lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)
    }

    private fun clearCachedAd() {
        // Detaches the listener so a cleared ad no longer calls back into this manager.
        rewardedAd?.setAdEventListener(null)
        rewardedAd = null
        rewardedAdLoadedAtElapsedMillis = 0L
    }

    fun currentValidRewardedAd(): RewardedAd? {
        val cached = rewardedAd ?: return null
        // Strict comparison: an ad loaded at 1,000,000 ms counts as expired at 4,600,001 ms, but
        // is still valid at exactly 4,600,000 ms.
        val expired = SystemClock.elapsedRealtime() - rewardedAdLoadedAtElapsedMillis > REWARDED_AD_MAX_AGE_MILLIS
        if (expired) {
            AppLog.d(TAG, "$REWARDED_AD_MEMORY_TAG ad cache expired; clearing cached ad.")
            clearCachedAd()
            return null
        }
        return cached
    }

    override fun disable() {
        isEnabled = false
        rewardedAd?.setAdEventListener(null)
        clearCachedAd()
        rewardedAdLoader?.cancelLoading()
        rewardedAdLoader = null
        // Completes any pending load with null, so a showRewardedAd waiting on it resumes and
        // returns AdUnavailable. A load that arrives later is dropped by the isEnabled check in
        // onAdLoaded.
        loadResult?.complete(null)
        loadResult = null
        isLoading = false
        isShowing = false
        isAppInForeground = false
        // The flag keeps repeated disable calls from removing the observer twice, and does nothing
        // if setup never ran.
        if (isLifecycleObserverRegistered) {
            ProcessLifecycleOwner.get().lifecycle.removeObserver(this)
            isLifecycleObserverRegistered = false
        }
    }

    override suspend fun showRewardedAd(): RewardedAdFreeAccessResult {
        if (!isEnabled || !isStackActive()) {
            return RewardedAdFreeAccessResult.AdUnavailable
        }

        if (isShowing) {
            return RewardedAdFreeAccessResult.AdUnavailable
        }

        if (!isAppInForeground) {
            return RewardedAdFreeAccessResult.AdUnavailable
        }

        // This first lookup is only an early check. The ad is shown on the activity fetched again
        // after loading.
        val presentationHost = activityProvider.getActivity()
        if (presentationHost == null || !presentationHost.isValidAdPresentationHost()) {
            return RewardedAdFreeAccessResult.AdUnavailable
        }

        // A cached, unexpired ad is used directly. Otherwise the call joins or starts a load. Both
        // a timeout and a null load result end in AdUnavailable.
        val ad = currentValidRewardedAd()
            ?: withTimeoutOrNull(USER_INITIATED_LOAD_TIMEOUT_MILLIS) {
                loadAdForUserIntent().await()
            }
            ?: return RewardedAdFreeAccessResult.AdUnavailable

        // The foreground activity may have changed while the ad was loading.
        val activity = activityProvider.getActivity()
        if (activity == null || !activity.isValidAdPresentationHost()) {
            return RewardedAdFreeAccessResult.AdUnavailable
        }

        if (!AdSdkMemoryGuard.canStartOperation(TAG, "Yandex rewarded ad show")) {
            return RewardedAdFreeAccessResult.AdUnavailable
        }

        val result = CompletableDeferred<RewardedAdFreeAccessResult>()
        // Captured by the listener below, so each callback logs against the attempt that created
        // it.
        val attemptId = showAttemptSequence + 1L
        showAttemptSequence = attemptId
        AppLog.d(TAG, "rewarded_show_requested provider=Yandex placement=$diagnosticPlacement attempt=$attemptId adUnitId=$adUnitId")
        recordDiagnosticEvent(
            eventType = RewardedAdDiagnosticEventType.ShowRequested,
            attemptSequence = attemptId
        )
        // Written by onRewarded and read by onAdDismissed. The result is decided at dismissal from
        // whether the reward callback has already fired.
        var rewardEarned = false
        isShowing = true
        // Must run before setAdEventListener below, because clearCachedAd nulls the listener on
        // this same ad. It also stops a later show from reusing an ad that has already been
        // presented.
        clearCachedAd()
        ad.setAdEventListener(object : RewardedAdEventListener {
            override fun onAdShown() {
                AppLog.d(TAG, "rewarded_shown provider=Yandex placement=$diagnosticPlacement attempt=$attemptId")
                recordDiagnosticEvent(
                    eventType = RewardedAdDiagnosticEventType.Shown,
                    attemptSequence = attemptId
                )
                // Invoked once the ad reports it is shown, not when the reward is granted.
                onRewardedAdShown?.invoke()
            }

            override fun onAdFailedToShow(error: AdError) {
                AppLog.w(TAG, "rewarded_show_failed provider=Yandex placement=$diagnosticPlacement attempt=$attemptId description=${error.description}")
                recordDiagnosticEvent(
                    eventType = RewardedAdDiagnosticEventType.FailedToShow,
                    attemptSequence = attemptId,
                    message = error.description
                )
                isShowing = false
                ad.setAdEventListener(null)
                // A show failure ends the suspended call with AdUnavailable rather than
                // RewardNotEarned.
                result.complete(RewardedAdFreeAccessResult.AdUnavailable)
            }

            override fun onAdDismissed() {
                AppLog.d(TAG, "rewarded_dismissed provider=Yandex placement=$diagnosticPlacement attempt=$attemptId rewardEarned=$rewardEarned")
                recordDiagnosticEvent(
                    eventType = RewardedAdDiagnosticEventType.Dismissed,
                    attemptSequence = attemptId,
                    rewardEarned = rewardEarned
                )
                isShowing = false
                ad.setAdEventListener(null)
                completeResult(result, rewardEarned, attemptId)
            }

            override fun onAdImpression(impressionData: ImpressionData?) {
                AppLog.d(TAG, "rewarded_impression provider=Yandex placement=$diagnosticPlacement attempt=$attemptId hasImpressionData=${impressionData != null}")
                recordDiagnosticEvent(
                    eventType = RewardedAdDiagnosticEventType.Impression,
                    attemptSequence = attemptId,
                    message = "hasImpressionData=${impressionData != null}"
                )
            }

            override fun onAdClicked() {
                AppLog.d(TAG, "rewarded_clicked provider=Yandex placement=$diagnosticPlacement attempt=$attemptId")
                // Passes the application and a click label to suppressReturnAds. No result is
                // completed here; the attempt still ends through dismissal or failure.
                suppressReturnAds(application, "yandex_rewarded_click")
            }

            override fun onRewarded(reward: Reward) {
                AppLog.d(TAG, "rewarded_user_earned_reward provider=Yandex placement=$diagnosticPlacement attempt=$attemptId type=${reward.type} amount=${reward.amount}")
                recordDiagnosticEvent(
                    eventType = RewardedAdDiagnosticEventType.Rewarded,
                    attemptSequence = attemptId,
                    rewardEarned = true,
                    message = "type=${reward.type} amount=${reward.amount}"
                )
                rewardEarned = true
            }
        })

        // show only starts presentation; the result comes later from a listener through the await.
        return try {
            ad.show(activity)
            result.await()
        } catch (error: Throwable) {
            AppLog.e(TAG, "Yandex rewarded ad show failed.", error)
            isShowing = false
            ad.setAdEventListener(null)
            recordDiagnosticEvent(
                eventType = RewardedAdDiagnosticEventType.FailedToShow,
                attemptSequence = attemptId,
                message = error.message.orEmpty()
            )
            RewardedAdFreeAccessResult.AdUnavailable
        }
    }

    override fun onStart(owner: LifecycleOwner) {
        isAppInForeground = true
    }

    override fun onStop(owner: LifecycleOwner) {
        isAppInForeground = false
    }

    private fun loadAdForUserIntent(): CompletableDeferred<RewardedAd?> {
        // The order matters: a valid cached ad wins, then an in-flight load is shared, and only
        // after that are the guards applied to starting a new request.
        currentValidRewardedAd()?.let { return completedLoad(it) }
        loadResult?.let { return it }

        // Each refusal returns an already-completed deferred, so callers awaiting it resume at
        // once with null.
        if (!isEnabled || !isStackActive()) return completedLoad(null)

        if (!isAppInForeground) return completedLoad(null)

        if (adUnitId.isBlank()) return completedLoad(null)

        if (!AdSdkMemoryGuard.canStartOperation(TAG, "Yandex rewarded ad load")) {
            return completedLoad(null)
        }

        val loader = rewardedAdLoader ?: return completedLoad(null)

        val result = CompletableDeferred<RewardedAd?>()
        loadResult = result
        isLoading = true

        try {
            val adRequest = AdRequest.Builder(adUnitId).build()
            val loadListener = object : RewardedAdLoadListener {
                override fun onAdLoaded(rewardedAd: RewardedAd) {
                    // Cleared before any other check, so the next call starts a fresh load whether
                    // this ad is kept or dropped.
                    loadResult = null
                    // Drop ads that arrive after the manager was disabled or the app went to background.
                    if (!isEnabled || !isStackActive() || !isAppInForeground) {
                        // Also drops any ad cached before this one, since nothing may be kept
                        // while the manager is inactive.
                        clearCachedAd()
                        isLoading = false
                        result.complete(null)
                        return
                    }
                    this@YandexRewardedAdFreeAccessAdManager.rewardedAd = rewardedAd
                    // Starts the one-hour window checked by currentValidRewardedAd.
                    rewardedAdLoadedAtElapsedMillis = SystemClock.elapsedRealtime()
                    isLoading = false
                    AppLog.d(TAG, "rewarded_loaded provider=Yandex placement=$diagnosticPlacement adUnitId=$adUnitId")
                    recordDiagnosticEvent(
                        eventType = RewardedAdDiagnosticEventType.Loaded,
                        attemptSequence = showAttemptSequence
                    )
                    result.complete(rewardedAd)
                }

                override fun onAdFailedToLoad(adRequestError: AdRequestError) {
                    clearCachedAd()
                    isLoading = false
                    loadResult = null
                    AppLog.w(TAG, "rewarded_failed_to_load provider=Yandex placement=$diagnosticPlacement description=${adRequestError.description}")
                    recordDiagnosticEvent(
                        eventType = RewardedAdDiagnosticEventType.LoadFailed,
                        attemptSequence = showAttemptSequence,
                        message = adRequestError.description
                    )
                    result.complete(null)
                }
            }

            loader.loadAd(adRequest, loadListener)
            AppLog.d(TAG, "rewarded_load_requested provider=Yandex placement=$diagnosticPlacement adUnitId=$adUnitId")
            recordDiagnosticEvent(
                eventType = RewardedAdDiagnosticEventType.LoadRequested,
                attemptSequence = showAttemptSequence
            )
        } catch (error: Throwable) {
            clearCachedAd()
            isLoading = false
            loadResult = null
            AppLog.e(TAG, "rewarded_failed_to_load provider=Yandex placement=$diagnosticPlacement", error)
            recordDiagnosticEvent(
                eventType = RewardedAdDiagnosticEventType.LoadFailed,
                attemptSequence = showAttemptSequence,
                message = error.message.orEmpty()
            )
            result.complete(null)
        }

        return result
    }

    fun completedLoad(rewardedAd: RewardedAd?): CompletableDeferred<RewardedAd?> {
        return CompletableDeferred<RewardedAd?>().apply {
            complete(rewardedAd)
        }
    }

    // Called only from onAdDismissed. It completes the deferred that showRewardedAd is awaiting.
    fun completeResult(
        result: CompletableDeferred<RewardedAdFreeAccessResult>,
        rewardEarned: Boolean,
        attemptSequence: Long
    ) {
        // Only Granted and RewardNotEarned can come out of this branch. The other labels below
        // exist to make the when over the result type exhaustive.
        val resultValue = if (rewardEarned) {
            RewardedAdFreeAccessResult.Granted(0L)
        } else {
            RewardedAdFreeAccessResult.RewardNotEarned
        }
        val resultLabel = when (resultValue) {
            is RewardedAdFreeAccessResult.Granted -> "Granted"
            is RewardedAdFreeAccessResult.AlreadyActive -> "AlreadyActive"
            RewardedAdFreeAccessResult.AdUnavailable -> "AdUnavailable"
            RewardedAdFreeAccessResult.RewardNotEarned -> "RewardNotEarned"
        }
        AppLog.d(TAG, "rewarded_completed provider=Yandex placement=$diagnosticPlacement attempt=$attemptSequence result=$resultLabel")
        recordDiagnosticEvent(
            eventType = RewardedAdDiagnosticEventType.Completed,
            attemptSequence = attemptSequence,
            rewardEarned = rewardEarned,
            result = resultLabel
        )
        result.complete(resultValue)
    }

    // Diagnostic events are not recorded by this manager.
    fun recordDiagnosticEvent(
        eventType: RewardedAdDiagnosticEventType,
        attemptSequence: Long,
        rewardEarned: Boolean = false,
        result: String = "",
        message: String = ""
    ) {
    }

}
