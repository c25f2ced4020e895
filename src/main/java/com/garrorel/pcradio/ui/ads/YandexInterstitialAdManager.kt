/*
 * Manages a single Yandex interstitial ad. It preloads the ad while the process is in the
 * foreground and decides at three navigation points (car mode open, fullscreen player open,
 * counted route change) whether to show it before the caller continues. Each tryShow call builds
 * an eligibility snapshot from stateStore and asks the eligibility use case. It then passes
 * through maybeShowInterstitialIfEligible, the one-shot suppression check, requestShow (which
 * needs a valid host activity and a loaded ad) and showAd, which hands the ad to the SDK. The
 * shared state is the cached ad, the isLoading and isShowing flags, and the pending continuation.
 * A true result means onContinue runs later, when the ad is dismissed, fails, times out or is
 * disabled. A false result means it is never run here. disable() turns every entry point into a
 * no-op for good.
 */
package com.garrorel.pcradio.ui.ads

import android.app.Activity
import android.app.Application
import android.os.SystemClock

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner

import com.garrorel.pcradio.analytics.AppAnalyticsTracker
import com.garrorel.pcradio.data.ads.InterstitialAdStateStore
import com.garrorel.pcradio.data.premium.ForegroundActivityProvider
import com.garrorel.pcradio.domain.ads.GetInterstitialAdUnitIdUseCase
import com.garrorel.pcradio.domain.ads.InterstitialEligibilitySnapshot
import com.garrorel.pcradio.domain.ads.InterstitialRoutePolicy
import com.garrorel.pcradio.domain.ads.ResolveInterstitialEligibilityUseCase
import com.garrorel.pcradio.util.AdSdkMemoryGuard
import com.garrorel.pcradio.util.AppLog
import com.yandex.mobile.ads.common.AdError
import com.yandex.mobile.ads.common.AdRequest
import com.yandex.mobile.ads.common.AdRequestError
import com.yandex.mobile.ads.common.ImpressionData
import com.yandex.mobile.ads.interstitial.InterstitialAd
import com.yandex.mobile.ads.interstitial.InterstitialAdEventListener
import com.yandex.mobile.ads.interstitial.InterstitialAdLoadListener
import com.yandex.mobile.ads.interstitial.InterstitialAdLoader

/**
 * wallClockMs stamps the times stored in stateStore; elapsedRealtimeMs drives only the suppression
 * deadline. When isStackActive returns false, nearly every entry point and SDK callback returns
 * early without acting.
 */
