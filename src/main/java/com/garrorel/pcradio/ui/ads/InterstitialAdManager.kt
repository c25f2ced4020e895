package com.garrorel.pcradio.ui.ads

import android.app.Activity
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
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.garrorel.pcradio.analytics.AppAnalyticsTracker
import com.garrorel.pcradio.data.ads.InterstitialAdStateStore
import com.garrorel.pcradio.data.premium.ForegroundActivityProvider
import com.garrorel.pcradio.domain.ads.GetInterstitialAdUnitIdUseCase
import com.garrorel.pcradio.domain.ads.InterstitialEligibilitySnapshot
import com.garrorel.pcradio.domain.ads.InterstitialRoutePolicy
import com.garrorel.pcradio.domain.ads.ResolveInterstitialEligibilityUseCase
import com.garrorel.pcradio.util.AdSdkMemoryGuard
import com.garrorel.pcradio.util.AppLog

/**
 * Loads, shows, and gates a full-screen interstitial advertisement.
 * The manager owns the AdMob interstitial lifecycle and applies route-based show eligibility rules.
 *
 * @property application Application-scoped context used for ad loading and analytics.
 * @property activityProvider Source for the current foreground activity used to show the ad.
 * @property stateStore Persistent state used for interstitial pacing and engagement gates.
 * @property getInterstitialAdUnitIdUseCase Resolver for the interstitial ad unit identifier.
 * @property resolveInterstitialEligibilityUseCase Domain policy for final show eligibility.
 * @property isStackActive Returns whether the app stack is currently active.
 */
