/*
 * Robolectric tests of the premium screen on a fixed 411×891 dp xxhdpi screen with native
 * graphics, so that layout bounds and drawn pixels are real. The first checks that the
 * payments-unavailable message does not cover the subscription terms and that a purchase through
 * PremiumSubscriptionViewModel fails as billing unavailable, leaving the cached status unpaid. The
 * second catches the message after its fade-in and checks that it sits above the bottom player
 * with a text-to-surface contrast of at least 4.5.
 */
package com.garrorel.pcradio.ui.screens

import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.luminance
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.text.TextLayoutResult
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import com.garrorel.pcradio.PCRadioApp
import com.garrorel.pcradio.ScreenDriver
import com.garrorel.pcradio.domain.premium.PremiumPurchaseFailure
import com.garrorel.pcradio.viewmodel.PremiumSubscriptionViewModel
import com.garrorel.pcradio.viewmodel.PremiumSubscriptionViewModelFactory
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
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
        // Lays the screen out first, so that the bounds read from the nodes reflect a real layout.
        val message = driver.await(text = "Payments are not available on this device.").boundsInWindow
        // The message leaves the subscription terms readable, on the start's screen size too.
        val terms = driver.await(text = "Subscription terms").boundsInWindow
        // The failure message prints both rectangles.
        assertFalse("$message over $terms", message.overlaps(terms))
        driver.await(tag = "premium_year_plan_button")

        // A purchase started through the screen's view model is refused the same way.
        val viewModel = ViewModelProvider(ViewModelStore(), PremiumSubscriptionViewModelFactory(app.premiumBillingRepository))[PremiumSubscriptionViewModel::class.java]
        viewModel.startPurchase("year_radio_subscribe")
        driver.awaitThat { viewModel.uiState.value.error != null }
        assertEquals(PremiumPurchaseFailure.BILLING_UNAVAILABLE, viewModel.uiState.value.error)
        // The cached premium status must stay false after the refused purchase.
        assertFalse(app.premiumBillingRepository.readCachedPremiumStatus())
        driver.close()
    }

    @Test
    fun thePaymentsMessageShowsWholeAboveTheBottomPlayerInReadableColours() {
        // Caught once it has faded in: it goes after a few seconds.
        val driver = ScreenDriver.launch(route = "premium", settleMillis = 0)
        driver.await(text = "Payments are not available on this device.")
        driver.settle(500)
        val message = driver.await(text = "Payments are not available on this device.")
        val bounds = message.boundsInWindow
        // The message's parent node stands for the snackbar, whose bottom must not go below the
        // top of the bottom player.
        val snackbar = message.parent!!.boundsInWindow
        val player = driver.await(tag = "bottom_player_bar_surface").boundsInWindow
        assertTrue("$snackbar under $player", snackbar.bottom <= player.top)
        // Its text stands out from the surface beside it.
        val text = mutableListOf<TextLayoutResult>().also { message.config[SemanticsActions.GetTextLayoutResult].action!!(it) }.single().layoutInput.style.color
        val decor = driver.activity.window.decorView
        // Draws the whole decor view into an ARGB bitmap, so the colour on screen can be sampled.
        val screen = Bitmap.createBitmap(decor.width, decor.height, Bitmap.Config.ARGB_8888).also { decor.draw(Canvas(it)) }
        // The pixel 4 px left of the text, at its vertical centre, is taken as the surface behind
        // the text.
        val surface = Color(screen.getPixel(bounds.left.toInt() - 4, bounds.center.y.toInt()))
        // The WCAG contrast ratio is (lighter + 0.05) / (darker + 0.05). For example, white on
        // black gives (1 + 0.05) / (0 + 0.05) = 21, and 4.5 is WCAG's minimum for normal text.
        val contrast = (maxOf(text.luminance(), surface.luminance()) + 0.05f) / (minOf(text.luminance(), surface.luminance()) + 0.05f)
        assertTrue("$text on $surface", contrast >= 4.5f)
        driver.close()
    }
}
