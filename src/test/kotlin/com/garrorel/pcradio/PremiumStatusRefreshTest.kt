/*
 * Forces a premium status refresh in the Robolectric app, where the store cannot answer. The test
 * checks that the failure leaves premium off in the app, the ad flag and the cache, and that an
 * unforced request right after runs no new refresh.
 */
package com.garrorel.pcradio

import android.os.Looper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PremiumStatusRefreshTest {
    @Test
    fun aRefreshWithoutTheStoreFailsKeepsPremiumOffAndWaitsAnHour() {
        val app = RuntimeEnvironment.getApplication() as PCRadioApp
        app.requestPremiumStatusRefresh(force = true)
        val deadline = System.currentTimeMillis() + 20_000
        // Loops while no refresh time is recorded yet or one is still running, idling the looper
        // every 20 ms; check fails after 20 s.
        while (app.lastPremiumStatusRefreshElapsedMs == 0L || app.isPremiumStatusRefreshInProgress) {
            check(System.currentTimeMillis() < deadline) { "premium refresh did not finish" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }

        assertFalse(app.lastPremiumStatusRefreshSucceeded)
        assertFalse(app.isPremiumActiveForAds)
        assertFalse(app.premiumBillingRepository.readCachedPremiumStatus())
        // A refresh just ran, so the next one is not due; an unforced request only reschedules it.
        assertFalse(app.isPremiumStatusRefreshDue())
        val lastRefresh = app.lastPremiumStatusRefreshElapsedMs
        app.requestPremiumStatusRefresh(force = false)
        shadowOf(Looper.getMainLooper()).idle()
        // An unchanged timestamp shows that no refresh ran.
        assertEquals(lastRefresh, app.lastPremiumStatusRefreshElapsedMs)
    }
}
