/*
 * Pins the rules of the interstitial use cases with concrete snapshots: how much engagement a
 * route change needs, how long after the last interstitial or app-open ad another may show, the
 * first-time exceptions, when the session-entry placement re-arms, and which provider each country
 * gets. snapshot defaults to no engagement and no earlier ads, so each check varies only the
 * fields it names.
 */
package com.garrorel.pcradio.domain.ads

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class InterstitialPacingTest {
    private val eligibility = ResolveInterstitialEligibilityUseCase()

    private fun snapshot(
        transitions: Int = 0,
        playStarts: Int = 0,
        played60s: Boolean = false,
        sinceInterstitial: Long? = null,
        sinceAppOpen: Long? = null,
    ) = InterstitialEligibilitySnapshot(transitions, playStarts, played60s, sinceInterstitial, sinceAppOpen)

    @Test
    fun routeChangeNeedsEngagementAndCooldowns() {
        // Engagement is two transitions, or one play start that also reached 60 seconds; one
        // transition alone, or a short play, is not enough.
        assertFalse(eligibility.executeForRouteChange(snapshot(transitions = 1), "history"))
        assertTrue(eligibility.executeForRouteChange(snapshot(transitions = 2), "history"))
        assertFalse(eligibility.executeForRouteChange(snapshot(playStarts = 1), "history"))
        assertTrue(eligibility.executeForRouteChange(snapshot(playStarts = 1, played60s = true), "history"))
        // 5 min after an interstitial, 90 s after an app-open ad; both limits are exclusive.
        assertFalse(eligibility.executeForRouteChange(snapshot(transitions = 2, sinceInterstitial = 299_999L), "history"))
        assertTrue(eligibility.executeForRouteChange(snapshot(transitions = 2, sinceInterstitial = 300_000L), "history"))
        assertFalse(eligibility.executeForRouteChange(snapshot(transitions = 2, sinceAppOpen = 89_999L), "history"))
        assertTrue(eligibility.executeForRouteChange(snapshot(transitions = 2, sinceAppOpen = 90_000L), "history"))
    }

    @Test
    fun firstTransitionToFavoritesAndSessionEntrySkipEngagementButNotPacing() {
        // favorites is let through after a single transition, but an app-open ad one second
        // earlier still blocks it.
        assertTrue(eligibility.executeForRouteChange(snapshot(transitions = 1), "favorites"))
        assertFalse(eligibility.executeForRouteChange(snapshot(transitions = 1, sinceAppOpen = 1_000L), "favorites"))
        // Session entry needs no engagement at all, yet an interstitial 60 seconds before still
        // blocks it.
        assertTrue(eligibility.executeForSessionEntry(snapshot()))
        assertFalse(eligibility.executeForSessionEntry(snapshot(sinceInterstitial = 60_000L)))
        // Opening car mode qualifies only when it is also the session entry.
        assertTrue(eligibility.executeForCarModeOpen(snapshot(), isSessionEntry = true))
        assertFalse(eligibility.executeForCarModeOpen(snapshot(), isSessionEntry = false))
    }

    @Test
    fun sessionEntryPlacementIsReArmedOnlyAfterThirtyMinutesInBackground() {
        val placement = ConsumeSessionEntryPlacementUseCase()
        // The placement starts armed and is spent by its first consume.
        assertTrue(placement.consume())
        assertFalse(placement.consume())
        // A background at 0 and a foreground at 29 minutes is under 30 minutes, so nothing
        // re-arms.
        placement.onBackground(0L)
        placement.onForeground(29L * 60_000L)
        assertFalse(placement.consume())
        // A foreground without a new background does not re-arm.
        placement.onForeground(31L * 60_000L)
        assertFalse(placement.consume())
        // From 1000 ms to 1 801 000 ms is exactly 30 minutes, which is enough, so this limit is
        // inclusive.
        placement.onBackground(1_000L)
        placement.onForeground(1_000L + 30L * 60_000L)
        assertTrue(placement.consume())
    }

    @Test
    fun adProviderIsYandexOnlyForRussia() {
        val resolve = ResolveAdProviderUseCase()
        // Country matching ignores case, and a null country falls back to ADMOB like any code
        // other than RU.
        assertEquals(AdProviderKind.YANDEX, resolve.execute("RU"))
        assertEquals(AdProviderKind.YANDEX, resolve.execute("ru"))
        assertEquals(AdProviderKind.ADMOB, resolve.execute("UA"))
        assertEquals(AdProviderKind.ADMOB, resolve.execute(null))
    }
}