class YandexInterstitialAdManager(
    private val application: Application,
    private val activityProvider: ForegroundActivityProvider,
    private val stateStore: InterstitialAdStateStore,
    private val getInterstitialAdUnitIdUseCase: GetInterstitialAdUnitIdUseCase,
    private val resolveInterstitialEligibilityUseCase: ResolveInterstitialEligibilityUseCase =
        ResolveInterstitialEligibilityUseCase(),
    private val wallClockMs: () -> Long = System::currentTimeMillis,
    private val elapsedRealtimeMs: () -> Long = SystemClock::elapsedRealtime,
    private val onInterstitialShown: (() -> Unit)? = null,
    private val isStackActive: () -> Boolean = { true }
) : DefaultLifecycleObserver, InterstitialAdController {

    // The SKIP_REASON values are passed to analytics and logs as the reason a show did not happen.
    companion object {
        private const val TAG = "RS_ADS"
        private const val SKIP_REASON_INTERSTITIAL_COOLDOWN = "interstitial_cooldown"
        private const val SKIP_REASON_RECENT_APP_OPEN = "recent_app_open"
        private const val SKIP_REASON_ENGAGEMENT_NOT_REACHED = "engagement_not_reached"
        private const val SKIP_REASON_AD_NOT_READY = "ad_not_ready"
        private const val SKIP_REASON_PRESENTATION_HOST_UNAVAILABLE = "presentation_host_unavailable"
        private const val SKIP_REASON_ALREADY_SHOWING = "already_showing"
        private const val SKIP_REASON_SHOW_START_FAILED = "show_start_failed"
    }

    // Carries the trigger and routes from the eligibility decision to the onAdShown callback, so
    // the shown event reports the same context as the eligible event.
    data class PendingShowRequest(
        val trigger: String,
        val sourceRoute: String?,
        val targetRoute: String?
    )

    // Resolved once at construction. A blank id makes loadAd return every time, so no ad is ever
    // requested.
    private val adUnitId = getInterstitialAdUnitIdUseCase.execute()

    // Null until the SDK-ready callback creates it, and again after disable. loadAd returns early
    // while it is null.
    private var interstitialAdLoader: InterstitialAdLoader? = null
    // Holds at most one loaded, unshown ad. While it is non-null no new load starts. showAd clears
    // it as soon as it takes the ad, so each ad is shown at most once.
    private var interstitialAd: InterstitialAd? = null
    // Keeps loads from overlapping. It is cleared in both load callbacks and in both catch
    // branches of loadAd.
    private var isLoading = false
    // Changed only through setShowing, so playbackRecovery always sees each transition.
    private var isShowing = false
    // Measured on the elapsedRealtime clock. A value of 0 together with a null reason means no
    // suppression is pending.
    private var suppressShowUntilElapsedMs = 0L
    private var suppressedShowReason: String? = null
    // The caller's continuation for the ad now on screen. completeAfterInterstitialAction clears
    // it before running it.
    private var afterInterstitialAction: (() -> Unit)? = null
    private var isAppInForeground = false
    // Once false it is never set back to true, so disabling is permanent for this instance.
    private var isEnabled = true
    private var isLifecycleObserverRegistered = false
    private val playbackRecovery = FullScreenAdPlaybackRecovery(application)
    // Armed just before ad.show and cancelled on dismiss, show failure or a thrown show. If it is
    // still armed at timeout, handleFullScreenAdTimeout runs.
    private val showWatchdog = FullScreenAdWatchdog(
        onTimeout = ::handleFullScreenAdTimeout
    )

    init {
        // A false result disables the manager permanently. Otherwise the loader is set up only
        // once the SDK reports it is ready.
        if (!YandexMobileAdsInitializer.runWhenInitialized(application) { initializeLoaderAfterSdkReady() }) {
            isEnabled = false
        }
    }

    // Process-level start, so a load is kicked off each time the app returns to the foreground,
    // subject to loadAd's guards.
    override fun onStart(owner: LifecycleOwner) {
        if (!isStackActive()) return
        isAppInForeground = true
        loadAd()
    }

    // A load already in flight is not cancelled, but loadAd will not start a new one until the
    // next onStart.
    override fun onStop(owner: LifecycleOwner) {
        isAppInForeground = false
    }

    override fun disable() {
        // Runs before the isEnabled guard, so a repeated disable still cancels playback recovery.
        playbackRecovery.cancel()
        if (!isEnabled) return
        isEnabled = false
        showWatchdog.cancel()
        interstitialAd?.setAdEventListener(null)
        interstitialAd = null
        interstitialAdLoader?.cancelLoading()
        interstitialAdLoader = null
        isLoading = false
        setShowing(false)
        isAppInForeground = false
        suppressedShowReason = null
        suppressShowUntilElapsedMs = 0L
        if (isLifecycleObserverRegistered) {
            ProcessLifecycleOwner.get().lifecycle.removeObserver(this)
            isLifecycleObserverRegistered = false
        }
        // Runs last, so a caller still waiting on a shown ad continues even when the manager is
        // torn down mid-show.
        completeAfterInterstitialAction()
    }

    override fun recordPlayback60Seconds() {
        if (!isEnabled || !isStackActive()) return
        // These counters feed the snapshot's engagement fields, which resolveSkipReason checks.
        stateStore.recordPlayback60Seconds()
    }

    override fun recordStationPlayStart() {
        if (!isEnabled || !isStackActive()) return
        stateStore.recordStationPlayStart()
    }

    // A one-shot suppression. A second call overwrites the reason and restarts the window. It is
    // consumed only by a show attempt that has already passed eligibility.
    override fun suppressNextShow(reason: String) {
        suppressedShowReason = reason
        // Suppression stays active for ten minutes.
        suppressShowUntilElapsedMs = elapsedRealtimeMs() + 600_000L
        AppLog.d(TAG, "Suppressing next Yandex interstitial ad: $reason")
    }

    override fun tryShowBeforeCarModeOpen(
        sourceRoute: String?,
        onContinue: () -> Unit,
        carModeEligible: Boolean
    ): Boolean {
        // Both early returns give false without calling onContinue, so the caller must proceed on
        // its own.
        if (!isStackActive()) {
            AppLog.d(TAG, "Skipping Yandex interstitial: trigger=car_mode_open reason=inactive_stack")
            return false
        }
        if (!isEnabled) {
            AppLog.d(TAG, "Skipping Yandex interstitial: trigger=car_mode_open reason=disabled")
            return false
        }
        // One snapshot feeds both the eligibility decision and the skip reason, so the logged
        // reason matches the state that was judged.
        val snapshot = stateStore.buildEligibilitySnapshot(wallClockMs())
        // carModeEligible is passed to the use case as isSessionEntry.
        return maybeShowInterstitialIfEligible(
            trigger = "car_mode_open",
            sourceRoute = sourceRoute,
            targetRoute = "car_mode",
            snapshot = snapshot,
            isEligible = resolveInterstitialEligibilityUseCase.executeForCarModeOpen(
                snapshot = snapshot,
                isSessionEntry = carModeEligible
            ),
            skipReason = resolveSkipReason(snapshot),
            onContinue = onContinue
        )
    }

    override fun tryShowBeforeFullscreenPlayerOpen(onContinue: () -> Unit): Boolean {
        if (!isStackActive()) {
            AppLog.d(TAG, "Skipping Yandex interstitial: trigger=fullscreen_player_open reason=inactive_stack")
            return false
        }
        if (!isEnabled) {
            AppLog.d(TAG, "Skipping Yandex interstitial: trigger=fullscreen_player_open reason=disabled")
            return false
        }
        val snapshot = stateStore.buildEligibilitySnapshot(wallClockMs())
        // No skipReason is passed here, so the default, resolveSkipReason on the same snapshot, is
        // used.
        return maybeShowInterstitialIfEligible(
            trigger = "fullscreen_player_open",
            sourceRoute = "bottom_player",
            targetRoute = "fullscreen_player",
            snapshot = snapshot,
            isEligible = resolveInterstitialEligibilityUseCase.executeForFullscreenPlayerOpen(snapshot),
            onContinue = onContinue
        )
    }

    override fun tryShowBeforeRouteChange(
        sourceRoute: String?,
        targetRoute: String?,
        onContinue: () -> Unit
    ): Boolean {
        if (!isStackActive()) return false
        if (!isEnabled) return false
        // Navigations the policy does not count return false with no log or analytics event,
        // unlike a failed eligibility check.
        if (!InterstitialRoutePolicy.shouldCountNavigation(
                previousRoute = sourceRoute,
                route = targetRoute
            )
        ) {
            return false
        }
        val snapshot = stateStore.buildEligibilitySnapshot(wallClockMs())
        return maybeShowInterstitialIfEligible(
            trigger = "route_transition",
            sourceRoute = sourceRoute,
            targetRoute = targetRoute,
            snapshot = snapshot,
            isEligible = resolveInterstitialEligibilityUseCase.executeForRouteChange(
                snapshot = snapshot,
                destinationRoute = targetRoute
            ),
            onContinue = onContinue
        )
    }

    // Manual station switches have no effect on this manager.
    override fun onManualStationSwitch() = Unit

    override fun onCreate(owner: LifecycleOwner) = Unit

    override fun onResume(owner: LifecycleOwner) = Unit

    override fun onPause(owner: LifecycleOwner) = Unit

    override fun onDestroy(owner: LifecycleOwner) = Unit

    private fun initializeLoaderAfterSdkReady() {
        // Checked again because disable or an inactive stack can arise between construction and
        // SDK readiness.
        if (!isEnabled || !isStackActive()) return
        AppLog.d(TAG, "Yandex interstitial ad unit id=$adUnitId, debug=false")
        interstitialAdLoader = InterstitialAdLoader(application)

        val lifecycle = ProcessLifecycleOwner.get().lifecycle
        // The state is read after registration so a process that is already started loads at once.
        // loadAd's isLoading guard stops this path and a replayed onStart from sending two
        // requests.
        lifecycle.addObserver(this)
        isLifecycleObserverRegistered = true
        isAppInForeground = lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)
        if (isAppInForeground) {
            loadAd()
        }
    }

    // Because showAd clears interstitialAd, a new load can begin while an ad is still on screen.
    private fun loadAd() {
        if (!isEnabled ||
            !isStackActive() ||
            !isAppInForeground ||
            adUnitId.isBlank() ||
            isLoading ||
            interstitialAd != null ||
            !AdSdkMemoryGuard.canStartOperation(TAG, "Yandex interstitial ad load")
        ) {
            return
        }

        val loader = interstitialAdLoader ?: return
        // Set before the loader call, so a trigger arriving before a callback cannot start a
        // second request.
        isLoading = true
        try {
            loader.loadAd(
                AdRequest.Builder(adUnitId).build(),
                object : InterstitialAdLoadListener {
                    override fun onAdLoaded(ad: InterstitialAd) {
                        // If the stack became inactive while loading, the delivered ad is dropped
                        // instead of cached.
                        if (!isStackActive()) {
                            interstitialAd = null
                            isLoading = false
                            return
                        }
                        interstitialAd = ad
                        isLoading = false
                    }

                    override fun onAdFailedToLoad(adRequestError: AdRequestError) {
                        if (!isStackActive()) {
                            interstitialAd = null
                            isLoading = false
                            return
                        }
                        interstitialAd = null
                        isLoading = false
                        AppLog.w(TAG, "Yandex interstitial ad failed to load: ${adRequestError.description}")
                    }
                }
            )
        } catch (error: OutOfMemoryError) {
            // Running out of memory during a load disables the manager permanently through
            // disable().
            isLoading = false
            AppLog.e(TAG, "Yandex interstitial ad load disabled due to low memory.", error)
            disable()
        } catch (error: Throwable) {
            // Any other throwable only clears the flag, so the next onStart or show attempt
            // retries.
            isLoading = false
            AppLog.e(TAG, "Yandex interstitial ad load failed.", error)
        }
    }

    // The checks run in order: eligibility, then pending suppression, then the show request. A
    // suppression is therefore consumed only by an attempt that would otherwise have shown. Every
    // false path logs a skip, and only requestShow can pass the continuation on.
    private fun maybeShowInterstitialIfEligible(
        trigger: String,
        sourceRoute: String?,
        targetRoute: String?,
        snapshot: InterstitialEligibilitySnapshot,
        isEligible: Boolean = resolveInterstitialEligibilityUseCase.execute(snapshot),
        skipReason: String = resolveSkipReason(snapshot),
        onContinue: (() -> Unit)? = null
    ): Boolean {
        if (!isEnabled || !isStackActive()) return false

        if (!isEligible) {
            AppLog.d(TAG, "Skipping Yandex interstitial: trigger=$trigger reason=$skipReason snapshot=$snapshot")
            AppAnalyticsTracker.logInterstitialSkipped(application, trigger, sourceRoute, targetRoute, skipReason)
            return false
        }
        val activeSuppressedReason = resolveActiveSuppressedShowReason()
        if (activeSuppressedReason != null) {
            AppLog.d(TAG, "Skipping Yandex interstitial: trigger=$trigger reason=$activeSuppressedReason")
            AppAnalyticsTracker.logInterstitialSkipped(application, trigger, sourceRoute, targetRoute, activeSuppressedReason)
            // The suppressed attempt still preloads, so the next eligible attempt has an ad ready.
            loadAd()
            return false
        }

        // Logged before the show is attempted, so an eligible event may be followed by a skip
        // event carrying the requestShow failure reason.
        AppAnalyticsTracker.logInterstitialEligible(application, trigger, sourceRoute, targetRoute)
        val showFailureReason = requestShow(
            request = PendingShowRequest(
                trigger = trigger,
                sourceRoute = sourceRoute,
                targetRoute = targetRoute
            ),
            onDismissed = onContinue
        )
        if (showFailureReason == null) {
            return true
        }

        AppLog.d(TAG, "Skipping Yandex interstitial: trigger=$trigger reason=$showFailureReason")
        AppAnalyticsTracker.logInterstitialSkipped(application, trigger, sourceRoute, targetRoute, showFailureReason)
        return false
    }

    // Returns null when a show started, otherwise the skip reason. The host activity is checked
    // before the ad, so with neither available the reason is presentation_host_unavailable. Both
    // of those cases still call loadAd.
    fun requestShow(
        request: PendingShowRequest,
        onDismissed: (() -> Unit)?
    ): String? {
        if (!isEnabled || !isStackActive()) return "disabled"
        val activity = activityProvider.getActivity()?.takeIf { it.isValidAdPresentationHost() }
        val ad = interstitialAd
        if (activity == null) {
            loadAd()
            return SKIP_REASON_PRESENTATION_HOST_UNAVAILABLE
        }
        if (ad == null) {
            loadAd()
            return SKIP_REASON_AD_NOT_READY
        }
        if (isShowing) return SKIP_REASON_ALREADY_SHOWING

        return if (showAd(ad, activity, request, onDismissed)) {
            null
        } else {
            SKIP_REASON_SHOW_START_FAILED
        }
    }

    // The pending suppression is cleared whichever branch runs. For example, with suppressNextShow
    // at elapsed 1,000,000 the deadline is 1,600,000. An attempt at 1,200,000 returns
    // "suppressed_" plus the reason, and the next attempt proceeds. An attempt at 1,700,000 just
    // clears it and returns null.
    private fun resolveActiveSuppressedShowReason(): String? {
        val reason = suppressedShowReason ?: return null
        val now = elapsedRealtimeMs()
        if (now >= suppressShowUntilElapsedMs) {
            suppressedShowReason = null
            suppressShowUntilElapsedMs = 0L
            return null
        }

        suppressedShowReason = null
        suppressShowUntilElapsedMs = 0L
        return "suppressed_$reason"
    }

    // The first matching check wins. With the last interstitial 200,000 ms ago and an app-open ad
    // 10,000 ms ago, the result is interstitial_cooldown. A null age skips that check.
    private fun resolveSkipReason(snapshot: InterstitialEligibilitySnapshot): String {
        val lastInterstitialAge = snapshot.millisSinceLastInterstitialShown
        if (lastInterstitialAge != null && lastInterstitialAge < 300_000L) {
            return SKIP_REASON_INTERSTITIAL_COOLDOWN
        }
        val lastAppOpenAge = snapshot.millisSinceLastAppOpenShown
        if (lastAppOpenAge != null && lastAppOpenAge < 90_000L) {
            return SKIP_REASON_RECENT_APP_OPEN
        }
        // For example, 1 browse transition and 1 play start without 60 seconds of playback gives
        // engagement_not_reached. Two transitions always yield "unknown", the fallback when
        // eligibility failed for a reason not modelled here.
        return if (
            snapshot.browseRouteTransitionsInSession < 2 &&
            (
                snapshot.stationPlayStartsInSession < 1 ||
                    !snapshot.hasPlayback60SecondsInSession
                )
        ) {
            SKIP_REASON_ENGAGEMENT_NOT_REACHED
        } else {
            "unknown"
        }
    }

    // Re-checks enable, stack and isShowing because it is public and can be called directly. The
    // memory-guard failure returns before the continuation is stored, so it is never run on that
    // path.
    fun showAd(
        ad: InterstitialAd,
        activity: Activity,
        request: PendingShowRequest,
        onDismissed: (() -> Unit)?
    ): Boolean {
        if (!isEnabled || !isStackActive() || isShowing) return false
        if (!AdSdkMemoryGuard.canStartOperation(TAG, "Yandex interstitial ad show")) {
            loadAd()
            return false
        }

        setShowing(true)
        // Taking the ad out of the cache makes it single-use and lets loadAd fetch the next one.
        interstitialAd = null
        afterInterstitialAction = onDismissed
        // The listener is attached before show so no callback from the show is missed.
        ad.setAdEventListener(object : InterstitialAdEventListener {
            override fun onAdShown() {
                if (!isStackActive()) return
                // The wall-clock time stored here is what the snapshot later reports as
                // millisSinceLastInterstitialShown, which resolveSkipReason compares against the
                // 300,000 ms cooldown.
                stateStore.recordInterstitialShown(wallClockMs())
                AppAnalyticsTracker.logInterstitialShown(
                    context = application,
                    trigger = request.trigger,
                    sourceRoute = request.sourceRoute,
                    targetRoute = request.targetRoute
                )
                onInterstitialShown?.invoke()
            }

            override fun onAdFailedToShow(adError: AdError) {
                // The watchdog is cancelled first so a late timeout cannot reset state again. When
                // the stack is inactive, cleanup still runs but no reload is started.
                showWatchdog.cancel()
                if (!isStackActive()) {
                    setShowing(false)
                    ad.setAdEventListener(null)
                    completeAfterInterstitialAction()
                    return
                }
                setShowing(false)
                ad.setAdEventListener(null)
                completeAfterInterstitialAction()
                AppLog.w(TAG, "Yandex interstitial ad failed to show: ${adError.description}")
                loadAd()
            }

            override fun onAdDismissed() {
                // Same cleanup order as a failed show: stop the watchdog, clear the showing flag,
                // detach the listener, run the continuation, then preload the next ad.
                showWatchdog.cancel()
                if (!isStackActive()) {
                    setShowing(false)
                    ad.setAdEventListener(null)
                    completeAfterInterstitialAction()
                    return
                }
                setShowing(false)
                ad.setAdEventListener(null)
                completeAfterInterstitialAction()
                loadAd()
            }

            override fun onAdClicked() {
                // A click passes this reason tag to suppressReturnAds.
                suppressReturnAds(application, "yandex_interstitial_click")
            }

            override fun onAdImpression(impressionData: ImpressionData?) = Unit
        })
        return try {
            // Armed before show so the timeout also covers a show call that never reports back.
            showWatchdog.arm()
            ad.show(activity)
            true
        } catch (error: OutOfMemoryError) {
            showWatchdog.cancel()
            // The continuation is dropped without being run because showAd returns false here and
            // the caller proceeds itself. Out of memory also disables the manager permanently.
            afterInterstitialAction = null
            setShowing(false)
            AppLog.e(TAG, "Yandex interstitial ad show disabled due to low memory.", error)
            disable()
            false
        } catch (error: Throwable) {
            // Unlike out of memory, a thrown show only resets state and preloads, so later
            // triggers can still show ads.
            showWatchdog.cancel()
            afterInterstitialAction = null
            setShowing(false)
            AppLog.e(TAG, "Yandex interstitial ad failed to show.", error)
            loadAd()
            false
        }
    }

    private fun setShowing(value: Boolean) {
        // Repeated calls with the same value are ignored, so playbackRecovery is notified only on
        // real changes, for example a disable that follows a dismissal.
        if (isShowing == value) return
        isShowing = value
        playbackRecovery.onShowingChanged(value)
    }

    private fun completeAfterInterstitialAction() {
        val action = afterInterstitialAction ?: return
        // Cleared before invoking so a continuation that re-enters the manager cannot run itself
        // twice.
        afterInterstitialAction = null
        action.invoke()
    }

    private fun handleFullScreenAdTimeout() {
        // Cancelled before the guard, so playback recovery stops even when disabled or inactive.
        playbackRecovery.cancel()
        if (!isEnabled || !isStackActive()) {
            return
        }
        AppLog.w(TAG, "Yandex interstitial ad watchdog timeout; resetting fullscreen ad state.")
        // This drops any ad preloaded during the stuck show. The listener of the stuck ad stays
        // attached, but a late dismissal finds isShowing already false and no continuation left,
        // so it only triggers another guarded load.
        interstitialAd?.setAdEventListener(null)
        interstitialAd = null
        setShowing(false)
        completeAfterInterstitialAction()
        recoverFromStuckFullScreenAd(
            application = application,
            reason = "yandex_interstitial_watchdog_timeout"
        )
        loadAd()
    }
}
