/*
 * Shows a Yandex app-open ad when the app comes back to the foreground, and keeps at most one ad
 * loaded or loading at a time. Process lifecycle onStart/onStop track foreground state and ask
 * AppOpenAdForegroundPolicy whether this return should show an ad. Activity callbacks track a host
 * activity and retry a deferred show on resume. A show marks isShowing, attaches an event
 * listener, raises the return splash and arms a watchdog, then calls show after a hold delay and a
 * frame; dismissal, failure or timeout clears the ad and starts a new load. Nothing is registered
 * until the SDK-ready callback runs, and disable() resets all state and unregisters.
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
import com.garrorel.pcradio.data.ads.InterstitialAdStateStore
import com.garrorel.pcradio.data.premium.ForegroundActivityProvider
import com.garrorel.pcradio.domain.ads.GetAppOpenAdUnitIdUseCase
import com.garrorel.pcradio.util.AdSdkMemoryGuard
import com.garrorel.pcradio.util.AppLog
import com.yandex.mobile.ads.appopenad.AppOpenAd
import com.yandex.mobile.ads.appopenad.AppOpenAdEventListener
import com.yandex.mobile.ads.appopenad.AppOpenAdLoadListener
import com.yandex.mobile.ads.appopenad.AppOpenAdLoader
import com.yandex.mobile.ads.common.AdError
import com.yandex.mobile.ads.common.AdRequest
import com.yandex.mobile.ads.common.AdRequestError
import com.yandex.mobile.ads.common.ImpressionData

/**
 * Clocks and UI hooks are passed in as lambdas: elapsedRealtimeMs times in-process intervals,
 * wallClockMs stamps values kept in stateStore, and isStackActive gates almost every entry point.
 */
