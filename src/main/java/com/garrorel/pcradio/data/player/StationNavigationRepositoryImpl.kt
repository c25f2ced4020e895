/*
 * Supplies ordered station id lists for player navigation from four sources: a paged catalog,
 * saved favorites, listening history and rating-ordered recommendations. Catalog pages and
 * recommendation lists are cached in memory for the life of the instance. Catalog and
 * recommendation lookups share one country resolution: a positive explicit id, then the settings
 * default country, then an IP lookup. All data access runs on ioDispatcher.
 */
package com.garrorel.pcradio.data.player

import com.garrorel.pcradio.data.HistoryRepository
import com.garrorel.pcradio.data.StationRepository
import com.garrorel.pcradio.data.dto.FavoriteStationDao
import com.garrorel.pcradio.data.dto.StationDto
import com.garrorel.pcradio.domain.player.StationNavigationPage
import com.garrorel.pcradio.domain.player.StationNavigationRepository
import com.garrorel.pcradio.domain.player.StationNavigationSourceSettings
import com.garrorel.pcradio.domain.settings.SettingsRepository
import com.garrorel.pcradio.player.StationPlayerState

import java.util.Locale

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

class StationNavigationRepositoryImpl(
    private val historyRepository: HistoryRepository,
    private val favoriteStationDao: FavoriteStationDao,
    private val stationRepository: StationRepository,
    private val settingsRepository: SettingsRepository? = null,
    private val ioDispatcher: CoroutineDispatcher = Dispatchers.IO
) : StationNavigationRepository {

    /**
     * Serializes getCatalogPage so checking the context, clearing and storing pages happen as one
     * step.
     */
    private val catalogMutex = Mutex()
    private val catalogPages = linkedMapOf<Int, StationNavigationPage>()
    /**
     * Country id and language tag the cached pages belong to; null before the first catalog call.
     */
    private var catalogContext: Pair<Int?, String>? = null

    // Recommended station ids, keyed by country id (0 when unknown)
    private val recommendedCache = mutableMapOf<Int, List<Int>>()
    /**
     * First positive id from the IP lookup, reused afterwards; a failed lookup stores nothing, so
     * it is retried on the next call.
     */
    private var detectedCountry: Int? = null

    override suspend fun getCatalogPage(page: Int): StationNavigationPage = withContext(ioDispatcher) {
        catalogMutex.withLock {
            val language = Locale.getDefault().toLanguageTag()
            val countryId = resolveRecommendedCountryId(
                currentCountryId = null,
                language = language
            )
            val nextContext = countryId to language
            // A change in either part drops all cached pages, for example when the locale tag
            // switches from en-US to de-DE.
            if (catalogContext != nextContext) {
                catalogPages.clear()
                catalogContext = nextContext
            }

            // Returns the cached page directly from withContext; withLock still releases the
            // mutex.
            catalogPages[page]?.let { return@withContext it }

            // Loads by page number only, with no query or cursor.
            val loaded = PlayerCarouselRepositoryImpl(stationRepository)
                .loadPage(
                    query = null,
                    cursor = null,
                    pageNumber = page
                )
            val catalogPage = StationNavigationPage(
                stationIds = loaded.stations.map(StationPlayerState::id),
                hasNext = loaded.hasNext
            )
            catalogPages[page] = catalogPage
            catalogPage
        }
    }

    override suspend fun getFavoriteStationIds(): List<Int> = withContext(ioDispatcher) {
        // Each station may have several rows, and it is ranked by its latest createdAt or
        // addedToFolderAt. For example, rows (10, 30) and (20, 15) give 30. The sort is ascending,
        // so the most recently saved station comes last.
        favoriteStationDao.getAllFavorites()
            .groupBy { it.stationId }
            .mapValues { (_, rows) ->
                rows.maxOf { row -> maxOf(row.createdAt, row.addedToFolderAt) }
            }
            .toList()
            .sortedBy { (_, latestSavedAt) -> latestSavedAt }
            .map { (stationId, _) -> stationId }
    }

    override suspend fun getHistoryStationIds(): List<Int> = withContext(ioDispatcher) {
        historyRepository.getAllIds()
            .asReversed()
    }

    /**
     * Uses the default settings when there is no settings repository or it returns null.
     */
    override suspend fun getNavigationSourceSettings(): StationNavigationSourceSettings =
        settingsRepository?.getStationNavigationSourceSettings() ?: StationNavigationSourceSettings()

    override suspend fun getRecommendedStationIds(currentCountryId: Int?): List<Int> = withContext(ioDispatcher) {
        // Only the bare language code is used here, such as "en", while the catalog uses the full
        // locale tag.
        val language = Locale.getDefault().language
        val countryId = resolveRecommendedCountryId(currentCountryId, language)

        // An unresolved country is cached under key 0.
        val key = countryId ?: 0
        recommendedCache[key]?.let { return@withContext it }

        // load up to 200 stations
        val loaded = loadRecommendedStationIds(countryId, language, limit = 200)
        recommendedCache[key] = loaded
        loaded
    }

    private suspend fun loadRecommendedStationIds(
        countryId: Int?,
        language: String,
        limit: Int
    ): List<Int> {
        // Keeps first-seen rating order and drops ids repeated across pages.
        val ids = LinkedHashSet<Int>()
        var totalCount = Int.MAX_VALUE
        var page = 1

        // totalCount starts at Int.MAX_VALUE, so the first page is always fetched. The loop then
        // stops at the limit, at the reported count, or on an empty page.
        while (ids.size < limit && ids.size < totalCount) {
            val result = stationRepository.getStationsUniversalByIds(
                countryIds = countryId?.let { listOf(it) },
                ordering = "rating",
                page = page,
                language = language
            )
            totalCount = result.count

            val pageIds = result.stations
                .map(StationDto::id)
            if (pageIds.isEmpty()) break

            ids += pageIds
            page++
        }

        // Trims overshoot from the last page, for example 230 collected ids become 200.
        return ids
            .take(limit)
    }

    /**
     * Ids of zero or below are skipped at every step. runCatching turns a failed IP lookup into
     * null.
     */
    private suspend fun resolveRecommendedCountryId(
        currentCountryId: Int?,
        language: String
    ): Int? =
        currentCountryId
            ?.takeIf { it > 0 }
            ?: settingsRepository?.getDefaultCountry()?.id?.takeIf { it > 0 }
            ?: detectedCountry
            ?: runCatching {
                stationRepository.getCountryByIp(null, language).id.takeIf { it > 0 }
            }.getOrNull()
                ?.also { detectedCountry = it }

    companion object
}
