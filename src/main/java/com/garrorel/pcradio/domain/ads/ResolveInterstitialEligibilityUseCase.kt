/*
 * Decides whether an interstitial may show at several triggers by combining an engagement
 * threshold with pacing cooldowns read from a snapshot. Session entry, including a car-mode open
 * on session entry, checks pacing only. Route changes, fullscreen player opens and other car-mode
 * opens go through execute, which checks engagement first and then pacing. Pacing fails if the
 * last interstitial showed under five minutes ago or the last app-open ad under 90 seconds ago,
 * and an unknown (null) time never blocks.
 */
package com.garrorel.pcradio.domain.ads

class ResolveInterstitialEligibilityUseCase {
    fun executeForSessionEntry(snapshot: InterstitialEligibilitySnapshot): Boolean {
        if (!isPacingEligible(snapshot, INTERSTITIAL_SESSION_COOLDOWN_MS, APP_OPEN_COOLDOWN_MS)) {
            return false
        }

        return true
    }

    fun executeForRouteChange(
        snapshot: InterstitialEligibilitySnapshot,
        destinationRoute: String?
    ): Boolean {
        // Opening favorites after exactly one browse transition skips the engagement threshold,
        // which would otherwise require two transitions, and checks pacing only.
        if (
            destinationRoute == "favorites" &&
            snapshot.browseRouteTransitionsInSession == 1
        ) {
            return isPacingEligible(snapshot, INTERSTITIAL_COOLDOWN_MS, APP_OPEN_COOLDOWN_MS)
        }

        return execute(snapshot)
    }

    fun executeForCarModeOpen(
        snapshot: InterstitialEligibilitySnapshot,
        isSessionEntry: Boolean
    ): Boolean =
        if (isSessionEntry) {
            executeForSessionEntry(snapshot)
        } else {
            execute(snapshot)
        }

    fun executeForFullscreenPlayerOpen(snapshot: InterstitialEligibilitySnapshot): Boolean =
        execute(snapshot)

    fun execute(snapshot: InterstitialEligibilitySnapshot): Boolean {
        if (!isRouteTransitionEngagementThresholdReached(snapshot)) {
            return false
        }

        if (!isPacingEligible(snapshot, INTERSTITIAL_COOLDOWN_MS, APP_OPEN_COOLDOWN_MS)) {
            return false
        }

        return true
    }

    /**
     * Engagement is reached after at least two browse transitions, or after at least one station
     * play together with 60 seconds of playback in the session; one transition plus a short play
     * is not enough.
     */
    private fun isRouteTransitionEngagementThresholdReached(snapshot: InterstitialEligibilitySnapshot): Boolean =
        snapshot.browseRouteTransitionsInSession >= 2 ||
            (snapshot.stationPlayStartsInSession >= 1 && snapshot.hasPlayback60SecondsInSession)

    private fun isPacingEligible(
        snapshot: InterstitialEligibilitySnapshot,
        interstitialCooldownMs: Long,
        appOpenCooldownMs: Long
    ): Boolean =
        isPacingEligible(
            millisSinceLastInterstitialShown = snapshot.millisSinceLastInterstitialShown,
            millisSinceLastAppOpenShown = snapshot.millisSinceLastAppOpenShown,
            interstitialCooldownMs = interstitialCooldownMs,
            appOpenCooldownMs = appOpenCooldownMs
        )

    /**
     * Takes raw durations, so it works without a snapshot. The interstitial cooldown is checked
     * before the app-open cooldown, and failing either one returns false.
     */
    fun isPacingEligible(
        millisSinceLastInterstitialShown: Long?,
        millisSinceLastAppOpenShown: Long?,
        interstitialCooldownMs: Long,
        appOpenCooldownMs: Long
    ): Boolean {
        if (isWithinCooldown(millisSinceLastInterstitialShown, interstitialCooldownMs)) {
            return false
        }

        if (isWithinCooldown(millisSinceLastAppOpenShown, appOpenCooldownMs)) {
            return false
        }

        return true
    }

    /**
     * A null time means nothing was shown, so it never blocks. Example: 120000 ms since the last
     * app-open ad with a 90000 ms cooldown is outside the cooldown, while 60000 ms is within it.
     */
    private fun isWithinCooldown(
        millisSinceLastShown: Long?,
        cooldownMs: Long
    ): Boolean =
        millisSinceLastShown != null && millisSinceLastShown < cooldownMs

    private companion object {
        /**
         * The session-entry and regular cooldowns are both 300000 ms but are separate constants,
         * so changing one leaves the other path as it is.
         */
        const val INTERSTITIAL_SESSION_COOLDOWN_MS = 5L * 60L * 1_000L
        const val INTERSTITIAL_COOLDOWN_MS = 5L * 60L * 1_000L
        const val APP_OPEN_COOLDOWN_MS = 90L * 1_000L
    }
}
