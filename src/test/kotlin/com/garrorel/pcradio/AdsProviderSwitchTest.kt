/*
 * Checks, on the running PCRadioApp under Robolectric, how the ad stack follows provider
 * emissions, a geo refresh and premium changes. Providers are fed through AdProviderCollector, and
 * the provider is swapped with recreateAdsAfterGeoRefresh. A purchase then goes through the
 * billing repository's purchase callback, and the test polls the main looper until the app reports
 * premium. All steps share one app instance and run in order, so each assertion sees the state the
 * step before it left.
 */
package com.garrorel.pcradio

import android.os.Looper
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.garrorel.pcradio.domain.ads.AdProviderKind
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AdsProviderSwitchTest {
    private val app = RuntimeEnvironment.getApplication() as PCRadioApp

    @Test
    fun providerEmissionsSwitchAndPremiumTearDownTheAdStack() = runBlocking {
        // Drains work already queued on the main looper, so the emissions below don't interleave
        // with startup tasks.
        shadowOf(Looper.getMainLooper()).idle()
        val collector = AdProviderCollector(app)

        // UNRESOLVED is ignored, and the app's ads-enabled rule keeps a resolved provider off.
        collector.emit(AdProviderKind.UNRESOLVED)
        collector.emit(AdProviderKind.ADMOB)
        assertFalse(app.adsInitialized)
        assertEquals(AdProviderKind.UNRESOLVED, app.activeAdsProvider)

        // A geo refresh to another provider tears the AdMob stack down and builds the Yandex one.
        app.initializeAds(AdProviderKind.ADMOB)
        // The flag is set directly, so the refresh starts with ads marked initialized whatever
        // initializeAds left behind.
        app.adsInitialized = true
        app.recreateAdsAfterGeoRefresh(AdProviderKind.YANDEX, "foreground")
        assertTrue(app.adsInitialized)
        assertEquals(AdProviderKind.YANDEX, app.activeAdsProvider)

        // A subscription the store reports (billing's own purchase callback) switches ads off;
        // losing premium again rechecks and, with ads not enabled, keeps them off.
        val purchase = """{"productId":"year_radio_subscribe","purchaseTime":${System.currentTimeMillis()},"purchaseState":0,"purchaseToken":"t","acknowledged":true}"""
        app.premiumBillingRepository.onPurchasesUpdated(
            BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.OK).build(),
            mutableListOf(Purchase(purchase, "signature")),
        )
        // Premium is applied asynchronously, so the loop idles the looper every 20 ms for at most
        // 10 s; on timeout the assertion below fails.
        val deadline = System.currentTimeMillis() + 10_000
        while (!app.isPremiumActiveForAds && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        assertTrue(app.isPremiumActiveForAds)
        assertFalse(app.adsInitialized)
        assertEquals(AdProviderKind.UNRESOLVED, app.activeAdsProvider)
        // PremiumStateCollector is fed false directly, standing for premium being lost.
        PremiumStateCollector(app).emit(false)
        assertFalse(app.adsInitialized)
    }
}
