package com.garrorel.pcradio.data

import com.garrorel.pcradio.data.api.CatalogTaxonomyApi
import com.garrorel.pcradio.data.api.EditorChoiceApi
import com.garrorel.pcradio.data.api.PCRadioApi
import com.garrorel.pcradio.data.api.SearchTrendingApi
import com.garrorel.pcradio.data.api.StationEngagementApi
import com.garrorel.pcradio.data.api.StationPlaybackReportsApi
import com.garrorel.pcradio.data.api.StationReactionsApi
import com.garrorel.pcradio.data.api.StationTopicApi
import com.garrorel.pcradio.data.cache.InMemoryLruCache
import com.garrorel.pcradio.data.home.HomeSectionMemoryCache
import com.garrorel.pcradio.domain.localization.ResolveLanguageRequestFallbackUseCase
import com.garrorel.pcradio.domain.localization.ResolveLocalizationRequestTagUseCase
import com.garrorel.pcradio.domain.localization.ResolveLocalizedNameFallbackUseCase
import com.garrorel.pcradio.domain.location.LocationRepository
import kotlinx.coroutines.sync.Mutex

/**
 * Network APIs and clocks default to NetworkModule and SystemClock, so callers can substitute any
 * of them.
 */
class StationRepository(
    private val api: PCRadioApi,
    private val catalogTaxonomyApi: CatalogTaxonomyApi? = null,
    private val editorChoiceApiProvider: () -> EditorChoiceApi = { NetworkModule.editorChoiceApi },
    private val stationTopicApiProvider: () -> StationTopicApi = { NetworkModule.stationTopicApi },
    private val stationReactionsApiProvider: () -> StationReactionsApi = { NetworkModule.stationReactionsApi },
    private val stationEngagementApiProvider: () -> StationEngagementApi = { NetworkModule.stationEngagementApi },
    private val stationPlaybackReportsApiProvider: () -> StationPlaybackReportsApi = { NetworkModule.stationPlaybackReportsApi },
    private val searchTrendingApiProvider: () -> SearchTrendingApi = { NetworkModule.searchTrendingApi },
    private val availabilityCountryCodeProvider: () -> String? = NetworkModule::availabilityCountryCode,
    private val availabilityCountryUpdater: (String?, String?) -> Unit = NetworkModule::updateAvailabilityFromGeoDetection,
    private val elapsedRealtimeProvider: () -> Long = android.os.SystemClock::elapsedRealtime,
) : LocationRepository {
    // Each API is built on first use and then reused. The default lazy is synchronized, so a
    // provider runs at most once even under concurrent access.
    private val stationReactionsApi by lazy(stationReactionsApiProvider)
    private val stationEngagementApi by lazy(stationEngagementApiProvider)
    private val stationPlaybackReportsApi by lazy(stationPlaybackReportsApiProvider)
    private val searchTrendingApi by lazy(searchTrendingApiProvider)
    private val editorChoiceApi by lazy(editorChoiceApiProvider)
    private val stationTopicApi by lazy(stationTopicApiProvider)
    private val resolveLocalizedNameFallbackUseCase = ResolveLocalizedNameFallbackUseCase()
    private val resolveLanguageRequestFallbackUseCase = ResolveLanguageRequestFallbackUseCase()
    private val resolveLocalizationRequestTagUseCase = ResolveLocalizationRequestTagUseCase()
    // Holds at most 80 genre pages, evicting the least recently used.
    private val genrePageCache = InMemoryLruCache<GenrePageKey, ListenNowResponseDto>(maxEntries = 80)
    private val genrePageMutex = Mutex()
    // Values are nullable so a lookup that found no language id can be stored as null. Use
    // containsKey to tell that apart from an absent entry.
    private val locationLanguageIdCache = mutableMapOf<String, Int?>()
    private val universalStationsPageCacheLock = Any()
    // Insertion-ordered, so iteration starts at the oldest entry.
    private val universalStationsPageCache = linkedMapOf<UniversalStationsPageKey, UniversalStationsPageCacheEntry>()
    // Expiry is measured on elapsed realtime, which is monotonic and unaffected by wall-clock
    // changes.
    private val homeTopicsCache = HomeSectionMemoryCache<List<EditorsTopicItemDto>>(
        nowElapsedMs = elapsedRealtimeProvider,
    )
    private val homeGenreCountryCache = mutableMapOf<String, Any>()
    private val homeGenreCountryMutex = Mutex()

    // Blank q and availability country are passed as null rather than as empty strings, and
    // excludeIds is always null from here. A list with no positive ids becomes an empty string,
    // not null.
    private suspend fun requestSmartRating(
        q: String,
        genreIds: List<Int>?,
        categoryIds: List<Int>?,
        countryIds: List<Int>?,
        languageIds: List<Int>?,
        templateIds: List<Int>?,
        availabilityCountry: String,
        language: String?,
        limit: Int?,
        localeTag: String?,
    ) = api.getSmartRatingStations(
        q = q.ifBlank { null },
        genreIds = smartRatingIdsToCsv(genreIds),
        categoryIds = smartRatingIdsToCsv(categoryIds),
        countryIds = smartRatingIdsToCsv(countryIds),
        languageIds = smartRatingIdsToCsv(languageIds),
        templateIds = smartRatingIdsToCsv(templateIds),
        availabilityCountry = availabilityCountry.ifBlank { null },
        language = language,
        limit = limit,
        excludeIds = null,
        localeTag = localeTag,
    )

    // Positive, distinct ids joined with commas; null when no list is given.
    private fun smartRatingIdsToCsv(ids: List<Int>?): String? =
        ids?.filter { it > 0 }?.distinct()?.joinToString(",")

    companion object
}
