/*
 * Drives NetworkCatalogShowcaseRepository with a SharedPreferences cache and an injected clock to
 * test its ETag handling. load emits a flow of results: a cached snapshot first when one exists,
 * then the network outcome. A kept entry that has aged is shown and revalidated with its ETag,
 * reused on 304 with a renewed load time, and replaced by the server body when the ETag is
 * unknown.
 */
package com.garrorel.pcradio.data.catalog

import com.garrorel.pcradio.data.NetworkModule
import com.garrorel.pcradio.data.network.TestCatalogServer
import com.garrorel.pcradio.domain.catalog.CatalogShowcaseRequest
import com.google.gson.Gson
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class CatalogShowcaseEtagTest {
    @Test
    fun aKeptShowcaseIsReusedOnNotModifiedAndReplacedWhenItsEtagIsGone() = runBlocking {
        val context = RuntimeEnvironment.getApplication()
        TestCatalogServer.initializeNetwork(context)
        val store = SharedPreferencesCatalogShowcaseCacheStore(context, Gson())
        // Clock read through the lambda; advancing now ages the cache without waiting.
        var now = 1_000_000_000L
        val repository = NetworkCatalogShowcaseRepository(NetworkModule.catalogShowcaseApi, store) { now }
        val request = CatalogShowcaseRequest(countryContextId = null, languageTag = "en", availabilityCountryCode = null)
        val key = buildCatalogShowcaseCacheKey(request)

        // With an empty cache there is one emission, loaded fresh from the network.
        val first = repository.load(request, false).toList()
        assertEquals(listOf(false), first.map { it.isStale })
        val kept = store.read(key)!!
        assertNotNull(kept.etag)

        // Ten minutes on, the kept showcase is shown, then revalidated: the server answers 304
        // to its ETag, so the kept body stays (marked here by its total) with a renewed time.
        store.write(key, kept.copy(response = kept.response.copy(allStationsTotal = -1)))
        now += 10 * 60_000L
        val second = repository.load(request, false).toList()
        // Two emissions: the cached snapshot while refreshing, then the final one after
        // revalidation.
        assertEquals(listOf(true, false), second.map { it.isRefreshing })
        assertEquals(-1, second.last().snapshot.allStationsTotal)
        // The load time is renewed to 1,000,000,000 + 600,000 ms.
        assertEquals(now, store.read(key)!!.loadedAtMillis)
        // Still fresh: no refresh at all.
        assertEquals(listOf(false), repository.load(request, false).toList().map { it.isRefreshing })

        // An ETag the server no longer has brings the whole new body.
        store.write(key, store.read(key)!!.copy(etag = "\"gone\""))
        val third = repository.load(request, true).toList()
        // The server cannot answer 304 to an unknown ETag, so the final snapshot carries the real
        // total again instead of -1.
        assertEquals(kept.response.allStationsTotal, third.last().snapshot.allStationsTotal)
    }
}
