package com.garrorel.pcradio

import android.os.Looper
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
        shadowOf(Looper.getMainLooper()).idle()
        val collector = AdProviderCollector(app)

        // UNRESOLVED is ignored, and the app's ads-enabled rule keeps a resolved provider off.
        collector.emit(AdProviderKind.UNRESOLVED)
        collector.emit(AdProviderKind.ADMOB)
        assertFalse(app.adsInitialized)
        assertEquals(AdProviderKind.UNRESOLVED, app.activeAdsProvider)

        // A geo refresh to another provider tears the AdMob stack down and builds the Yandex one.
        app.initializeAds(AdProviderKind.ADMOB)
        app.adsInitialized = true
        app.recreateAdsAfterGeoRefresh(AdProviderKind.YANDEX, "foreground")
        assertTrue(app.adsInitialized)
        assertEquals(AdProviderKind.YANDEX, app.activeAdsProvider)

        // Premium switches ads off; losing it again rechecks and, with ads not enabled, keeps them off.
        PremiumStateCollector(app).emit(true)
        assertFalse(app.adsInitialized)
        assertEquals(AdProviderKind.UNRESOLVED, app.activeAdsProvider)
        PremiumStateCollector(app).emit(false)
        assertFalse(app.adsInitialized)
    }
}
