/*
 * Turns a playback navigation continuation into the next page of player carousel stations,
 * choosing a source by the continuation's variant: station repository queries, the stations-by-ids
 * API, the new-stations repository, the similar-stations helper, or a batch lookup over a stored
 * id list. Each paged branch requests page nextPage + offset, so offset counts pages past the one
 * the continuation recorded. The StationIds branch instead slices its own id list in fixed chunks.
 * Most branches convert results with toPlaybackStation, dropping entries that convert to null, and
 * derive hasNext from the backend's own paging signal.
 */
package com.garrorel.pcradio.data.player

import com.garrorel.pcradio.data.StationRepository
import com.garrorel.pcradio.data.StationsPage
import com.garrorel.pcradio.data.api.PCRadioApi
import com.garrorel.pcradio.data.api.StationsByIdsRequest
import com.garrorel.pcradio.domain.newstations.NewStationsRepository
import com.garrorel.pcradio.domain.newstations.NewStationsRequest
import com.garrorel.pcradio.domain.player.PlaybackNavigationContinuation
import com.garrorel.pcradio.domain.player.PlayerCarouselPage

/**
 * api and newStations may be null, but Favorites continuations and the NEW editorial source pass
 * them through requireNotNull, so loading those throws IllegalArgumentException when the matching
 * dependency was not supplied.
 */
