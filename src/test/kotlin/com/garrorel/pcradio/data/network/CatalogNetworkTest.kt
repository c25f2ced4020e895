/*
 * Exercises NetworkModule against the local catalog server: paging, full-text search, a 404 for an
 * unknown station, media URL resolution, token renewal and the geo-detected country. Creating the
 * test class starts the server and initializes NetworkModule, so pcRadioApi already points at that
 * server when each test runs; the server keeps one clock, which the token test moves forward.
 */
package com.garrorel.pcradio.data.network

import com.garrorel.pcradio.data.NetworkModule
import kotlinx.coroutines.runBlocking
import okhttp3.Request
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class CatalogNetworkTest {
    private val context = RuntimeEnvironment.getApplication()
    /**
     * A property initializer, so the server is running before any test body touches NetworkModule.
     */
    private val server = TestCatalogServer.initializeNetwork(context)

    @Test
    fun pagesSearchAndMediaComeFromTheCatalogServer() = runBlocking {
        val api = NetworkModule.pcRadioApi
        val first = api.getStations(page = 1)
        val second = api.getStations(page = 2)
        assertNotNull(first.next)
        assertTrue(first.count > first.results.size)
        // Pages 1 and 2 share no station id, so the second page does not repeat the first.
        assertTrue(first.results.map { it.id }.intersect(second.results.map { it.id }.toSet()).isEmpty())

        val station = first.results.first()
        val found = api.searchStationsFulltext(mapOf("query" to station.name))
        assertTrue(found.results.any { it.id == station.id })
        // Int.MAX_VALUE serves as an id with no station behind it; the Response form lets the test
        // read the status code instead of catching an exception.
        assertEquals(404, api.getStationDetailsResponse(Int.MAX_VALUE).code())

        // The logo path must resolve to an absolute URL on the server's base URL, and fetching it
        // with the image client must return 200.
        val logoUrl = NetworkModule.resolveMediaUrl(station.logo_file_name_url)
        assertTrue(logoUrl.startsWith(server.baseUrl()))
        NetworkModule.imageOkHttpClient(context).newCall(Request.Builder().url(logoUrl).build()).execute()
            .use { assertEquals(200, it.code) }
    }

    @Test
    fun anExpiredAnonymousTokenIsRenewedAndTheRequestRetried() = runBlocking {
        val api = NetworkModule.pcRadioApi
        assertTrue(api.getStations(page = 1).results.isNotEmpty())
        // The client still holds the token; the server now answers 401: it is refreshed once.
        server.advanceClock(2 * 3600)
        assertTrue(api.getStations(page = 1).results.isNotEmpty())
        // The refresh token has expired too: refresh answers 401, so a new session is issued.
        server.advanceClock(31L * 24 * 3600)
        assertTrue(api.getStations(page = 1).results.isNotEmpty())
    }

    @Test
    fun aGeoDetectedCountryIsKeptOnlyWhenItIsATwoLetterCode() {
        // Padding and lower case are normalized, so " de " is kept as DE together with fp-1; the
        // three-letter DEU call afterwards changes neither the code nor the context.
        NetworkModule.updateAvailabilityFromGeoDetection(" de ", "fp-1")
        NetworkModule.updateAvailabilityFromGeoDetection("DEU", "fp-2")
        assertEquals("DE", NetworkModule.availabilityCountryCode)
        assertEquals(AvailabilityCountryContext("DE", "fp-1"), NetworkModule.availabilityCountryContext.value)
    }
}
