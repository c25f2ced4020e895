/*
 * Loads, caches and presents an AdMob app open ad when the whole app returns to the foreground.
 * Process lifecycle events decide whether a show is due, and activity callbacks track a host
 * activity. onStart asks the foreground policy, passing elapsed and wall-clock times plus stored
 * interstitial and app open history, then either shows the cached ad or preloads one. A show
 * raises the return splash and arms the watchdog, then waits for a UI post, a settle delay and a
 * frame before calling show. Every exit path hides the splash, cancels the watchdog and usually
 * reloads. disable() tears everything down, and nothing sets it back on.
 */
package com.garrorel.pcradio.ui.ads

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.os.SystemClock
import android.view.Choreographer
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.appopen.AppOpenAd
import com.garrorel.pcradio.data.ads.InterstitialAdStateStore
import com.garrorel.pcradio.data.premium.ForegroundActivityProvider
import com.garrorel.pcradio.domain.ads.GetAppOpenAdUnitIdUseCase
import com.garrorel.pcradio.util.AdSdkMemoryGuard
import com.garrorel.pcradio.util.AppLog

/**
 * Only these two exact reasons start the timed return-ad block. Any other reason suppresses just
 * the next foreground ad.
 */
internal fun String.blocksReturnAdsAfterFullscreenAd(): Boolean {
    return this == "interstitial_shown" || this == "rewarded_shown"
}

/**
 * When isStackActive returns false, most lifecycle and SDK callbacks return early. Some still hide
 * the splash, cancel the watchdog or drop a late load result first.
 */