class PlaybackNavigationContinuationLoader(
    private val repository: StationRepository,
    private val api: PCRadioApi?,
    private val newStations: NewStationsRepository?,
) {
    /**
     * Both helpers are built once per loader over the same repository and are reused by every
     * invoke call.
     */
    private val details = StationPlayerStateBatchRepositoryImpl(repository)
    private val similar = SimilarStationsRepositoryImpl(repository)

    /**
     * Example: a continuation with nextPage 3 loaded with offset 2 requests page 5 from whichever
     * backend the branch uses. The when has no else branch, so each continuation variant must be
     * handled here.
     */
    suspend operator fun invoke(continuation: PlaybackNavigationContinuation, offset: Int): PlayerCarouselPage {
        return when (continuation) {
            is PlaybackNavigationContinuation.Catalog -> {
                // The source is chosen in priority order: a topic id wins, then the smart rating
                // flag, then a non-blank search, then the universal filtered listing. The topic
                // branch sends neither search nor country, genre or other id filters.
                val response = when {
                    // Here a null ordering is sent as an empty string, whereas the other calls
                    // receive the nullable ordering unchanged.
                    continuation.topicId != null -> repository.getStationTopicStations(
                        topicIdOrSlug = continuation.topicId.toString(),
                        ordering = continuation.ordering.orEmpty(),
                        page = continuation.nextPage + offset,
                        pageSize = continuation.pageSize,
                        language = continuation.language,
                    )
                    continuation.useSmartRating -> {
                        // Without explicit countries, fall back to the countries of the home genre
                        val smartCountryIds = continuation.countryIds.ifEmpty {
                            // With no home genre country id the fallback is an empty list. When
                            // countryIds is empty, this lookup runs again on every page load.
                            continuation.homeGenreCountryId?.let { id ->
                                repository.getHomeGenreCountryIds(id, continuation.language)
                            }.orEmpty()
                        }
                        // Empty id lists become null through takeIf, so an unused filter is left
                        // out of the call rather than sent as an empty list.
                        repository.getSmartRatingStations(
                            countryContext = continuation.countryContext,
                            countryIds = smartCountryIds.takeIf { it.isNotEmpty() },
                            genreIds = continuation.genreIds.takeIf { it.isNotEmpty() },
                            languageIds = continuation.languageIds.takeIf { it.isNotEmpty() },
                            regionIds = continuation.regionIds.takeIf { it.isNotEmpty() },
                            cityIds = continuation.cityIds.takeIf { it.isNotEmpty() },
                            search = continuation.search,
                            ordering = continuation.ordering,
                            page = continuation.nextPage + offset,
                            pageSize = continuation.pageSize,
                            lang = continuation.language,
                        )
                    }
                    // A whitespace-only search does not count as a search and falls through to the
                    // universal listing. A search with useSmartRating set was already handled
                    // above.
                    !continuation.search.isNullOrBlank() -> {
                        val ftResp = repository.searchStationsFulltext(
                            query = continuation.search,
                            ordering = continuation.ordering,
                            page = continuation.nextPage + offset,
                            pageSize = continuation.pageSize,
                            acceptLanguage = continuation.language,
                        )
                        // The full-text response is adapted to StationsPage so the shared
                        // filtering below applies. hasNext is true only when the response carries
                        // a next link.
                        StationsPage(
                            stations = ftResp.results,
                            count = ftResp.count,
                            hasNext = ftResp.next != null,
                        )
                    }
                    else -> repository.getStationsUniversalByIds(
                        countryIds = continuation.countryIds.takeIf { it.isNotEmpty() },
                        genreIds = continuation.genreIds.takeIf { it.isNotEmpty() },
                        languageIds = continuation.languageIds.takeIf { it.isNotEmpty() },
                        regionIds = continuation.regionIds.takeIf { it.isNotEmpty() },
                        cityIds = continuation.cityIds.takeIf { it.isNotEmpty() },
                        ordering = continuation.ordering,
                        page = continuation.nextPage + offset,
                        pageSize = continuation.pageSize,
                        language = continuation.language,
                    )
                }
                // The name filter runs on the client after paging. A page can therefore come back
                // shorter than pageSize, or empty, while hasNext is still true. A blank filter
                // keeps every station.
                val filteredStations = response.stations.filter { station ->
                    continuation.nameFilter.isBlank() || station.name.contains(continuation.nameFilter, ignoreCase = true)
                }
                val stations = filteredStations.mapNotNull { it.toPlaybackStation() }
                // A null hasNext from the backend counts as no further pages.
                PlayerCarouselPage(stations, hasNext = response.hasNext == true)
            }
            is PlaybackNavigationContinuation.Editorial -> {
                val response = when (continuation.source) {
                    PlaybackNavigationContinuation.EditorialSource.EDITOR_CHOICE -> repository.getEditorChoiceStations(
                        countryContext = continuation.countryContext,
                        page = continuation.nextPage + offset,
                        pageSize = continuation.pageSize,
                        lang = continuation.language,
                    )
                    PlaybackNavigationContinuation.EditorialSource.NEW -> {
                        // When countryContext is null, the new-stations request uses "auto" in its
                        // place.
                        requireNotNull(newStations).loadPage(
                            request = NewStationsRequest(
                                countryContext = continuation.countryContext ?: "auto",
                                languageTag = continuation.language,
                                availabilityCountryCode = continuation.availabilityCountry,
                                pageSize = continuation.pageSize,
                            ),
                            page = continuation.nextPage + offset,
                        )
                    }
                    // The country, station country and genre filters are always null, so only the
                    // country context and language shape this listing.
                    PlaybackNavigationContinuation.EditorialSource.LISTENING_TODAY -> repository.getListeningTodayStations(
                        countryContext = continuation.countryContext,
                        country = null,
                        stationCountry = null,
                        genre = null,
                        page = continuation.nextPage + offset,
                        pageSize = continuation.pageSize,
                        localizationTag = continuation.language,
                    )
                }
                PlayerCarouselPage(
                    stations = response.results.mapNotNull { it.toPlaybackStation() },
                    hasNext = response.next != null,
                )
            }
            is PlaybackNavigationContinuation.Favorites -> {
                // The favorite ids go in the request body, and the optional location, genre and
                // availability filters go alongside them.
                val response = requireNotNull(api).getStationsByIds(
                    body = StationsByIdsRequest(ids = continuation.ids),
                    ordering = continuation.ordering,
                    page = continuation.nextPage + offset,
                    pageSize = continuation.pageSize,
                    lang = continuation.language,
                    country = continuation.countryId,
                    region = continuation.regionId,
                    city = continuation.cityId,
                    genre = continuation.genreId,
                    availabilityCountry = continuation.availabilityCountryId,
                )
                // Without an explicit ordering, keep the order of the favorite ids
                val orderedStations = if (continuation.ordering == null) {
                    // Maps each id to its position. Example: ids [7, 3, 9] gives 7→0, 3→1, 9→2, so
                    // results [9, 7] sort to [7, 9]. Results whose id is absent sort last. For a
                    // duplicated id, the later index wins. The sort only reorders stations within
                    // this one page.
                    val order = continuation.ids.withIndex().associate { it.value to it.index }
                    response.results.sortedBy { station -> order[station.id] ?: Int.MAX_VALUE }
                } else {
                    response.results
                }
                PlayerCarouselPage(
                    stations = orderedStations.mapNotNull { it.toPlaybackStation() },
                    hasNext = response.next != null,
                )
            }
            is PlaybackNavigationContinuation.Recommended -> {
                // Recommended always uses the fixed "for_you" ordering and filters only by genre,
                // leaving every other smart rating filter at its default.
                val response = repository.getSmartRatingStations(
                    countryContext = continuation.countryContext,
                    genreIds = continuation.genreIds.takeIf { it.isNotEmpty() },
                    ordering = "for_you",
                    page = continuation.nextPage + offset,
                    pageSize = continuation.pageSize,
                    lang = continuation.language,
                )
                PlayerCarouselPage(
                    stations = response.stations.mapNotNull { it.toPlaybackStation() },
                    hasNext = response.hasNext == true,
                )
            }
            is PlaybackNavigationContinuation.Similar -> {
                // The similar-stations page already holds carousel-ready stations, so its results
                // are passed on without toPlaybackStation.
                val response = similar.getSimilarStationsPage(
                    stationId = continuation.stationId,
                    countryContext = continuation.countryContext,
                    page = continuation.nextPage + offset,
                    pageSize = continuation.pageSize,
                )
                PlayerCarouselPage(response.stations, hasNext = response.hasNext == true)
            }
            is PlaybackNavigationContinuation.StationIds -> {
                // The chunk size is fixed at 40, and both continuation.pageSize and nextPage are
                // ignored, so offset indexes chunks from the start of the id list. Example: with
                // 100 ids and offset 2, ids 80 to 99 are loaded and hasNext is false because 120
                // is not below 100.
                val pageSize = 40
                val batchIds = continuation.ids.drop(offset * pageSize).take(pageSize)
                // Keying by id lets the result follow the requested order even if the batch
                // returns stations in another order. If the batch returns an id twice, the last
                // entry wins.
                val stationsById = details.getStationPlayerStates(batchIds, null)
                    .associateBy { it.id }
                // Keep the order of the requested ids, skipping unresolved stations
                PlayerCarouselPage(
                    stations = batchIds.mapNotNull(stationsById::get),
                    hasNext = (offset + 1) * pageSize < continuation.ids.size,
                )
            }
        }
    }

    companion object
}
