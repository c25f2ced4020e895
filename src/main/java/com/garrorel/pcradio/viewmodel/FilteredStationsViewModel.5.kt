package com.garrorel.pcradio.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.garrorel.pcradio.data.StationRepository
import com.garrorel.pcradio.data.StationsPage
import java.util.Locale
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

class FilteredStationsViewModel(
    private val repository: StationRepository
) : ViewModel() {
    private val _stations = MutableStateFlow<List<RadioStation>>(emptyList())
    private val _hasMore = MutableStateFlow(true)
    private val _isLoading = MutableStateFlow(false)
    private val _error = MutableStateFlow<String?>(null)

    
    // ── Параметры поиска ─────────────────────────────────────────────────────
    private var lastCountryId: Int? = null
    private var lastRegionId: Int? = null
    private var lastCityId: Int? = null
    private var lastLanguageId: Int? = null
    private var lastGenreId: Int? = null
    private var lastResolvedCountryIds: List<Int>? = null
    private var lastResolvedLanguageIds: List<Int>? = null
    private var lastResolvedGenreIds: List<Int>? = null
    private var lastSmartRatingCountryContext: String? = null
    private var lastStationTopicId: Int? = null
    private var lastFilterType: String? = null
    private var lastOrdering: String? = null
    private var fulltextStationSearchQuery: String? = null
    private var fulltextStationSearchOrdering: String? = null
    private var currentPage = 1
    private var pageSize = 40
    private var stationsRequestId = 0L
    private var paginationJob: Job? = null
    private var baseStations: List<RadioStation> = emptyList()

    fun loadNextPage() {
        val filterType = lastFilterType ?: return
        // No-op until a filter type is set, while a load is running, or after the last page.
        if (filterType.isBlank() || _isLoading.value || !_hasMore.value) return
        val activePaginationJob = paginationJob
        // A second guard against overlapping requests, in case the loading flag was already
        // cleared while the job is still finishing.
        if (activePaginationJob != null && activePaginationJob.isActive) return

        // Captured before launching so that results and the loading flag are applied only if
        // stationsRequestId still has this value when the call finishes.
        val requestId = stationsRequestId
        _isLoading.value = true
        _error.value = null
        paginationJob = viewModelScope.launch {
            try {
                val nextPage = currentPage + 1
                val ordering = lastOrdering
                val userLang = Locale.getDefault().language
                val page = when {
                    // A null or non-positive id counts as unset, so the call falls through to the
                    // next branch.
                    lastFilterType == "station_topic" && (lastStationTopicId ?: 0) > 0 ->
                        repository.getStationTopicStations(
                            topicId = requireNotNull(lastStationTopicId).toString(),
                            ordering = ordering,
                            page = nextPage,
                            pageSize = pageSize,
                            language = userLang
                        )
                    // Plain fulltext search is used only when neither smart-rating rule applies to
                    // the filter type.
                    !shouldUseSmartRatingEndpoint(lastFilterType) &&
                        !fulltextStationSearchQuery.isNullOrBlank() &&
                        !shouldUseSmartRatingStationSearch(lastFilterType) -> {
                        val searchPage = repository.searchStationsFulltext(
                            query = requireNotNull(fulltextStationSearchQuery),
                            ordering = fulltextStationSearchOrdering,
                            page = nextPage,
                            pageSize = pageSize,
                            language = userLang
                        )
                        StationsPage(searchPage.results, searchPage.count)
                    }
                    // Smart rating takes over either for its own filter types or for a fulltext
                    // query on types that route search through it.
                    shouldUseSmartRatingEndpoint(lastFilterType) ||
                        (!fulltextStationSearchQuery.isNullOrBlank() &&
                         shouldUseSmartRatingStationSearch(lastFilterType)) ->
                        loadSmartRatingPage(
                            lastSmartRatingCountryContext,
                            ordering,
                            nextPage,
                            fulltextStationSearchQuery
                        )
                    lastFilterType == "country" && (lastCountryId ?: 0) > 0 -> {
                        val hasResolvedIds = lastResolvedCountryIds != null ||
                            lastResolvedGenreIds != null ||
                            lastResolvedLanguageIds != null
                        // Without resolved ids, only the single country, language, region and city
                        // ids are sent. lastGenreId is not included here.
                        if (!hasResolvedIds) {
                            repository.getStationsUniversalByIds(
                                countryIds = listOfNotNull(lastCountryId).takeIf { it.isNotEmpty() },
                                languageIds = listOfNotNull(lastLanguageId).takeIf { it.isNotEmpty() },
                                regionIds = listOfNotNull(lastRegionId).takeIf { it.isNotEmpty() },
                                cityIds = listOfNotNull(lastCityId).takeIf { it.isNotEmpty() },
                                ordering = ordering,
                                page = nextPage,
                                pageSize = pageSize,
                                language = userLang
                            )
                        } else {
                            // Merges the single id with the resolved list without duplicates. For
                            // example, genre 5 with resolved [5, 7] gives [5, 7].
                            val allGenreIds = (listOfNotNull(lastGenreId) + (lastResolvedGenreIds ?: emptyList())).distinct()
                            val allCountryIds = (listOfNotNull(lastCountryId) + (lastResolvedCountryIds ?: emptyList())).distinct()
                            val allLanguageIds = (listOfNotNull(lastLanguageId) + (lastResolvedLanguageIds ?: emptyList())).distinct()
                            val regionIds = listOfNotNull(lastRegionId).distinct()
                            val cityIds = listOfNotNull(lastCityId).distinct()
                            repository.getStationsUniversalByIds(
                                countryIds = allCountryIds.takeIf { it.isNotEmpty() },
                                genreIds = allGenreIds.takeIf { it.isNotEmpty() },
                                languageIds = allLanguageIds.takeIf { it.isNotEmpty() },
                                regionIds = regionIds.takeIf { it.isNotEmpty() },
                                cityIds = cityIds.takeIf { it.isNotEmpty() },
                                ordering = ordering,
                                page = nextPage,
                                pageSize = pageSize,
                                language = userLang
                            )
                        }
                    }
                    lastFilterType == "genre" && (lastGenreId ?: 0) > 0 -> {
                        val allGenreIds = (listOfNotNull(lastGenreId) + (lastResolvedGenreIds ?: emptyList())).distinct()
                        // Country and language come only from the resolved lists here. Region and
                        // city are not sent.
                        val allCountryIds = lastResolvedCountryIds ?: emptyList()
                        val allLanguageIds = lastResolvedLanguageIds ?: emptyList()
                        repository.getStationsUniversalByIds(
                            countryIds = allCountryIds.takeIf { it.isNotEmpty() },
                            genreIds = allGenreIds.takeIf { it.isNotEmpty() },
                            languageIds = allLanguageIds.takeIf { it.isNotEmpty() },
                            ordering = ordering,
                            page = nextPage,
                            pageSize = pageSize,
                            language = userLang
                        )
                    }
                    lastFilterType == "language" && (lastLanguageId ?: 0) > 0 -> {
                        val allGenreIds = (listOfNotNull(lastGenreId) + (lastResolvedGenreIds ?: emptyList())).distinct()
                        val allCountryIds = lastResolvedCountryIds ?: emptyList()
                        val allLanguageIds = (listOfNotNull(lastLanguageId) + (lastResolvedLanguageIds ?: emptyList())).distinct()
                        repository.getStationsUniversalByIds(
                            countryIds = allCountryIds.takeIf { it.isNotEmpty() },
                            genreIds = allGenreIds.takeIf { it.isNotEmpty() },
                            languageIds = allLanguageIds.takeIf { it.isNotEmpty() },
                            ordering = ordering,
                            page = nextPage,
                            pageSize = pageSize,
                            language = userLang
                        )
                    }
                    else -> {
                        val allCountryIds = (listOfNotNull(lastCountryId) + (lastResolvedCountryIds ?: emptyList())).distinct()
                        val allGenreIds = (listOfNotNull(lastGenreId) + (lastResolvedGenreIds ?: emptyList())).distinct()
                        val allLanguageIds = (listOfNotNull(lastLanguageId) + (lastResolvedLanguageIds ?: emptyList())).distinct()
                        val regionIds = listOfNotNull(lastRegionId).distinct()
                        val cityIds = listOfNotNull(lastCityId).distinct()
                        repository.getStationsUniversalByIds(
                            countryIds = allCountryIds.takeIf { it.isNotEmpty() },
                            genreIds = allGenreIds.takeIf { it.isNotEmpty() },
                            languageIds = allLanguageIds.takeIf { it.isNotEmpty() },
                            regionIds = regionIds.takeIf { it.isNotEmpty() },
                            cityIds = cityIds.takeIf { it.isNotEmpty() },
                            ordering = ordering,
                            page = nextPage,
                            pageSize = pageSize,
                            language = userLang
                        )
                    }
                }

                // Results of a superseded request are dropped
                if (requestId == stationsRequestId) {
                    // When the server gives no hasNext, a full page is taken to mean there may be
                    // more. With pageSize 40, a page of 40 keeps paging and a page of 39 stops.
                    _hasMore.value = page.hasNext ?: (page.stations.size >= pageSize)
                    // currentPage advances only on a non-empty page, so an empty page with hasNext
                    // true requests the same page number again on the next call.
                    if (page.stations.isNotEmpty()) {
                        // Pages are appended to the unfiltered list, and the name filter is
                        // reapplied to the whole list each time.
                        baseStations = baseStations + page.stations
                        _stations.value = applyNameFilter(baseStations)
                        currentPage = nextPage
                    }
                }
            } catch (e: Exception) {
                // Any failure stops further paging. The error text is shown only when the list is
                // empty, so stations already on screen stay without a message.
                _hasMore.value = false
                if (_stations.value.isEmpty()) {
                    _error.value = e.message ?: "Unknown error"
                }
            } finally {
                // Only the current request clears the loading flag, so a stale job finishing late
                // cannot hide the spinner of a newer load.
                if (requestId == stationsRequestId) {
                    _isLoading.value = false
                }
            }
        }
    }

}
