/*
 * Checks the in-app review prompt rule. The prompt needs at least three sessions, an install older
 * than a day, three minutes of listening, and either a favourite action or three station switches.
 * Even then it stays hidden if it was already launched, is deferred past now, or was shown within
 * the 30-day cooldown.
 */
package com.garrorel.pcradio.domain.review

import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class InAppReviewPromptTest {
    private val day = 86_400_000L
    // The values InAppReviewViewModelFactory passes: one day installed, 30-day cooldown, defer honoured.
    private val shouldShow = ShouldShowInAppReviewPromptUseCase(day, 30 * day, true)
    private val now = 100 * day
    /**
     * This state meets every condition: installed two days ago, 180 000 ms (three minutes) of
     * listening, and a favourite action.
     */
    private val ready = InAppReviewPromptState(now - 2 * day, 180_000L, 0, true, 0L, 0L, false)

    private fun state(
        installTimeMs: Long = ready.installTimeMs,
        listeningMs: Long = ready.totalListeningMs,
        switches: Int = ready.stationSwitchCount,
        favorite: Boolean = ready.hasFavoriteAction,
        lastShownMs: Long = 0L,
        deferredUntilMs: Long = 0L,
        launched: Boolean = false,
    ) = InAppReviewPromptState(installTimeMs, listeningMs, switches, favorite, lastShownMs, deferredUntilMs, launched)

    @Test
    fun promptNeedsSessionsAgeListeningAndEngagement() {
        assertTrue(shouldShow(now, 3, ready))
        assertFalse(shouldShow(now, 2, ready))
        // An install one millisecond short of a day is still too new.
        assertFalse(shouldShow(now, 3, state(installTimeMs = now - day + 1)))
        // An install time of 0 does not qualify, even though it lies far more than a day back.
        assertFalse(shouldShow(now, 3, state(installTimeMs = 0L)))
        assertFalse(shouldShow(now, 3, state(listeningMs = 179_999L)))
        assertFalse(shouldShow(now, 3, state(favorite = false, switches = 2)))
        assertTrue(shouldShow(now, 3, state(favorite = false, switches = 3)))
    }

    @Test
    fun launchedDeferredOrRecentlyShownPromptIsHeldBack() {
        assertFalse(shouldShow(now, 3, state(launched = true)))
        assertFalse(shouldShow(now, 3, state(deferredUntilMs = now + 1)))
        assertFalse(shouldShow(now, 3, state(lastShownMs = now - 29 * day)))
        // Exactly 30 days after the last showing is enough, so the cooldown boundary is inclusive.
        assertTrue(shouldShow(now, 3, state(lastShownMs = now - 30 * day)))
    }
}
