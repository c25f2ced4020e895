/*
 * Builds PremiumBillingRepositoryImpl under Robolectric, where no billing store answers, and
 * checks that purchase, restore and product loading all fail without throwing and that no premium
 * status is cached afterwards. A preferences file named by a random UUID keeps the status store
 * apart from other runs, and the SupervisorJob on Dispatchers.IO stops one failing child coroutine
 * from cancelling the shared scope.
 */
package com.garrorel.pcradio.data.premium

import androidx.datastore.preferences.core.PreferenceDataStoreFactory
import com.garrorel.pcradio.domain.premium.PremiumPurchaseFailure
import com.garrorel.pcradio.domain.premium.PremiumPurchaseResult
import java.io.File
import java.util.UUID
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class PremiumBillingRepositoryTest {
    @Test
    fun aPurchaseWithoutAStoreIsAnsweredUnpaid() = runBlocking {
        val app = RuntimeEnvironment.getApplication()
        val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
        // The lambda hands the repository this set-up activity each time it asks for one.
        val activity = Robolectric.buildActivity(android.app.Activity::class.java).setup().get()
        val repository = PremiumBillingRepositoryImpl(
            app,
            { activity },
            PremiumStatusStore(
                PreferenceDataStoreFactory.create { File(app.filesDir, "premium-${UUID.randomUUID()}.preferences_pb") },
                PremiumStatusStartupStorage(app),
                scope,
            ),
            scope,
        )

        // The 20-second limit turns a hang in the billing connection into a test failure instead
        // of a stuck run.
        withTimeout(20_000) {
            assertEquals(
                PremiumPurchaseResult.Failed(PremiumPurchaseFailure.BILLING_UNAVAILABLE),
                repository.startPurchase("year_radio_subscribe"),
            )
            assertTrue(repository.restorePurchases() is PremiumPurchaseResult.Failed)
            assertTrue(repository.loadProducts().isEmpty())
        }
        // Read outside the timeout: after the failed calls the cache still reports no premium and
        // no expiration.
        assertFalse(repository.readCachedPremiumStatus())
        assertNull(repository.readCachedPremiumExpirationMillis())
    }
}