class AppOpenAdManager(
    private val application: Application,
    private val activityProvider: ForegroundActivityProvider,
    private val stateStore: InterstitialAdStateStore,
    private val getAppOpenAdUnitIdUseCase: GetAppOpenAdUnitIdUseCase,
    private val onAdShown: (() -> Unit)? = null,
    private val elapsedRealtimeMs: () -> Long = { SystemClock.elapsedRealtime() },
    private val wallClockMs: () -> Long = { System.currentTimeMillis() },
    private val setReturnAdSplashVisible: (Boolean) -> Unit = { },
    private val isStackActive: () -> Boolean = { true },
) : Application.ActivityLifecycleCallbacks, DefaultLifecycleObserver, AppOpenAdController {
    // Begins a playback session while isShowing is true and finishes it when isShowing turns
    // false.
    private val playbackRecovery = FullScreenAdPlaybackRecovery(application)
    private var appOpenAd: AppOpenAd? = null
    private var isLoading = false
    private var isShowing = false
        set(value) {
            // playbackRecovery is notified only on real transitions, so repeated false assignments
            // in the cleanup paths do not reach it again.
            if (field == value) return
            field = value
            playbackRecovery.onShowingChanged(value)
        }
    private var currentActivity: Activity? = null
    private var isAppInForeground: Boolean = false
    private var isEnabled: Boolean = true
    // Wall-clock time of the last successful load, compared against APP_OPEN_AD_EXPIRATION_MS in
    // isAdAvailable.
    private var loadTimeMs: Long = 0
    // Set by onStart when the policy wants a show. It is cleared as soon as a show starts, is
    // abandoned, or the app stops.
    private var shouldShowOnForeground = false
    private var hasEnteredForegroundOnce = false
    // Elapsed-realtime stamps the foreground policy uses for background duration and spacing
    // between ads. They stay null until the first stop or show.
    private var lastBackgroundedElapsedMs: Long? = null
    private var lastAdShownElapsedMs: Long? = null
    // One-shot flag that the next onStart reads and clears.
    private var suppressNextForegroundAd = false
    // Wall-clock deadline until which returns after interstitial or rewarded ads are blocked. A
    // value of 0 means no block.
    private var fullscreenAdBlockUntilWallClockMs: Long = 0L

    // These three are declared above init, so they are already set when addObserver replays
    // onStart during construction. A blank unit id makes loadAd a no-op for the life of this
    // manager.
    private val adUnitId = getAppOpenAdUnitIdUseCase.execute()
    private val showWatchdog = FullScreenAdWatchdog(onTimeout = ::handleFullScreenAdTimeout)
    private val returnSplashGuard = ReturnAdSplashGuard(setReturnAdSplashVisible)

    init {
        AppLog.d("RS_ADS", "App open ad unit id=$adUnitId, debug=false")
        currentActivity = activityProvider.getActivity()
        application.registerActivityLifecycleCallbacks(this)
        val processLifecycleOwner = ProcessLifecycleOwner.get().lifecycle
        // addObserver brings the observer up to the current state, so if the process is already
        // started, onStart runs inside this call.
        processLifecycleOwner.addObserver(this)
        isAppInForeground = processLifecycleOwner.currentState.isAtLeast(Lifecycle.State.STARTED)
        if (isAppInForeground) {
            loadAd()
        }
    }

    // playbackRecovery.cancel runs before the enabled check, so even a repeated disable ends any
    // session without recovery. The rest runs once and also unregisters both lifecycle callbacks.
    override fun disable() {
        playbackRecovery.cancel()
        if (!isEnabled) return
        isEnabled = false
        showWatchdog.cancel()
        returnSplashGuard.hide()
        appOpenAd = null
        isLoading = false
        isShowing = false
        shouldShowOnForeground = false
        isAppInForeground = false
        currentActivity = null
        hasEnteredForegroundOnce = false
        lastBackgroundedElapsedMs = null
        lastAdShownElapsedMs = null
        suppressNextForegroundAd = false
        fullscreenAdBlockUntilWallClockMs = 0L
        application.unregisterActivityLifecycleCallbacks(this)
        ProcessLifecycleOwner.get().lifecycle.removeObserver(this)
    }

    // Called by the watchdog when a show stalls. Cancelling playbackRecovery first means the later
    // isShowing = false finds no session to finish normally. The next foreground ad is then
    // skipped and a replacement is preloaded.
    private fun handleFullScreenAdTimeout() {
        playbackRecovery.cancel()
        if (!isEnabled || !isStackActive()) return
        AppLog.w("RS_ADS", "App open ad watchdog timeout; resetting fullscreen ad state.")
        returnSplashGuard.hide()
        appOpenAd = null
        isShowing = false
        shouldShowOnForeground = false
        suppressNextForegroundAd = true
        recoverFromStuckFullScreenAd(application, "app_open_watchdog_timeout")
        loadAd()
    }

    // A cached ad is usable for 14,400,000 ms (four hours) after loading. An ad loaded at time t
    // and checked at t + 4 h counts as unavailable.
    private fun isAdAvailable(): Boolean =
        appOpenAd != null && System.currentTimeMillis() - loadTimeMs < APP_OPEN_AD_EXPIRATION_MS

    private fun loadAd() {
        // Skips the load when disabled, the stack is inactive, the app is in the background, the
        // unit id is blank, a load is already in flight, or an unexpired ad is cached.
        if (!isEnabled || !isStackActive() || !isAppInForeground || adUnitId.isBlank() || isLoading || isAdAvailable()) return
        if (!AdSdkMemoryGuard.canStartOperation(
                tag = "RS_ADS",
                operation = "AdMob app open ad load",
            )
        ) {
            return
        }

        // isLoading is set before the SDK call, so any trigger arriving during the load returns at
        // the guard.
        isLoading = true
        AppLog.d("RS_ADS", "Loading app open ad.")
        try {
            AppOpenAd.load(
                application,
                adUnitId,
                AdRequest.Builder().build(),
                object : AppOpenAd.AppOpenAdLoadCallback() {
                    override fun onAdLoaded(ad: AppOpenAd) {
                        // A result that arrives after the stack went inactive is dropped rather
                        // than cached.
                        if (!isStackActive()) {
                            isLoading = false
                            appOpenAd = null
                            return
                        }
                        appOpenAd = ad
                        isLoading = false
                        loadTimeMs = System.currentTimeMillis()
                        AppLog.d("RS_ADS", "App open ad loaded.")
                        // Shows immediately only while a foreground show request is still pending
                        // and a host activity is known.
                        if (isAppInForeground && currentActivity != null && shouldShowOnForeground) {
                            showAdIfAvailable()
                        }
                    }

                    override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                        if (!isStackActive()) {
                            isLoading = false
                            appOpenAd = null
                            return
                        }
                        appOpenAd = null
                        isLoading = false
                        AppLog.w("RS_ADS", "App open ad failed to load: ${loadAdError.message}")
                    }
                },
            )
        } catch (error: OutOfMemoryError) {
            isLoading = false
            AppLog.e(
                tag = "RS_ADS",
                message = "App open ad load disabled due to low memory.",
                throwable = error,
            )
            disable()
        } catch (error: Throwable) {
            isLoading = false
            AppLog.e(
                tag = "RS_ADS",
                message = "App open ad load failed.",
                throwable = error,
            )
        }
    }

    private fun showAdIfAvailable() {
        // Check order matters. Without a usable ad, the pending request is dropped and a load
        // starts. If a show is already running, the call returns. If no valid host exists,
        // shouldShowOnForeground is kept so onActivityResumed can retry.
        if (!isEnabled || !isStackActive() || !shouldShowOnForeground) return
        if (!isAdAvailable()) {
            shouldShowOnForeground = false
            loadAd()
            return
        }
        if (isShowing) return

        // Prefers the tracked activity, then the provider's. A host that is found replaces
        // currentActivity.
        val activity = resolveAppOpenPresentationActivity(currentActivity, activityProvider)
        if (activity != null) {
            currentActivity = activity
        }
        if (activity == null) {
            AppLog.d("RS_ADS", "App open ad ready but no valid foreground host activity is available yet.")
            return
        }
        if (!AdSdkMemoryGuard.canStartOperation(
                tag = "RS_ADS",
                operation = "AdMob app open ad show",
            )
        ) {
            // Under memory pressure the cached ad is discarded as well, and a reload is attempted.
            shouldShowOnForeground = false
            appOpenAd = null
            loadAd()
            return
        }
        val ad = appOpenAd ?: run {
            shouldShowOnForeground = false
            loadAd()
            return
        }

        // isShowing is raised before the asynchronous show so overlapping triggers return early.
        // The pending request is consumed here.
        isShowing = true
        shouldShowOnForeground = false
        ad.fullScreenContentCallback = object : FullScreenContentCallback() {
            override fun onAdClicked() {
                suppressReturnAds(
                    context = application,
                    reason = "app_open_ad_click",
                )
            }

            // The watchdog and splash are cleaned up even when the stack is inactive. Only the
            // state reset and the reload depend on it.
            override fun onAdDismissedFullScreenContent() {
                showWatchdog.cancel()
                returnSplashGuard.hide()
                if (!isStackActive()) return
                appOpenAd = null
                isShowing = false
                loadAd()
            }

            override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                showWatchdog.cancel()
                returnSplashGuard.hide()
                if (!isStackActive()) return
                appOpenAd = null
                isShowing = false
                AppLog.w("RS_ADS", "App open ad failed to show: ${adError.message}")
                loadAd()
            }

            override fun onAdShowedFullScreenContent() {
                returnSplashGuard.hide()
                if (!isStackActive()) return
                // lastAdShownElapsedMs feeds the ad-spacing check in the next onStart.
                lastAdShownElapsedMs = elapsedRealtimeMs()
                AppLog.d("RS_ADS", "App open ad showed.")
                onAdShown?.invoke()
            }
        }
        showAdAfterReturnSplashFrame(activity) { ad.show(activity) }
    }

    // Shows the return splash, lets it settle for a frame, then presents the ad.
    private fun showAdAfterReturnSplashFrame(activity: Activity, showAd: () -> Unit) {
        // Used when the show is no longer wanted. Unlike the error paths, it keeps the cached ad
        // for later reuse.
        fun abortPendingShow() {
            showWatchdog.cancel()
            returnSplashGuard.hide()
            isShowing = false
            if (isEnabled && isStackActive()) loadAd()
        }

        // The splash goes up and the watchdog is armed before anything is posted, so a chain that
        // never runs still times out.
        returnSplashGuard.show()
        showWatchdog.arm()
        val decorView = activity.window.decorView
        // The show runs only after a view post, then RETURN_AD_SPLASH_SETTLE_DELAY_MS, then the
        // next frame. A return at time t shows the ad no earlier than about t + 900 ms plus one
        // frame.
        val postedToUi = decorView.post {
            if (!decorView.postDelayed(
                    {
                        Choreographer.getInstance().postFrameCallback {
                            // State is checked again at the frame, because the app may have been
                            // backgrounded or disabled during the delay.
                            if (!isEnabled || !isStackActive() || !isAppInForeground || !isShowing) {
                                abortPendingShow()
                            } else {
                                try {
                                    // Rearming restarts the timeout so it covers the show call
                                    // itself.
                                    showWatchdog.arm()
                                    showAd()
                                } catch (error: OutOfMemoryError) {
                                    showWatchdog.cancel()
                                    returnSplashGuard.hide()
                                    appOpenAd = null
                                    isShowing = false
                                    AppLog.e(
                                        tag = "RS_ADS",
                                        message = "App open ad show disabled due to low memory.",
                                        throwable = error,
                                    )
                                    disable()
                                } catch (error: Throwable) {
                                    showWatchdog.cancel()
                                    returnSplashGuard.hide()
                                    appOpenAd = null
                                    isShowing = false
                                    AppLog.e(
                                        tag = "RS_ADS",
                                        message = "App open ad failed to show.",
                                        throwable = error,
                                    )
                                    loadAd()
                                }
                            }
                        }
                    },
                    RETURN_AD_SPLASH_SETTLE_DELAY_MS,
                )
            ) {
                // If the delayed post was refused while a show is still wanted, the ad is dropped
                // and reloaded. Otherwise the abort path keeps the ad.
                if (isEnabled && isStackActive() && isAppInForeground && isShowing) {
                    showWatchdog.cancel()
                    returnSplashGuard.hide()
                    appOpenAd = null
                    isShowing = false
                    loadAd()
                } else {
                    abortPendingShow()
                }
            }
        }
        // post returns false when the runnable could not be queued. In that case the cached ad is
        // dropped and a new one is loaded.
        if (!postedToUi) {
            showWatchdog.cancel()
            returnSplashGuard.hide()
            appOpenAd = null
            isShowing = false
            loadAd()
        }
    }

    override fun suppressNextForegroundAd(reason: String) {
        // maxOf only ever extends the block. For example, a block until 1,000,000 and a new call
        // at 950,000 gives max(1,000,000, 1,040,000) = 1,040,000.
        if (reason.blocksReturnAdsAfterFullscreenAd()) {
            fullscreenAdBlockUntilWallClockMs = maxOf(
                fullscreenAdBlockUntilWallClockMs,
                wallClockMs() + FULLSCREEN_ACTION_RETURN_AD_BLOCK_MS,
            )
        } else {
            suppressNextForegroundAd = true
        }
        // Any suppression also cancels a show that is still pending.
        shouldShowOnForeground = false
        AppLog.d("RS_ADS", "Suppressing next app open ad: $reason")
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) = Unit

    override fun onActivityStarted(activity: Activity) {
        if (!isStackActive()) return
        // Only activities that pass isValidAdPresentationHost are kept; any other activity clears
        // currentActivity.
        currentActivity = activity.takeIf(Activity::isValidAdPresentationHost)
    }

    override fun onActivityResumed(activity: Activity) {
        if (!isStackActive()) return
        currentActivity = activity.takeIf(Activity::isValidAdPresentationHost)
        // Retries a show that onStart left pending because no host activity was ready yet.
        if (isAppInForeground && shouldShowOnForeground) {
            showAdIfAvailable()
        }
    }

    override fun onActivityPaused(activity: Activity) = Unit

    override fun onActivityStopped(activity: Activity) = Unit

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) = Unit

    override fun onActivityDestroyed(activity: Activity) = Unit

    override fun onStart(owner: LifecycleOwner) {
        if (!isStackActive()) return
        isAppInForeground = true
        val nowElapsedMs = elapsedRealtimeMs()
        val nowWallClockMs = wallClockMs()
        val firstForegroundAtMs = stateStore.getOrCreateFirstForegroundAtMs(nowWallClockMs)
        val lastBackgroundedAtMs = stateStore.getLastAppBackgroundedAtMs()
        val lastAppOpenShownAtMs = stateStore.getLastAppOpenShownAtMs()
        // The one-shot flag is read and cleared before evaluation, so it affects exactly one
        // foreground.
        val suppressForegroundAd = suppressNextForegroundAd
        suppressNextForegroundAd = false
        // An expired block is reset to 0, then passed to the policy as null.
        if (fullscreenAdBlockUntilWallClockMs > 0L && nowWallClockMs >= fullscreenAdBlockUntilWallClockMs) {
            fullscreenAdBlockUntilWallClockMs = 0L
        }
        shouldShowOnForeground = AppOpenAdForegroundPolicy.shouldShowOnForeground(
            hasEnteredForegroundOnce = hasEnteredForegroundOnce,
            lastBackgroundedElapsedMs = lastBackgroundedElapsedMs,
            nowElapsedMs = nowElapsedMs,
            lastAdShownElapsedMs = lastAdShownElapsedMs,
            suppressNextForegroundAd = suppressForegroundAd,
            firstForegroundAtWallClockMs = firstForegroundAtMs,
            lastAppBackgroundedAtWallClockMs = lastBackgroundedAtMs,
            nowWallClockMs = nowWallClockMs,
            lastAppOpenShownAtWallClockMs = lastAppOpenShownAtMs,
            fullscreenAdBlockUntilWallClockMs = fullscreenAdBlockUntilWallClockMs.takeIf { it > 0L },
            lastInterstitialShownAtWallClockMs = stateStore.getLastInterstitialShownAtMs(),
        )
        AppLog.d(
            "RS_ADS",
            "App open foreground evaluated: shouldShow=$shouldShowOnForeground " +
                "hasEnteredBefore=$hasEnteredForegroundOnce " +
                "suppress=$suppressForegroundAd " +
                "firstForegroundAgeMs=${nowWallClockMs - firstForegroundAtMs} " +
                "lastBackgroundElapsedMs=${lastBackgroundedElapsedMs?.let { nowElapsedMs - it }} " +
                "lastBackgroundWallClockElapsedMs=${lastBackgroundedAtMs?.let { nowWallClockMs - it }} " +
                "lastAdElapsedMs=${lastAdShownElapsedMs?.let { nowElapsedMs - it }} " +
                "lastAdWallClockElapsedMs=${lastAppOpenShownAtMs?.let { nowWallClockMs - it }} " +
                "fullscreenAdBlockRemainingMs=${fullscreenAdBlockUntilWallClockMs.takeIf { it > nowWallClockMs }?.minus(nowWallClockMs)} " +
                "adLoaded=${appOpenAd != null}",
        )
        // Set after the policy call, so the very first foreground is evaluated as a first entry.
        hasEnteredForegroundOnce = true
        showAdIfAvailable()
        // When no show is pending or running, a preload starts so an ad is ready for the next
        // return. loadAd's own guards stop duplicate loads.
        if (!shouldShowOnForeground && !isShowing) {
            loadAd()
        }
    }

    override fun onResume(owner: LifecycleOwner) = Unit

    override fun onPause(owner: LifecycleOwner) = Unit

    // Records the background time in memory as elapsed time and in the state store as wall-clock
    // time, and drops any pending show request. An ad that is already on screen is not touched.
    override fun onStop(owner: LifecycleOwner) {
        if (!isStackActive()) return
        isAppInForeground = false
        shouldShowOnForeground = false
        lastBackgroundedElapsedMs = elapsedRealtimeMs()
        stateStore.recordAppBackgrounded(wallClockMs())
        returnSplashGuard.hide()
    }

    override fun onDestroy(owner: LifecycleOwner) = Unit

    companion object {
        /**
         * 14,400,000 ms is four hours, 900 ms is the splash settle delay, and 90,000 ms is 90
         * seconds.
         */
        private const val APP_OPEN_AD_EXPIRATION_MS = 14_400_000L
        private const val RETURN_AD_SPLASH_SETTLE_DELAY_MS = 900L
        private const val FULLSCREEN_ACTION_RETURN_AD_BLOCK_MS = 90_000L
    }
}
