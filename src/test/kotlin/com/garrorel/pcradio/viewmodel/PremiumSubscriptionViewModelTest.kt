/*
 * Checks PremiumSubscriptionViewModel when the billing repository gets no answer from a store. In
 * that case no plan is offered, purchase and restore both fail with BILLING_UNAVAILABLE, and
 * premium stays off. The repository and its status store share one IO scope and get a started
 * Robolectric activity for purchase flows. They persist to a freshly named DataStore file, so no
 * earlier premium status is read.
 */
package com.garrorel.pcradio.viewmodel

import android.app.Activity
import androidx.datastore.preferences.core.PreferenceDataStoreFactory
import com.garrorel.pcradio.data.premium.PremiumBillingRepositoryImpl
import com.garrorel.pcradio.data.premium.PremiumStatusStartupStorage
import com.garrorel.pcradio.data.premium.PremiumStatusStore
import com.garrorel.pcradio.domain.premium.PremiumPurchaseFailure
import java.io.File
import java.util.UUID
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class PremiumSubscriptionViewModelTest {
    @Test
    fun aPurchaseIsRefusedUnpaidAndPremiumStaysOff() {
        val app = RuntimeEnvironment.getApplication()
        // SupervisorJob keeps one failed child from cancelling the rest of the scope shared by the
        // store and billing.
        val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val billing = PremiumBillingRepositoryImpl(
            app,
            { activity },
            PremiumStatusStore(
                PreferenceDataStoreFactory.create { File(app.filesDir, "premium-${UUID.randomUUID()}.preferences_pb") },
                PremiumStatusStartupStorage(app),
                scope,
            ),
            scope,
        )
        val vm = PremiumSubscriptionViewModelFactory(billing).create(PremiumSubscriptionViewModel::class.java)
        waitUntil { !vm.uiState.value.isLoading }
        // No store answers, so no plan can be bought and the cards show placeholders.
        assertFalse(vm.uiState.value.hasAvailablePlans)
        // Clears whatever error the loading left, so the wait below can only end on the purchase's
        // error.
        vm.consumeError()

        vm.startPurchase("year_radio_subscribe")
        waitUntil { vm.uiState.value.error != null }
        assertEquals(PremiumPurchaseFailure.BILLING_UNAVAILABLE, vm.uiState.value.error)
        assertFalse(vm.uiState.value.isPremiumActive)

        vm.consumeError()
        // Cleared again so that the error checked next comes from the restore.
        vm.restorePurchases()
        waitUntil { !vm.uiState.value.isRestoreInProgress }
        assertEquals(PremiumPurchaseFailure.BILLING_UNAVAILABLE, vm.uiState.value.error)
        // A failed restore sets no restore message.
        assertNull(vm.uiState.value.restoreMessage)
        assertFalse(vm.uiState.value.isPremiumActive)
    }
}
