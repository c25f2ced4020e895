/*
 * Builds one page of stations similar to a given station by calling the station repository's
 * smart-rating search, sorted "for_you", and widening the filters when page 1 comes back empty.
 * The order tried is the station's genres with the country, then the genres without the country,
 * then the country without genres, and last no filter at all. Every result is turned into player
 * states, with the source station and duplicate ids removed. Genre lists are cached per station id
 * for the life of the instance.
 */
package com.garrorel.pcradio.data.player

import com.garrorel.pcradio.data.NetworkModule
import com.garrorel.pcradio.data.StationRepository
import com.garrorel.pcradio.data.StationsPage
import com.garrorel.pcradio.domain.player.SimilarStationsPage
import com.garrorel.pcradio.domain.player.SimilarStationsRepository
import com.garrorel.pcradio.player.StationPlayerState
import com.garrorel.pcradio.player.StationPlayerStateFactory
import java.util.Locale
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class SimilarStationsRepositoryImpl(
    private val stationRepository: StationRepository,
    private val ioDispatcher: CoroutineDispatcher = Dispatchers.IO,
) : SimilarStationsRepository {

    // Positive, distinct genre ids per station id
    private val stationGenresCache = mutableMapOf<Int, List<Int>>()

    override suspend fun getSimilarStationsPage(
        stationId: Int,
        countryContext: String?,
        page: Int,
        pageSize: Int,
    ): SimilarStationsPage = withContext(ioDispatcher) {
        // Null when the repository returns nothing for this id, which leaves the genre list empty.
        val stationDto = stationRepository.getStationsByIdsChunked(listOf(stationId)).firstOrNull()
        // The lambda runs only on the first call for a station id, and later calls reuse the
        // stored list.
        val genreCol = stationGenresCache.getOrPut(stationId) {
            stationDto?.genres?.map { it.id }?.filter { it > 0 }?.distinct() ?: emptyList()
        }
        if (genreCol.isEmpty()) {
            return@withContext loadFallbackSimilarStations(stationId, countryContext, page, pageSize)
        }

        // Genre ids are sent as strings, a blank country counts as no country filter, and results
        // follow the device's default language.
        val firstAttempt = stationRepository.getSmartRatingStations(
            query = null,
            genreIds = genreCol.map(Int::toString),
            countryIds = countryContext?.takeIf { it.isNotBlank() }?.let { listOf(it) },
            languageIds = null,
            tagIds = null,
            excludeIds = null,
            name = null,
            sortBy = "for_you",
            limit = pageSize,
            pageNumber = page,
            languageTag = Locale.getDefault().language,
        )
        val firstStates = firstAttempt.toSimilarStationPlayerStates(exceptStationId = stationId)
        // Widening happens only for page 1 when the states are empty, there is no next page and a
        // non-blank country was given. For example, if page 1 in country "de" returns only the
        // source station itself, the filtered states are empty, so the query is retried without a
        // country. Pages after 1 are returned as they are, even when empty.
        if (firstStates.isNotEmpty() || firstAttempt.hasNext == true || page > 1 || countryContext.isNullOrBlank()) {
            // totalCount is the server's count for the query, so it can include the removed source
            // station and differ from the list size.
            return@withContext SimilarStationsPage(
                stations = firstStates,
                totalCount = firstAttempt.count,
                hasNext = firstAttempt.hasNext == true,
            )
        }
        // Nothing found in the country: retry the same genres without a country filter
        val secondAttempt = stationRepository.getSmartRatingStations(
            query = null,
            genreIds = genreCol.map(Int::toString),
            countryIds = null,
            languageIds = null,
            tagIds = null,
            excludeIds = null,
            name = null,
            sortBy = "for_you",
            limit = pageSize,
            pageNumber = page,
            languageTag = Locale.getDefault().language,
        )
        val secondStates = secondAttempt.toSimilarStationPlayerStates(exceptStationId = stationId)
        if (secondStates.isNotEmpty() || secondAttempt.hasNext == true || page > 1) {
            return@withContext SimilarStationsPage(
                stations = secondStates,
                totalCount = secondAttempt.count,
                hasNext = secondAttempt.hasNext == true,
            )
        }
        // The genres matched nothing anywhere, so the search drops genres and tries the country
        // alone, then no filter.
        return@withContext loadFallbackSimilarStations(stationId, countryContext, page, pageSize)
    }

    /**
     * Uses the same empty-first-page rule as the genre search but with no genre filter. It is
     * public, so it can be called without a genre lookup.
     */
    suspend fun loadFallbackSimilarStations(
        stationId: Int,
        countryContext: String?,
        page: Int,
        pageSize: Int,
    ): SimilarStationsPage {
        val primary = stationRepository.getSmartRatingStations(
            query = null,
            genreIds = null,
            countryIds = countryContext?.takeIf { it.isNotBlank() }?.let { listOf(it) },
            languageIds = null,
            tagIds = null,
            excludeIds = null,
            name = null,
            sortBy = "for_you",
            limit = pageSize,
            pageNumber = page,
            languageTag = Locale.getDefault().language,
        )
        val primaryStates = primary.toSimilarStationPlayerStates(exceptStationId = stationId)
        if (primaryStates.isNotEmpty() || primary.hasNext == true || page > 1 || countryContext.isNullOrBlank()) {
            return SimilarStationsPage(
                stations = primaryStates,
                totalCount = primary.count,
                hasNext = primary.hasNext == true,
            )
        }
        // Reached only on page 1 with a non-blank country whose unfiltered country query produced
        // no states and no next page.
        val global = stationRepository.getSmartRatingStations(
            query = null,
            genreIds = null,
            countryIds = null,
            languageIds = null,
            tagIds = null,
            excludeIds = null,
            name = null,
            sortBy = "for_you",
            limit = pageSize,
            pageNumber = page,
            languageTag = Locale.getDefault().language,
        )
        return SimilarStationsPage(
            stations = global.toSimilarStationPlayerStates(exceptStationId = stationId),
            totalCount = global.count,
            hasNext = global.hasNext == true,
        )
    }

    /**
     * Filtering runs before distinctBy, so the source station never appears in the list. Any entry
     * for which the factory returns null is dropped.
     */
    fun StationsPage.toSimilarStationPlayerStates(exceptStationId: Int): List<StationPlayerState> {
        return stations.asSequence()
            .filter { it.id != exceptStationId }
            .distinctBy { it.id }
            .mapNotNull { dto ->
                val logo = if (dto.logo_file_name_url.startsWith("http")) {
                    dto.logo_file_name_url
                } else {
                    NetworkModule.resolveMediaUrl(dto.logo_file_name_url)
                }
                StationPlayerStateFactory.create(
                    id = dto.id,
                    name = dto.name,
                    logoUrl = logo,
                    streamUrl1 = dto.stream_url_1,
                    streamUrl2 = dto.stream_url_2,
                    streamUrl3 = dto.stream_url_3,
                    streamBitrate1 = dto.stream_bitrate_1,
                    streamBitrate2 = dto.stream_bitrate_2,
                    streamBitrate3 = dto.stream_bitrate_3,
                    currentTrackTitle = "",
                    countryId = dto.country,
                )
            }
            .toList()
    }
}
