/*
 * Checks when a saved navigation route is restored: within 15 minutes for a free user and within a
 * day for premium. The time is counted from the backgrounded moment when one is set, and from the
 * save time otherwise. A blank route, a save time in the future, a zero save time or a missing
 * state is neither restored nor reported as expired.
 */
package com.garrorel.pcradio.domain.session

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class SessionNavigationRestoreTest {
    private val restore = ResolveSessionNavigationRestoreUseCase()
    private val minute = 60_000L

    private fun state(savedAtMs: Long, backgroundedAtMs: Long = 0L, route: String = "favorites") =
        SessionNavigationState(route, savedAtMs, backgroundedAtMs, null, 0, null, null)

    @Test
    fun routeIsRestoredWithinFifteenMinutesOrADayForPremium() {
        val saved = state(savedAtMs = 1_000L)
        assertEquals("favorites", restore.resolve(saved, 1_000L + 14 * minute, isPremium = false))
        // Exactly 15 minutes is already too late, so the window excludes its end.
        assertNull(restore.resolve(saved, 1_000L + 15 * minute, isPremium = false))
        assertTrue(restore.isExpired(saved, 1_000L + 15 * minute, isPremium = false))
        assertEquals("favorites", restore.resolve(saved, 1_000L + 23 * 60 * minute, isPremium = true))
        assertNull(restore.resolve(saved, 1_000L + 24 * 60 * minute, isPremium = true))
    }

    @Test
    fun backgroundTimeWinsAndInvalidStatesAreNeitherRestoredNorExpired() {
        val backgrounded = state(savedAtMs = 1_000L, backgroundedAtMs = 10 * minute)
        // Ten minutes after backgrounding is inside the window, even though twenty minutes have
        // passed since the save.
        assertEquals("favorites", restore.resolve(backgrounded, 20 * minute, isPremium = false))
        assertNull(restore.resolve(state(savedAtMs = 1_000L, route = " "), 2_000L, isPremium = false))
        assertNull(restore.resolve(state(savedAtMs = 5_000L), 1_000L, isPremium = false))
        assertFalse(restore.isExpired(state(savedAtMs = 0L), 100 * minute, isPremium = false))
        assertFalse(restore.isExpired(null, 100 * minute, isPremium = false))
    }
}
