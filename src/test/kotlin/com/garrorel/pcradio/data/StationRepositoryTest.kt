/*
 * Exercises StationRepository against the test catalog server through the shared NetworkModule
 * API: page-by-page listing, country filters, smart-rating pages, chunked id lookups, full-text
 * search and region and city paging by country. The tests assert on the shape of the answers
 * (disjoint pages, narrowed totals, kept order) rather than on fixed station data.
 */
package com.garrorel.pcradio.data

import com.garrorel.pcradio.data.network.TestCatalogServer
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class StationRepositoryTest {
    /**
     * Sits above the repository property because Kotlin runs init blocks and property initialisers
     * in source order, and pcRadioApi must be configured first.
     */
    init {
        TestCatalogServer.initializeNetwork(RuntimeEnvironment.getApplication())
    }

    // Built as the navigation graph builds it.
    private val repository = StationRepository(NetworkModule.pcRadioApi)

    @Test
    fun stationPagesFollowOnAndFiltersNarrowThem() = runBlocking {
        val first = repository.getStationsUniversalByIds(page = 1, pageSize = 10, language = "en")
        val second = repository.getStationsUniversalByIds(page = 2, pageSize = 10, language = "en")
        assertEquals(true, first.hasNext)
        assertTrue(first.count > 10)
        // Disjoint ids show that page 2 continues after page 1 instead of repeating it.
        assertTrue(first.stations.map { it.id }.intersect(second.stations.map { it.id }.toSet()).isEmpty())

        // Taking the first station's own country guarantees the filter matches at least one
        // station.
        val countryId = first.stations.first().country!!
        val inCountry = repository.getStationsUniversalByIds(countryIds = listOf(countryId), pageSize = 50)
        // count is the total, not the page size, so a smaller total with every station in that
        // country shows the filter narrowed the set.
        assertTrue(inCountry.count < first.count)
        assertTrue(inCountry.stations.all { it.country == countryId })

        // Smart rating pages by the page number it is given.
        val ratedFirst = repository.getSmartRatingStations(
            query = null, genreIds = null, countryIds = null, languageIds = null, tagIds = null,
            excludeIds = null, name = null, sortBy = null, limit = 5, pageNumber = 1, languageTag = "en",
        )
        val ratedSecond = repository.getSmartRatingStations(
            query = null, genreIds = null, countryIds = null, languageIds = null, tagIds = null,
            excludeIds = null, name = null, sortBy = null, limit = 5, pageNumber = 2, languageTag = "en",
        )
        assertTrue(ratedFirst.stations.map { it.id }.intersect(ratedSecond.stations.map { it.id }.toSet()).isEmpty())

        // Ids asked in chunks come back in the order asked; non-positive ids are never sent.
        val ids = second.stations.map { it.id }.take(5)
        // The leading 0 is dropped and the five remaining ids go out in chunks of 2, 2 and 1, yet
        // come back in the order asked.
        assertEquals(ids, repository.getStationsByIdsChunked(listOf(0) + ids, chunkSize = 2).map { it.id })
    }

    @Test
    fun searchFindsStationsAndRegionsPageByCountry() = runBlocking {
        val station = repository.getStationsUniversalByIds(page = 1, pageSize = 5).stations.first()
        // Searching by an existing station's own name must find that station within the first 20
        // results.
        val found = repository.searchStationsFulltext(station.name, null, 1, 20, "en")
        assertTrue(found.results.any { it.id == station.id })
        // A query matching nothing yields an empty result list rather than a failure.
        assertTrue(repository.searchStationsFulltext("zzqqxxnothing", null, 1, 20, "en").results.isEmpty())

        val regions = repository.getRegionsPageByCountry(station.country!!, "en", 1)
        assertTrue(regions.items.isNotEmpty())
        val cities = repository.getCitiesPageByCountry(station.country!!, null, "en", 1)
        assertTrue(cities.items.isNotEmpty())
        assertFalse(cities.items.any { it.name.isBlank() })
    }

    @Test
    fun searchAnswersInTheAskedLanguage() = runBlocking {
        // A station with genres is picked so the genre-name comparison below is not empty on both
        // sides.
        val station = repository.getStationsUniversalByIds(page = 1, pageSize = 20, language = "ru")
            .stations.first { it.genres.isNotEmpty() }
        val found = repository.searchStationsFulltext(station.name, null, 1, 20, "ru").results.first { it.id == station.id }
        // Genre names from search must equal those from the "ru" listing, so both calls localise
        // by the language passed.
        assertEquals(station.genres.map { it.name }, found.genres.map { it.name })
    }
}
