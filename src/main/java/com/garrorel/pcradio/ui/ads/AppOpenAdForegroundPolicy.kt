/*
 * Holds one pure decision function with no state of its own; callers pass every timestamp on each
 * call. The checks run in a fixed order, and the first one that fails returns false.
 */
package com.garrorel.pcradio.ui.ads

object AppOpenAdForegroundPolicy {
    /**
     * Decides whether the app-open ad shows on return to foreground; a null timestamp means the
     * event has not happened.
     */
    fun shouldShowOnForeground(
        hasEnteredForegroundOnce: Boolean,
        lastBackgroundedElapsedMs: Long?,
        nowElapsedMs: Long,
        lastAdShownElapsedMs: Long?,
        suppressNextForegroundAd: Boolean,
        firstForegroundAtWallClockMs: Long,
        lastAppBackgroundedAtWallClockMs: Long?,
        nowWallClockMs: Long,
        lastAppOpenShownAtWallClockMs: Long?,
        fullscreenAdBlockUntilWallClockMs: Long?,
        lastInterstitialShownAtWallClockMs: Long?,
    ): Boolean {
        // Suppression wins over every timing rule.
        if (suppressNextForegroundAd) return false
        // Blocks until 90 s after the last interstitial.
        if (lastInterstitialShownAtWallClockMs != null &&
            nowWallClockMs - lastInterstitialShownAtWallClockMs < 90_000L
        ) {
            return false
        }
        // A block deadline still ahead rejects; at exactly the deadline the ad may show, because
        // the test is strict.
        if (fullscreenAdBlockUntilWallClockMs != null && nowWallClockMs < fullscreenAdBlockUntilWallClockMs) {
            return false
        }
        // Never within 60 s of the first foreground.
        if (nowWallClockMs - firstForegroundAtWallClockMs < 60_000L) return false
        // The elapsed-clock gap counts only after a first foreground; before that it is null and
        // the wall clock alone decides.
        val backgroundElapsedMs = lastBackgroundedElapsedMs
            ?.takeIf { hasEnteredForegroundOnce }
            ?.let { nowElapsedMs - it }
        val backgroundWallClockMs = lastAppBackgroundedAtWallClockMs?.let { nowWallClockMs - it }
        // The time in background is the larger of the two clocks' readings; 10 s and 45 s give
        // 45 s, which passes the 30 s floor. With neither known, it does not show.
        val backgroundMs = listOfNotNull(backgroundElapsedMs, backgroundWallClockMs).maxOrNull()
            ?: return false
        // For example, 29_999 ms fails and 30_000 ms passes. A wall clock set back gives a
        // negative gap, which also fails when it is the only reading.
        if (backgroundMs < 30_000L) return false
        // The last ad shown in this process and the last app-open show must each be at least
        // 3 minutes back.
        if (lastAdShownElapsedMs != null && nowElapsedMs - lastAdShownElapsedMs < 180_000L) {
            return false
        }
        // The bound is inclusive: exactly 180 s since the last app-open show passes, and 179 s
        // fails.
        return lastAppOpenShownAtWallClockMs == null ||
            nowWallClockMs - lastAppOpenShownAtWallClockMs >= 180_000L
    }
}
