package com.garrorel.pcradio.data

import android.content.Context
import android.os.SystemClock
import com.garrorel.pcradio.data.api.PCRadioApi
import com.garrorel.pcradio.data.api.StationEngagementApi
import com.garrorel.pcradio.data.api.StationPlaybackReportsApi
import com.garrorel.pcradio.data.api.StationReactionsApi
import com.garrorel.pcradio.data.api.StationTopicApi
import com.garrorel.pcradio.domain.localization.ResolveLanguageRequestFallbackUseCase
import com.garrorel.pcradio.domain.location.LocationRepository
import com.garrorel.pcradio.domain.station.StationReactionState
import retrofit2.HttpException

/**
 * Loads station pages through a time-based page cache and reads station details and reactions. The
 * four Lazy API delegates are created only on first use.
 */
class StationRepository(
    private val context: Context,
    private val appEntryPreferencesStore: AppEntryPreferencesStore,
    private val api: PCRadioApi,
    stationReactionsApiDelegate: Lazy<StationReactionsApi>,
    stationEngagementApiDelegate: Lazy<StationEngagementApi>,
    stationPlaybackReportsApiDelegate: Lazy<StationPlaybackReportsApi>,
    stationTopicApiDelegate: Lazy<StationTopicApi>,
    private val blocklistStore: StationBlocklistStore,
    private val preferenceLinkStore: StationPreferenceLinkStore,
    private val stableBrowseCacheStore: StationsStableCacheStore,
    private val resolveLanguageRequestFallbackUseCase: ResolveLanguageRequestFallbackUseCase,
    private val pendingReactionStore: PendingReactionStore,
    private val elapsedRealtimeProvider: () -> Long = { SystemClock.elapsedRealtime() },
) : LocationRepository {

    companion object

    // Resolved from its Lazy delegate on first access.
    val stationReactionsApi: StationReactionsApi by stationReactionsApiDelegate
    val stationEngagementApi: StationEngagementApi by stationEngagementApiDelegate
    val stationPlaybackReportsApi: StationPlaybackReportsApi by stationPlaybackReportsApiDelegate
    val stationTopicApi: StationTopicApi by stationTopicApiDelegate

    suspend fun getSmartRatingStations(
        query: String?,
        genreIds: List<String>?,
        countryIds: List<String>?,
        languageIds: List<String>?,
        tagIds: List<String>?,
        excludeIds: List<String>?,
        name: String?,
        sortBy: String?,
        limit: Int?,
        pageNumber: Int?,
        languageTag: String?,
    ): StationsPage {
        val localizationTag = resolveLocalizationTag(languageTag)
        val normalizedQuery = query?.trim().orEmpty()
        val normalizedName = name?.trim().orEmpty()
        // The cache key uses normalized ids and trimmed strings, so requests differing only in
        // whitespace or id form share one entry. The network calls still receive the raw id lists.
        val cacheKey = UniversalStationsPageCacheKey(
            endpoint = "smart_rating",
            genreIds = getSmartRatingStationsNormalizeIds(genreIds),
            countryIds = getSmartRatingStationsNormalizeIds(countryIds),
            languageIds = getSmartRatingStationsNormalizeIds(languageIds),
            tagIds = getSmartRatingStationsNormalizeIds(tagIds),
            excludeIds = getSmartRatingStationsNormalizeIds(excludeIds),
            query = normalizedQuery,
            name = normalizedName,
            sortBy = sortBy.orEmpty(),
            limit = limit,
            page = pageNumber,
            languageTag = localizationTag,
        )
        // A fresh cache hit returns without any network call.
        getFreshUniversalStationsPage(cacheKey, elapsedRealtimeProvider())?.let { return it }
        return try {
            var response = getSmartRatingStationsRequestSmartRating(
                repository = this,
                query = normalizedQuery,
                genreIds = genreIds,
                countryIds = countryIds,
                languageIds = languageIds,
                tagIds = tagIds,
                excludeIds = excludeIds,
                name = normalizedName,
                sortBy = sortBy,
                limit = limit,
                languageTag = localizationTag,
            )
            // When the localized names fail the probe, the request is repeated with "en" and the
            // first response is discarded.
            if (shouldFallbackToEnglish(localizationTag, extractStationLocalizationProbeNames(response.results))) {
                response = getSmartRatingStationsRequestSmartRating(
                    repository = this,
                    query = normalizedQuery,
                    genreIds = genreIds,
                    countryIds = countryIds,
                    languageIds = languageIds,
                    tagIds = tagIds,
                    excludeIds = excludeIds,
                    name = normalizedName,
                    sortBy = sortBy,
                    limit = limit,
                    languageTag = "en",
                )
            }
            response
        } catch (error: HttpException) {
            // A not-found accepted by shouldTreatNotFoundAsEmpty becomes an empty page. It is
            // cached like a real result, so repeats skip the network.
            if (shouldTreatNotFoundAsEmpty(error)) {
                return StationsPage(
                    stations = emptyList(),
                    count = 0,
                    hasMore = false,
                ).also { cachedPage ->
                    putUniversalStationsPage(cacheKey, cachedPage, elapsedRealtimeProvider())
                }
            }

            // With no fallback tag for this status code, a stale page is served if one exists.
            // Otherwise the original HttpException is rethrown.
            val fallbackTag = resolveLanguageRequestFallbackUseCase(localizationTag, error.code())
                ?: return getStaleUniversalStationsPage(cacheKey, elapsedRealtimeProvider()) ?: throw error
            // A failure of this retry propagates to the caller, because the sibling catch below
            // does not cover it.
            getSmartRatingStationsRequestSmartRating(
                repository = this,
                query = normalizedQuery,
                genreIds = genreIds,
                countryIds = countryIds,
                languageIds = languageIds,
                tagIds = tagIds,
                excludeIds = excludeIds,
                name = normalizedName,
                sortBy = sortBy,
                limit = limit,
                languageTag = fallbackTag,
            )
        } catch (error: Exception) {
            // Any other failure serves a stale page when one is available.
            return getStaleUniversalStationsPage(cacheKey, elapsedRealtimeProvider()) ?: throw error
        }.let { response ->
            StationsPage(
                stations = response.results,
                count = response.count,
                hasMore = response.next != null,
            ).also { page ->
                putUniversalStationsPage(cacheKey, page, elapsedRealtimeProvider())
            }
        }
    }

    // Stale window is 15 * 60 * 1000 = 900000 ms, i.e. 15 minutes.
    fun getStaleUniversalStationsPage(
        cacheKey: UniversalStationsPageCacheKey,
        nowElapsedRealtimeMs: Long,
    ): StationsPage? =
        getUniversalStationsPageCacheEntry(cacheKey, nowElapsedRealtimeMs, 15 * 60 * 1000L)

    suspend fun getStationDetails(id: Int) = api.getStationDetails(id)
    suspend fun getStationDetailsResponse(id: Int) = api.getStationDetailsResponse(id)

    suspend fun getStationReaction(stationId: Int): StationReactionState =
        stationReactionsApi
            .getStationReaction(stationId)
            .toStationReactionState(stationId)

    // Any failure is reported as null rather than thrown.
    suspend fun getStationReactionSafely(stationId: Int): StationReactionState? =
        runCatching { getStationReaction(stationId) }.getOrNull()
}