class InterstitialAdManager(
    private val application: Application,
    private val activityProvider: ForegroundActivityProvider,
    private val stateStore: InterstitialAdStateStore,
    private val getInterstitialAdUnitIdUseCase: GetInterstitialAdUnitIdUseCase,
    private val resolveInterstitialEligibilityUseCase: ResolveInterstitialEligibilityUseCase =
        ResolveInterstitialEligibilityUseCase(),
    private val wallClockMs: () -> Long = { System.currentTimeMillis() },
    private val elapsedRealtimeMs: () -> Long = { SystemClock.elapsedRealtime() },
    private val onInterstitialShown: (() -> Unit)? = null,
    private val isStackActive: () -> Boolean = { true },
) : DefaultLifecycleObserver, InterstitialAdController {

    companion object {
        private const val TAG = "RS_ADS"
        /**
         * Ten minutes, or 600,000 ms, measured on elapsed realtime so wall-clock changes cannot
         * shorten or stretch the window.
         */
        private const val SHOW_SUPPRESSION_TTL_MS = 10 * 60 * 1000L
    }

    // Resolved once at construction. A blank id makes loadAd return early, so no ad is ever
    // loaded.
    private val adUnitId: String = getInterstitialAdUnitIdUseCase.execute()
    private val playbackRecovery = FullScreenAdPlaybackRecovery(application)

    private var isEnabled = true
    private var interstitialAd: InterstitialAd? = null
    private var isLoading = false

    // Notifies playback recovery only when the showing state actually changes.
    private var isShowing = false
        set(value) {
            // Repeated writes of the same value must not reach playbackRecovery. Several paths
            // reset isShowing to false even when it already is.
            if (field == value) return
            field = value
            playbackRecovery.onShowingChanged(value)
        }
    private var afterInterstitialAction: (() -> Unit)? = null
    private var suppressedShowReason: String? = null
    private var suppressShowUntilElapsedMs: Long = 0L
    // Runs when a show never reports dismissal or failure, so the pending navigation callback
    // cannot be stranded.
    private val showWatchdog = FullScreenAdWatchdog {
        handleFullScreenAdTimeout()
    }
    private var isAppInForeground = false

    init {
        AppLog.d(TAG, "Interstitial ad unit id=$adUnitId, debug=false")
        ProcessLifecycleOwner.get().lifecycle.addObserver(this)
        // Seeds the foreground flag from the current process state, so a manager created while the
        // app is already visible can load at once. If onStart already ran during addObserver,
        // loadAd's isLoading guard prevents a second request.
        isAppInForeground = ProcessLifecycleOwner.get().lifecycle.currentState
            .isAtLeast(Lifecycle.State.STARTED)
        if (isAppInForeground) {
            loadAd()
        }
    }

    /**
     * Records the start of a station playback session for interstitial gating.
     */
    override fun recordStationPlayStart() {
        // Engagement counters only advance while the manager is enabled and the stack is active,
        // so a disabled manager leaves the stored gates untouched.
        if (isEnabled && isStackActive()) {
            stateStore.recordStationPlayStart()
        }
    }

    /**
     * Records reaching the 60-second playback threshold for the current session.
     */
    override fun recordPlayback60Seconds() {
        if (isEnabled && isStackActive()) {
            stateStore.recordPlayback60Seconds()
        }
    }

    /**
     * Suppresses the next interstitial show for a limited time window.
     *
     * @param reason Short reason tag for logs and analytics.
     */
    override fun suppressNextShow(reason: String) {
        suppressedShowReason = reason
        // Example: a call at elapsed 1,000 ms suppresses until 601,000 ms. A later call replaces
        // both the reason and the deadline.
        suppressShowUntilElapsedMs = elapsedRealtimeMs() + SHOW_SUPPRESSION_TTL_MS
        AppLog.d(TAG, "Suppressing next interstitial ad: $reason")
    }

    /**
     * Handles optional flow gating for opening car mode.
     *
     * @param sourceRoute Current route identifier before navigation.
     * @param onContinue Callback invoked if the flow should continue immediately.
     * @param carModeStartPlaybackOnOpen Whether opening car mode also starts playback.
     * @return `true` when an ad was shown or attempted to show; `false` when navigation can continue immediately.
     */
    override fun tryShowBeforeCarModeOpen(
        sourceRoute: String?,
        onContinue: () -> Unit,
        carModeStartPlaybackOnOpen: Boolean,
    ): Boolean {
        // Returning false tells the caller to continue navigation itself, because no callback has
        // been stored.
        if (!isStackActive()) {
            AppLog.d(TAG, "Skipping interstitial: trigger=car_mode_open reason=inactive_stack")
            return false
        }
        if (!isEnabled) {
            AppLog.d(TAG, "Skipping interstitial: trigger=car_mode_open reason=disabled")
            return false
        }

        // The snapshot uses wall-clock time because stored show timestamps are persisted and must
        // stay comparable across process restarts.
        val snapshot = stateStore.buildEligibilitySnapshot(wallClockMs())
        val eligible = resolveInterstitialEligibilityUseCase.executeForCarModeOpen(
            snapshot = snapshot,
            isSessionEntry = carModeStartPlaybackOnOpen,
        )
        // Computed even when eligible, but only reported when the trigger is rejected.
        val skipReason = resolveSkipReason(snapshot)
        return maybeShowInterstitialIfEligible(
            trigger = "car_mode_open",
            sourceRoute = sourceRoute,
            targetRoute = "car_mode",
            snapshot = snapshot,
            eligible = eligible,
            skipReason = skipReason,
            afterAction = onContinue,
        )
    }

    /**
     * Handles optional flow gating for opening the fullscreen player from the bottom player.
     *
     * @param onContinue Callback invoked when navigation can continue to the fullscreen player.
     * @return `true` when an ad was shown or attempted to show; `false` when navigation can continue immediately.
     */
    override fun tryShowBeforeFullscreenPlayerOpen(onContinue: () -> Unit): Boolean {
        if (!isStackActive()) {
            AppLog.d(TAG, "Skipping interstitial: trigger=fullscreen_player_open reason=inactive_stack")
            return false
        }
        if (!isEnabled) {
            AppLog.d(TAG, "Skipping interstitial: trigger=fullscreen_player_open reason=disabled")
            return false
        }

        val snapshot = stateStore.buildEligibilitySnapshot(wallClockMs())
        val eligible = resolveInterstitialEligibilityUseCase.executeForFullscreenPlayerOpen(snapshot)
        val skipReason = resolveSkipReason(snapshot)
        return maybeShowInterstitialIfEligible(
            trigger = "fullscreen_player_open",
            sourceRoute = "bottom_player",
            targetRoute = "fullscreen_player",
            snapshot = snapshot,
            eligible = eligible,
            skipReason = skipReason,
            afterAction = onContinue,
        )
    }

    /**
     * Handles optional flow gating for main bottom navigation route changes with frequency capping.
     *
     * @param sourceRoute Current route identifier before navigation.
     * @param targetRoute Route identifier that will be navigated to after the optional ad.
     * @param onContinue Callback invoked if the flow should continue immediately or after an ad completes.
     * @return `true` when an ad was shown or attempted to show; `false` when navigation can continue immediately.
     */
    override fun tryShowBeforeRouteChange(
        sourceRoute: String?,
        targetRoute: String?,
        onContinue: () -> Unit,
    ): Boolean {
        if (!isStackActive()) return false
        if (!isEnabled) return false
        // Navigations the policy does not count return silently, with no skip log or analytics
        // event.
        if (!InterstitialRoutePolicy.shouldCountNavigation(sourceRoute, targetRoute)) return false

        val snapshot = stateStore.buildEligibilitySnapshot(wallClockMs())
        val eligible = resolveInterstitialEligibilityUseCase.executeForRouteChange(
            snapshot = snapshot,
            destinationRoute = targetRoute,
        )
        val skipReason = resolveSkipReason(snapshot)

        return maybeShowInterstitialIfEligible(
            trigger = "route_transition",
            sourceRoute = sourceRoute,
            targetRoute = targetRoute,
            snapshot = snapshot,
            eligible = eligible,
            skipReason = skipReason,
            afterAction = onContinue,
        )
    }

    /**
     * Called when the application enters the foreground to start or continue interstitial loading.
     *
     * @param owner Lifecycle owner for the process lifecycle event.
     */
    override fun onStart(owner: LifecycleOwner) {
        if (!isStackActive()) return
        isAppInForeground = true
        loadAd()
    }

    /**
     * Called when the application leaves the foreground to stop pending autoloads.
     *
     * @param owner Lifecycle owner for the process lifecycle event.
     */
    override fun onStop(owner: LifecycleOwner) {
        // Only blocks future loads. A load already in flight still completes and keeps its ad.
        isAppInForeground = false
    }

    /**
     * Manual station switches do not change interstitial state.
     */
    override fun onManualStationSwitch() {
    }

    /**
     * Loads a new interstitial ad if the manager is enabled, the app stack is active, no ad is already loading, and memory allows it.
     */
    private fun loadAd() {
        // Loads only in the foreground, so no ad request is made while the app is in the
        // background.
        if (!isEnabled || !isStackActive() || !isAppInForeground) return
        if (adUnitId.isBlank() || isLoading || interstitialAd != null) return
        if (!AdSdkMemoryGuard.canStartOperation(TAG, "AdMob interstitial ad load")) return

        isLoading = true
        AppLog.d(TAG, "Loading interstitial ad.")
        try {
            InterstitialAd.load(
                application,
                adUnitId,
                AdRequest.Builder().build(),
                object : InterstitialAdLoadCallback() {
                    override fun onAdLoaded(ad: InterstitialAd) {
                        // An ad that arrives after the stack went inactive is dropped instead of
                        // cached.
                        if (!isStackActive()) {
                            interstitialAd = null
                            isLoading = false
                            return
                        }
                        interstitialAd = ad
                        isLoading = false
                        AppLog.d(TAG, "Interstitial ad loaded.")
                    }

                    override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                        if (!isStackActive()) {
                            interstitialAd = null
                            isLoading = false
                            return
                        }
                        interstitialAd = null
                        isLoading = false
                        AppLog.w(TAG, "Interstitial ad failed to load: ${loadAdError.message}")
                    }
                },
            )
        } catch (error: OutOfMemoryError) {
            isLoading = false
            AppLog.e(TAG, "Interstitial ad load disabled due to low memory.", error)
            disable()
        } catch (throwable: Throwable) {
            isLoading = false
            AppLog.e(TAG, "Interstitial ad load failed.", throwable)
        }
    }

    /**
     * Attempts to show a loaded interstitial if all eligibility and runtime safety checks pass.
     *
     * @param trigger Stable trigger identifier for analytics and logs.
     * @param sourceRoute Route identifier before transition.
     * @param targetRoute Route identifier that will be opened.
     * @param snapshot Current interstitial gating state snapshot.
     * @param eligible Domain-level eligibility decision for this trigger.
     * @param skipReason Canonical skip reason when the trigger is ineligible.
     * @param afterAction Callback invoked after dismiss or immediate skip.
     * @return `true` when an ad show flow started or was queued correctly; `false` when the navigation action should continue immediately.
     */
    private fun maybeShowInterstitialIfEligible(
        trigger: String,
        sourceRoute: String?,
        targetRoute: String?,
        snapshot: InterstitialEligibilitySnapshot,
        eligible: Boolean = resolveInterstitialEligibilityUseCase.execute(snapshot),
        skipReason: String = resolveSkipReason(snapshot),
        afterAction: (() -> Unit)? = null,
    ): Boolean {
        if (!isEnabled || !isStackActive()) return false
        if (!eligible) {
            AppLog.d(TAG, "Skipping interstitial: trigger=$trigger reason=$skipReason snapshot=$snapshot")
            AppAnalyticsTracker.logInterstitialSkipped(
                context = application,
                trigger = trigger,
                sourceRoute = sourceRoute,
                targetRoute = targetRoute,
                reason = skipReason,
            )
            return false
        }
        // Checked only after eligibility passes, so an ineligible trigger never consumes the
        // suppression marker.
        val suppressionReason = resolveActiveSuppressedShowReason()
        if (suppressionReason != null) {
            AppLog.d(TAG, "Skipping interstitial: trigger=$trigger reason=$suppressionReason")
            AppAnalyticsTracker.logInterstitialSkipped(
                context = application,
                trigger = trigger,
                sourceRoute = sourceRoute,
                targetRoute = targetRoute,
                reason = suppressionReason,
            )
            // Starts a load even though this show is skipped, so an ad is ready for the next
            // trigger.
            loadAd()
            return false
        }

        AppAnalyticsTracker.logInterstitialEligible(
            context = application,
            trigger = trigger,
            sourceRoute = sourceRoute,
            targetRoute = targetRoute,
        )
        // A null result means the show started. afterAction will then run from a full-screen
        // callback, the watchdog or disable, not here.
        when (val showSkipReason = requestShow(
            PendingShowRequest(
                trigger = trigger,
                sourceRoute = sourceRoute,
                targetRoute = targetRoute,
            ),
            afterInterstitialAction = afterAction,
        )) {
            null -> {
                return true
            }

            else -> {
                AppLog.d(TAG, "Skipping interstitial: trigger=$trigger reason=$showSkipReason")
                AppAnalyticsTracker.logInterstitialSkipped(
                    context = application,
                    trigger = trigger,
                    sourceRoute = sourceRoute,
                    targetRoute = targetRoute,
                    reason = showSkipReason,
                )
                return false
            }
        }
    }

    /**
     * Attempts to show a previously loaded interstitial ad.
     *
     * @param request Pending trigger context used for analytics and callbacks.
     * @param afterInterstitialAction Callback that must run after show dismissal or immediate show failure.
     * @return `null` when the interstitial show started successfully; otherwise a skip reason string.
     */
    private fun requestShow(
        request: PendingShowRequest,
        afterInterstitialAction: (() -> Unit)?,
    ): String? {
        if (!isEnabled || !isStackActive()) return "disabled"

        // The host is checked before the ad. When both are missing, the reason reported is
        // presentation_host_unavailable.
        val activity = activityProvider.activity?.takeIf { it.isValidAdPresentationHost() }
        val ad = interstitialAd
        if (activity == null) {
            loadAd()
            return "presentation_host_unavailable"
        }
        if (ad == null) {
            loadAd()
            return "ad_not_ready"
        }
        if (isShowing) return "already_showing"

        return if (showAd(ad, activity, request, afterInterstitialAction)) {
            null
        } else {
            "show_start_failed"
        }
    }

    /**
     * Consumes the suppression marker and returns a stable skip reason if it is still active.
     *
     * @return Skip reason when suppression is active, or `null` when no active suppression remains.
     */
    private fun resolveActiveSuppressedShowReason(): String? {
        // The marker is single-use. Any read clears it, whether it has expired or is still active.
        val reason = suppressedShowReason ?: return null
        if (elapsedRealtimeMs() >= suppressShowUntilElapsedMs) {
            suppressedShowReason = null
            suppressShowUntilElapsedMs = 0L
            return null
        }
        suppressedShowReason = null
        suppressShowUntilElapsedMs = 0L
        return "suppressed_$reason"
    }

    /**
     * Maps an eligibility snapshot into a stable fallback skip reason for logs and analytics.
     *
     * @param snapshot Current interstitial gating state snapshot.
     * @return Canonical ineligibility reason.
     */
    private fun resolveSkipReason(snapshot: InterstitialEligibilitySnapshot): String {
        val lastInterstitialAgeMs = snapshot.millisSinceLastInterstitialShown
        // 300,000 ms is five minutes and 90,000 ms is ninety seconds. The first matching reason
        // wins, so cooldown outranks a recent app-open ad.
        if (lastInterstitialAgeMs != null && lastInterstitialAgeMs < 300_000L) {
            return "interstitial_cooldown"
        }

        val lastAppOpenAgeMs = snapshot.millisSinceLastAppOpenShown
        if (lastAppOpenAgeMs != null && lastAppOpenAgeMs < 90_000L) {
            return "recent_app_open"
        }

        // Engagement means at least two browse transitions, or at least one station start together
        // with 60 seconds of playback. Example: one transition and one start without 60 s gives
        // engagement_not_reached.
        if (!(snapshot.browseRouteTransitionsInSession >= 2 ||
                (snapshot.stationPlayStartsInSession >= 1 && snapshot.hasPlayback60SecondsInSession))
        ) {
            return "engagement_not_reached"
        }
        // Returned when none of the checks here explain the rejection.
        return "unknown"
    }

    /**
     * Shows the provided interstitial ad and wires full-screen callbacks and state transitions.
     *
     * @param ad Loaded interstitial ad instance.
     * @param activity Foreground activity used as the full-screen presentation host.
     * @param request Pending trigger context for analytics and completion behavior.
     * @param afterInterstitialAction Callback that must run after show dismissal or immediate show failure.
     * @return `true` when show start was initiated; `false` when it was rejected before presentation.
     */
    private fun showAd(
        ad: InterstitialAd,
        activity: Activity,
        request: PendingShowRequest,
        afterInterstitialAction: (() -> Unit)?,
    ): Boolean {
        if (!isEnabled || !isStackActive() || isShowing) return false
        if (!AdSdkMemoryGuard.canStartOperation(TAG, "AdMob interstitial ad show")) {
            loadAd()
            return false
        }
        // The ad is cleared and isShowing set before show(), so a second trigger cannot reuse the
        // same ad instance while it is on screen.
        isShowing = true
        interstitialAd = null
        // Stored so exactly one of dismissal, show failure, timeout or disable runs it.
        this.afterInterstitialAction = afterInterstitialAction
        ad.fullScreenContentCallback = object : FullScreenContentCallback() {
            override fun onAdDismissedFullScreenContent() {
                showWatchdog.cancel()
                // With the stack inactive, state is still reset and the callback still runs so
                // navigation continues, but no new load starts.
                if (!isStackActive()) {
                    isShowing = false
                    completeAfterInterstitialAction()
                    return
                }
                isShowing = false
                completeAfterInterstitialAction()
                loadAd()
            }

            override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                showWatchdog.cancel()
                if (!isStackActive()) {
                    isShowing = false
                    completeAfterInterstitialAction()
                    return
                }
                isShowing = false
                completeAfterInterstitialAction()
                AppLog.w(TAG, "Interstitial ad failed to show: ${adError.message}")
                loadAd()
            }

            // Does not cancel the watchdog. It stays armed until dismissal or failure.
            override fun onAdShowedFullScreenContent() {
                if (!isStackActive()) return
                AppLog.d(TAG, "Interstitial ad showed: trigger=${request.trigger} target=${request.targetRoute}")
                // The cooldown timestamp is written only when the ad actually appears, not when
                // the show is requested.
                stateStore.recordInterstitialShown(wallClockMs())
                AppAnalyticsTracker.logInterstitialShown(
                    context = application,
                    trigger = request.trigger,
                    sourceRoute = request.sourceRoute,
                    targetRoute = request.targetRoute,
                )
                onInterstitialShown?.invoke()
            }

            override fun onAdClicked() {
                suppressReturnAds(
                    context = application,
                    reason = "admob_interstitial_click",
                )
            }
        }
        // The watchdog is armed before show(), so a show that never calls back is still reset.
        return try {
            showWatchdog.arm()
            ad.show(activity)
            true
        } catch (error: OutOfMemoryError) {
            showWatchdog.cancel()
            // The callback is dropped rather than run: the caller gets false and continues
            // navigation itself, so it must not run twice.
            this.afterInterstitialAction = null
            isShowing = false
            AppLog.e(TAG, "Interstitial ad show disabled due to low memory.", error)
            disable()
            false
        } catch (throwable: Throwable) {
            showWatchdog.cancel()
            this.afterInterstitialAction = null
            isShowing = false
            AppLog.e(TAG, "Interstitial ad failed to show.", throwable)
            loadAd()
            false
        }
    }

    /**
     * Clears the current interstitial caches, callbacks, and lifecycle registrations.
     */
    override fun disable() {
        // Runs before the isEnabled check, so repeat calls still cancel playback recovery.
        playbackRecovery.cancel()
        if (!isEnabled) return
        isEnabled = false
        showWatchdog.cancel()
        interstitialAd = null
        isLoading = false
        isShowing = false
        isAppInForeground = false
        suppressedShowReason = null
        suppressShowUntilElapsedMs = 0L
        // After removal, onStart no longer fires, so nothing reloads once disabled.
        ProcessLifecycleOwner.get().lifecycle.removeObserver(this)
        // A navigation that was waiting on an ad continues instead of being lost.
        completeAfterInterstitialAction()
    }

    /**
     * Clears the pending after-interstitial callback slot and runs the callback, if any.
     */
    private fun completeAfterInterstitialAction() {
        val action = afterInterstitialAction ?: return
        // The slot is cleared before invoking, so a callback that re-enters this path cannot run
        // the action twice.
        afterInterstitialAction = null
        action.invoke()
    }

    private fun handleFullScreenAdTimeout() {
        // Playback recovery is cancelled even when the manager is disabled or the stack is
        // inactive.
        playbackRecovery.cancel()
        if (!isEnabled || !isStackActive()) return
        AppLog.w(TAG, "Interstitial ad watchdog timeout; resetting fullscreen ad state.")
        // Drops any cached ad before recovering, so the reload that follows starts from an empty
        // slot.
        interstitialAd = null
        isShowing = false
        completeAfterInterstitialAction()
        recoverFromStuckFullScreenAd(
            application = application,
            reason = "interstitial_watchdog_timeout",
        )
        loadAd()
    }

    private data class PendingShowRequest(
        val trigger: String,
        val sourceRoute: String?,
        val targetRoute: String?,
    )
}
