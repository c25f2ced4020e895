/*
 * Verifies that AdGeoRepository picks the ad provider from the country the test server reports for
 * the caller's IP: RU gives YANDEX, while DE and US give ADMOB, and AdUnitIdsRepositoryImpl
 * follows whichever provider is chosen. A resolved country is cached, so a new repository over the
 * same context reuses it until resolveProvider is forced.
 */
package com.garrorel.pcradio.data.ads

import com.garrorel.pcradio.data.NetworkModule
import com.garrorel.pcradio.data.StationRepository
import com.garrorel.pcradio.data.network.TestCatalogServer
import com.garrorel.pcradio.domain.ads.AdProviderKind
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class AdGeoRepositoryTest {
    private val context = RuntimeEnvironment.getApplication()
    /**
     * initializeNetwork returns the server handle, through which the tests set the country it
     * reports.
     */
    private val server = TestCatalogServer.initializeNetwork(context)

    /**
     * A new instance per call means a second one starts without in-memory state and has to rely on
     * the cache.
     */
    private fun newRepository() = AdGeoRepository(context, StationRepository(NetworkModule.pcRadioApi))

    @Test
    fun theAdProviderFollowsTheCountryTheServerFindsForTheIp() = runBlocking {
        val repository = newRepository()
        server.setCountryByIp("RU")
        assertEquals(AdProviderKind.YANDEX, repository.resolveProvider(force = true))
        assertEquals("RU", repository.ipCountryCode.value)

        server.setCountryByIp("DE")
        assertEquals(AdProviderKind.ADMOB, repository.resolveProvider(force = true))
        assertEquals(AdProviderKind.ADMOB, repository.provider.value)
        // The unit id follows the resolved provider: the ADMOB value here, the YANDEX value in the
        // next test.
        assertEquals("ADMOB_INTERSTITIAL_AD_UNIT_ID", AdUnitIdsRepositoryImpl(repository).interstitialAdUnitId)
    }

    @Test
    fun aCountryCheckedWithinTheWeekIsKeptUntilARefreshIsForced() = runBlocking {
        server.setCountryByIp("RU")
        newRepository().resolveProvider(force = true)

        // The server now places the device elsewhere; the cached country still decides.
        server.setCountryByIp("US")
        val restarted = newRepository()
        // The server now says US, so YANDEX here can only come from the cached country.
        assertEquals(AdProviderKind.YANDEX, restarted.currentProvider())
        assertEquals(AdProviderKind.YANDEX, restarted.resolveProvider(force = false))
        assertEquals("YANDEX_INTERSTITIAL_AD_UNIT_ID", AdUnitIdsRepositoryImpl(restarted).interstitialAdUnitId)
        // Forcing asks the server again, and US yields ADMOB.
        assertEquals(AdProviderKind.ADMOB, restarted.resolveProvider(force = true))
    }
}
