package com.garrorel.pcradio.ui.screens

import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import com.garrorel.pcradio.PCRadioApp
import com.garrorel.pcradio.ScreenDriver
import com.garrorel.pcradio.domain.premium.PremiumPurchaseFailure
import com.garrorel.pcradio.viewmodel.PremiumSubscriptionViewModel
import com.garrorel.pcradio.viewmodel.PremiumSubscriptionViewModelFactory
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class PremiumSubscriptionScreenTest {
    private val app = RuntimeEnvironment.getApplication() as PCRadioApp

    @Test
    fun aPurchaseOnThePremiumScreenIsRefusedAndTheAppStaysUnpaid() {
        // The billing library answers that payments are unavailable: the plans show without
        // prices and the screen says so.
        val driver = ScreenDriver.launch(route = "premium")
        driver.layOut()
        val message = driver.await(text = "Payments are not available on this device.").boundsInWindow
        // The message leaves the subscription terms readable, on the start's screen size too.
        val terms = driver.await(text = "Subscription terms").boundsInWindow
        assertFalse("$message over $terms", message.overlaps(terms))
        driver.await(tag = "premium_year_plan_button")

        // A purchase started through the screen's view model is refused the same way.
        val viewModel = ViewModelProvider(ViewModelStore(), PremiumSubscriptionViewModelFactory(app.premiumBillingRepository))[PremiumSubscriptionViewModel::class.java]
        viewModel.startPurchase("year_radio_subscribe")
        driver.awaitThat { viewModel.uiState.value.error != null }
        assertEquals(PremiumPurchaseFailure.BILLING_UNAVAILABLE, viewModel.uiState.value.error)
        assertFalse(app.premiumBillingRepository.readCachedPremiumStatus())
        driver.close()
    }
}