class YandexAppOpenAdManager(
    private val application: Application,
    private val activityProvider: ForegroundActivityProvider,
    private val stateStore: InterstitialAdStateStore,
    private val getAppOpenAdUnitIdUseCase: GetAppOpenAdUnitIdUseCase,
    private val onAdShown: (() -> Unit)? = null,
    private val elapsedRealtimeMs: () -> Long = { SystemClock.elapsedRealtime() },
    private val wallClockMs: () -> Long = { System.currentTimeMillis() },
    private val setReturnAdSplashVisible: (Boolean) -> Unit = {},
    private val isStackActive: () -> Boolean = { true }
) : Application.ActivityLifecycleCallbacks, DefaultLifecycleObserver, AppOpenAdController {
    companion object {
        private const val TAG = "RS_ADS"
        /**
         * Length of the block set by suppressNextForegroundAd for blocking reasons; a block set at
         * wall time 1,000,000 lasts until 1,090,000.
         */
        private const val FULLSCREEN_AD_BLOCK_WINDOW_MS = 90_000L
        /**
         * Wait between posting to the decor view and the frame callback that calls show, so the
         * splash is on screen before the ad.
         */
        private const val RETURN_SPLASH_HOLD_MS = 900L
    }

    // Resolved once at construction; a blank id makes every loadAd call return early.
    private val adUnitId = getAppOpenAdUnitIdUseCase.execute()
    // Cleared when the SDK initializer refuses or when disable() runs; no shown code sets it back
    // to true.
    private var isEnabled = true
    private var appOpenAdLoader: AppOpenAdLoader? = null
    private var appOpenAd: AppOpenAd? = null
    private val playbackRecovery = FullScreenAdPlaybackRecovery(application)
    private var isLoading = false
    private var isShowing = false
    private var shouldShowOnForeground = false
    private var isAppInForeground = false
    private var hasEnteredForegroundOnce = false
    // In-memory elapsed-realtime stamps, unlike the wall-clock values read from stateStore;
    // disable() resets both to null.
    private var lastBackgroundedElapsedMs: Long? = null
    private var lastAdShownElapsedMs: Long? = null
    private var suppressNextForegroundAd = false
    // Zero means no block; onStart passes null to the policy in that case.
    private var fullscreenAdBlockUntilWallClockMs = 0L
    private var isLifecycleRegistered = false
    private var currentActivity: Activity? = null
    // On timeout, the watchdog calls handleFullScreenAdTimeout.
    private val showWatchdog = FullScreenAdWatchdog { handleFullScreenAdTimeout() }
    private val returnSplashGuard = ReturnAdSplashGuard(setReturnAdSplashVisible)

    // Notifies playbackRecovery only on a real change, so the many cleanup paths that each call
    // setShowing(false) notify it once.
    private fun setShowing(value: Boolean) {
        if (isShowing == value) return
        isShowing = value
        playbackRecovery.onShowingChanged(value)
    }

    // Runs when the watchdog fires. It cancels playback recovery even when the manager is
    // disabled, then drops the ad, clears the showing state and starts a fresh load.
    private fun handleFullScreenAdTimeout() {
        playbackRecovery.cancel()
        if (!isEnabled || !isStackActive()) return
        AppLog.w(TAG, "Yandex app open ad watchdog timeout; resetting fullscreen ad state.")
        returnSplashGuard.hide()
        clearCurrentAd()
        setShowing(false)
        shouldShowOnForeground = false
        // The next onStart consumes this flag and passes it to the policy as suppress.
        suppressNextForegroundAd = true
        recoverFromStuckFullScreenAd(application, "yandex_app_open_watchdog_timeout")
        loadAd()
    }

    init {
        // runWhenInitialized returns false when it will not run the callback; the manager then
        // stays disabled for good.
        if (!YandexMobileAdsInitializer.runWhenInitialized(application) {
                initializeLoaderAfterSdkReady()
            }
        ) {
            isEnabled = false
        }
    }

    override fun onStart(owner: LifecycleOwner) {
        if (!isStackActive()) return
        isAppInForeground = true
        val now = elapsedRealtimeMs()
        val wallNow = wallClockMs()
        val firstForegroundAtMs = stateStore.getOrCreateFirstForegroundAtMs(wallNow)
        val lastBackgroundedAtMs = stateStore.getLastAppBackgroundedAtMs()
        val lastAppOpenShownAtMs = stateStore.getLastAppOpenShownAtMs()
        // Read and reset at once, so a suppression applies to exactly one foreground evaluation.
        val suppress = suppressNextForegroundAd
        suppressNextForegroundAd = false
        // An expired fullscreen-ad block no longer applies.
        if (fullscreenAdBlockUntilWallClockMs > 0L &&
            wallNow >= fullscreenAdBlockUntilWallClockMs
        ) {
            fullscreenAdBlockUntilWallClockMs = 0L
        }
        val lastInterstitialShownAtMs = stateStore.getLastInterstitialShownAtMs()
        // hasEnteredForegroundOnce is still false on the first start because it is set only after
        // this call.
        shouldShowOnForeground =
            AppOpenAdForegroundPolicy.shouldShowOnForeground(
                hasEnteredForegroundOnce,
                lastBackgroundedElapsedMs,
                now,
                lastAdShownElapsedMs,
                suppress,
                firstForegroundAtMs,
                lastBackgroundedAtMs,
                wallNow,
                lastAppOpenShownAtMs,
                fullscreenAdBlockUntilWallClockMs.takeIf { it > 0L },
                lastInterstitialShownAtMs
            )
        AppLog.d(
            TAG,
            "Yandex app open foreground evaluated: " +
                "shouldShow=$shouldShowOnForeground hasEnteredBefore=$hasEnteredForegroundOnce " +
                "suppress=$suppress firstForegroundAgeMs=${wallNow - firstForegroundAtMs} " +
                "lastBackgroundElapsedMs=${lastBackgroundedElapsedMs?.let { now - it }} " +
                "lastBackgroundWallClockElapsedMs=${lastBackgroundedAtMs?.let { wallNow - it }} " +
                "lastAdElapsedMs=${lastAdShownElapsedMs?.let { now - it }} " +
                "lastAdWallClockElapsedMs=${lastAppOpenShownAtMs?.let { wallNow - it }} " +
                "fullscreenAdBlockRemainingMs=${
                    fullscreenAdBlockUntilWallClockMs
                        .takeIf { it > wallNow }
                        ?.minus(wallNow)
                } adLoaded=${appOpenAd != null}"
        )
        // Set after evaluation, so only the first onStart after construction or disable() is
        // judged as a first entry.
        hasEnteredForegroundOnce = true
        // If no ad is loaded, this clears shouldShowOnForeground and loads. If no host activity is
        // found yet, the flag stays set for onActivityResumed or onAdLoaded to retry.
        showAdIfAvailable()
        // When this return shows no ad, a load is started so an ad is ready for the next return.
        if (!shouldShowOnForeground && !isShowing) loadAd()
    }

    override fun onStop(owner: LifecycleOwner) {
        if (!isStackActive()) return
        isAppInForeground = false
        // Dropping the pending show keeps an ad from appearing after the app has gone to the
        // background.
        shouldShowOnForeground = false
        lastBackgroundedElapsedMs = elapsedRealtimeMs()
        stateStore.recordAppBackgrounded(wallClockMs())
        returnSplashGuard.hide()
    }

    override fun onCreate(owner: LifecycleOwner) = Unit
    override fun onResume(owner: LifecycleOwner) = Unit
    override fun onPause(owner: LifecycleOwner) = Unit
    override fun onDestroy(owner: LifecycleOwner) = Unit

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) = Unit

    override fun onActivityStarted(activity: Activity) {
        if (!isStackActive()) return
        // Stays null when the activity is not a valid presentation host, so showAdIfAvailable
        // falls back to activityProvider.
        currentActivity = activity.takeIf { it.isValidAdPresentationHost() }
    }

    override fun onActivityResumed(activity: Activity) {
        if (!isStackActive()) return
        currentActivity = activity.takeIf { it.isValidAdPresentationHost() }
        // Retries a show that onStart deferred because no host activity was available.
        if (isAppInForeground && shouldShowOnForeground) {
            showAdIfAvailable()
        }
    }

    override fun onActivityPaused(activity: Activity) = Unit

    override fun onActivityStopped(activity: Activity) = Unit

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) = Unit

    override fun onActivityDestroyed(activity: Activity) = Unit

    // Cheap state checks run before the memory guard. The loader stays null until
    // initializeLoaderAfterSdkReady, so loads requested before then are dropped.
    private fun loadAd() {
        if (!isEnabled) return
        if (!isStackActive()) return
        if (!isAppInForeground) return
        if (adUnitId.isBlank()) return
        if (isLoading || appOpenAd != null) return
        if (!AdSdkMemoryGuard.canStartOperation(TAG, "Yandex app open ad load")) return
        val loader = appOpenAdLoader ?: return

        // Set before the SDK call so that re-entrant calls return at the isLoading check; each
        // listener callback and catch branch clears it.
        isLoading = true
        try {
            loader.loadAd(
                AdRequest.Builder(adUnitId).build(),
                object : AppOpenAdLoadListener {
                    override fun onAdLoaded(ad: AppOpenAd) {
                        // The loaded ad is not stored when the stack is inactive; clearCurrentAd
                        // only detaches any earlier ad.
                        if (!isStackActive()) {
                            isLoading = false
                            clearCurrentAd()
                            return
                        }
                        appOpenAd = ad
                        isLoading = false
                        AppLog.d(TAG, "Yandex app open ad loaded.")
                        // Finishes a show that was requested while this ad was still loading.
                        if (isAppInForeground && currentActivity != null && shouldShowOnForeground) {
                            showAdIfAvailable()
                        }
                    }

                    override fun onAdFailedToLoad(error: AdRequestError) {
                        if (!isStackActive()) {
                            isLoading = false
                            clearCurrentAd()
                            return
                        }
                        appOpenAd = null
                        isLoading = false
                        AppLog.w(TAG, "Yandex app open ad failed to load: ${error.description}")
                    }
                }
            )
        } catch (error: OutOfMemoryError) {
            isLoading = false
            AppLog.e(TAG, "Yandex app open ad load disabled due to low memory.", error)
            disable()
        } catch (error: Throwable) {
            isLoading = false
            AppLog.e(TAG, "Yandex app open ad load failed.", error)
        }
    }

    private fun showAdIfAvailable() {
        if (!isEnabled) return
        if (!isStackActive()) return
        if (!shouldShowOnForeground || isShowing) return

        // If no host is found, this returns without touching shouldShowOnForeground, so the show
        // stays pending.
        val activity =
            resolveAppOpenPresentationActivity(
                currentActivity,
                activityProvider
            ) ?: run {
                AppLog.d(
                    TAG,
                    "Yandex app open ad ready but no valid foreground host activity is available yet."
                )
                return
            }
        currentActivity = activity

        val ad = appOpenAd
        // This return gives up on an ad; the load prepares one for the next return.
        if (ad == null) {
            shouldShowOnForeground = false
            loadAd()
            return
        }
        // When memory is low, the loaded ad is discarded instead of kept, and a new load is
        // attempted; that load passes the same memory guard.
        if (!AdSdkMemoryGuard.canStartOperation(TAG, "Yandex app open ad show")) {
            shouldShowOnForeground = false
            clearCurrentAd()
            loadAd()
            return
        }

        // isShowing is set before anything is posted so onStart, onActivityResumed and onAdLoaded
        // cannot start a second show. Clearing shouldShowOnForeground limits each return to one
        // attempt.
        setShowing(true)
        shouldShowOnForeground = false
        ad.setAdEventListener(object : AppOpenAdEventListener {
            override fun onAdShown() {
                returnSplashGuard.hide()
                if (!isStackActive()) {
                    return
                }
                // The next onStart passes this stamp to the policy.
                lastAdShownElapsedMs = elapsedRealtimeMs()
                AppLog.d(TAG, "Yandex app open ad showed.")
                onAdShown?.invoke()
            }
            override fun onAdDismissed() {
                // The watchdog is cancelled before the stack check so it cannot fire after the ad
                // has closed.
                showWatchdog.cancel()
                returnSplashGuard.hide()
                if (!isStackActive()) {
                    clearCurrentAd()
                    setShowing(false)
                    return
                }
                clearCurrentAd()
                setShowing(false)
                // loadAd returns early unless the app is in the foreground, so this only preloads
                // while the app is visible.
                loadAd()
            }
            override fun onAdFailedToShow(adError: AdError) {
                showWatchdog.cancel()
                returnSplashGuard.hide()
                if (!isStackActive()) {
                    clearCurrentAd()
                    setShowing(false)
                    return
                }
                AppLog.w(TAG, "Yandex app open ad failed to show: ${adError.description}")
                clearCurrentAd()
                setShowing(false)
                loadAd()
            }
            override fun onAdClicked() {
                // Clicks pass their reason string to suppressReturnAds.
                suppressReturnAds(application, "yandex_app_open_ad_click")
            }
            override fun onAdImpression(impressionData: ImpressionData?) = Unit
        })

        showAdAfterReturnSplashFrame(activity) {
            ad.show(activity)
        }
    }

    // Shows the return splash, holds it briefly, then shows the ad on the next frame.
    private fun showAdAfterReturnSplashFrame(
        activity: Activity,
        showAction: () -> Unit
    ) {
        // Splash and watchdog start before any posting, so if the chain below stalls, the watchdog
        // timeout still resets state.
        returnSplashGuard.show()
        showWatchdog.arm()
        val decorView = activity.window.decorView
        // Three stages: post to the view queue, wait RETURN_SPLASH_HOLD_MS, then wait for the next
        // Choreographer frame.
        val posted =
            decorView.post {
                val delayed =
                    decorView.postDelayed(
                        {
                            Choreographer.getInstance().postFrameCallback {
                                // State is checked again because the app may have gone to the
                                // background, been disabled or dropped the show during the hold.
                                if (isEnabled && isStackActive() && isAppInForeground && isShowing) {
                                    try {
                                        // Armed again right before the SDK call so that the
                                        // watchdog covers the show itself, not only the splash
                                        // hold.
                                        showWatchdog.arm()
                                        showAction()
                                    } catch (error: OutOfMemoryError) {
                                        showWatchdog.cancel()
                                        returnSplashGuard.hide()
                                        clearCurrentAd()
                                        setShowing(false)
                                        AppLog.e(
                                            TAG,
                                            "Yandex app open ad show disabled due to low memory.",
                                            error
                                        )
                                        disable()
                                    } catch (error: Throwable) {
                                        showWatchdog.cancel()
                                        returnSplashGuard.hide()
                                        clearCurrentAd()
                                        setShowing(false)
                                        AppLog.e(TAG, "Yandex app open ad failed to show.", error)
                                        loadAd()
                                    }
                                } else {
                                    abortPendingShow()
                                }
                            }
                        },
                        RETURN_SPLASH_HOLD_MS
                    )
                // postDelayed returned false, so the frame callback will never run; the show is
                // undone here instead.
                if (!delayed) {
                    if (isEnabled && isStackActive() && isAppInForeground && isShowing) {
                        showWatchdog.cancel()
                        returnSplashGuard.hide()
                        clearCurrentAd()
                        setShowing(false)
                        loadAd()
                    } else {
                        abortPendingShow()
                    }
                }
            }
        // The first post was refused, so none of the stages will run; showing state is rolled back
        // and a new load begins.
        if (!posted) {
            showWatchdog.cancel()
            returnSplashGuard.hide()
            clearCurrentAd()
            setShowing(false)
            loadAd()
        }
    }

    // Detaching the listener first stops late callbacks from a discarded ad from changing this
    // manager's state.
    fun clearCurrentAd() {
        appOpenAd?.setAdEventListener(null)
        appOpenAd = null
    }

    // Unlike the failure paths, this keeps the loaded ad, so the next return can show it without a
    // new load.
    private fun abortPendingShow() {
        showWatchdog.cancel()
        returnSplashGuard.hide()
        setShowing(false)
        if (isEnabled && isStackActive()) {
            loadAd()
        }
    }

    // Cancels playback recovery on every call, even when already disabled; every other step runs
    // once.
    override fun disable() {
        playbackRecovery.cancel()
        if (!isEnabled) return
        isEnabled = false
        showWatchdog.cancel()
        returnSplashGuard.hide()
        clearCurrentAd()
        isLoading = false
        setShowing(false)
        shouldShowOnForeground = false
        isAppInForeground = false
        currentActivity = null
        lastBackgroundedElapsedMs = null
        lastAdShownElapsedMs = null
        hasEnteredForegroundOnce = false
        suppressNextForegroundAd = false
        fullscreenAdBlockUntilWallClockMs = 0L
        appOpenAdLoader?.cancelLoading()
        appOpenAdLoader = null
        // Guarded so that a disable before the SDK-ready callback does not unregister observers
        // that were never added.
        if (isLifecycleRegistered) {
            application.unregisterActivityLifecycleCallbacks(this)
            ProcessLifecycleOwner.get().lifecycle.removeObserver(this)
            isLifecycleRegistered = false
        }
    }

    // Runs from the SDK-ready callback. currentActivity is seeded from the provider because
    // activity callbacks were not yet registered when earlier activities started.
    fun initializeLoaderAfterSdkReady() {
        if (!isEnabled) return
        if (!isStackActive()) return
        AppLog.d(TAG, "Yandex app open ad unit id=$adUnitId, debug=false")
        currentActivity = activityProvider.getActivity()
        appOpenAdLoader = AppOpenAdLoader(application)
        application.registerActivityLifecycleCallbacks(this)
        val lifecycle = ProcessLifecycleOwner.get().lifecycle
        // If the process is already at least STARTED, addObserver replays onStart on this observer
        // before returning.
        lifecycle.addObserver(this)
        isLifecycleRegistered = true
        // Set from the current lifecycle state so a load can begin at once when the app is already
        // visible.
        isAppInForeground = lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)
        if (isAppInForeground) {
            loadAd()
        }
    }

    override fun suppressNextForegroundAd(reason: String) {
        if (!isStackActive()) return
        // Blocking reasons extend a wall-clock block; with maxOf, a later call cannot shorten a
        // block that is already longer. Other reasons only suppress the next single foreground
        // evaluation.
        if (reason.blocksReturnAdsAfterFullscreenAd()) {
            fullscreenAdBlockUntilWallClockMs =
                maxOf(
                    fullscreenAdBlockUntilWallClockMs,
                    wallClockMs() + FULLSCREEN_AD_BLOCK_WINDOW_MS
                )
        } else {
            suppressNextForegroundAd = true
        }
        // Also cancels any show still pending for the current foreground.
        shouldShowOnForeground = false
        AppLog.d(TAG, "Suppressing next Yandex app open ad: $reason")
    }
}
