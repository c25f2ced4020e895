package com.garrorel.pcradio.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.garrorel.pcradio.domain.catalog.CatalogFilterOption
import com.garrorel.pcradio.domain.catalog.StationCatalogFilters
import com.garrorel.pcradio.domain.filter.GetFilterPanelVisibilityUseCase
import com.garrorel.pcradio.domain.location.SaveLocationFilterSelectionUseCase
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import java.io.IOException
import java.util.Locale

class FilteredStationsViewModel

(
    private val saveLocationFilterSelectionUseCase: SaveLocationFilterSelectionUseCase,
    private val getFilterPanelVisibilityUseCase: GetFilterPanelVisibilityUseCase
) : ViewModel() {

    private val _stations = MutableStateFlow<List<RadioStation>>(emptyList())
    private val _stationTopic = MutableStateFlow<StationTopic?>(null)

    private val _isLoading = MutableStateFlow(false)
    private val _error = MutableStateFlow<String?>(null)
    private val _totalCount = MutableStateFlow(0)
    private val _filterTitle = MutableStateFlow("")
    private val _isFilterPanelVisible = MutableStateFlow(false)
    private val _hasMore = MutableStateFlow(true)
    private val _searchQuery = MutableStateFlow("")
    private val _regions = MutableStateFlow<List<CatalogFilterOption>>(emptyList())
    private val _cities = MutableStateFlow<List<CatalogFilterOption>>(emptyList())
    private val _hasMoreRegions = MutableStateFlow(false)
    private val _hasMoreCities = MutableStateFlow(false)
    private val _isRegionsLoadingMore = MutableStateFlow(false)
    private val _isCitiesLoadingMore = MutableStateFlow(false)
    private val _selectedRegion = MutableStateFlow<CatalogFilterOption?>(null)
    private val _selectedCity = MutableStateFlow<CatalogFilterOption?>(null)
    private val _allStationsLocationCountryId = MutableStateFlow<Int?>(null)
    private val _isRegionsLoading = MutableStateFlow(false)
    private val _isCitiesLoading = MutableStateFlow(false)
    private val _regionsError = MutableStateFlow<String?>(null)
    private val _citiesError = MutableStateFlow<String?>(null)
    private var loadStationsJob: Job? = null
    private var stationsRequestId: Long = 0L
    private var allStationsCountriesRequestId: Long = 0L

    private var currentPage = 1
    private var regionsPage = 1
    private var citiesPage = 1
    private var catalogSubmittedQuery = ""
    private var currentNameQuery = ""
    private var baseStations: List<RadioStation> = emptyList()
    private var manualCatalogQuery: Pair<String, String>? = null
    private var lastCatalogRequest: Triple<*, *, *>? = null
    private var fulltextStationSearchQuery: String? = null
    private var homeGenreCountryId: Int? = null

    private var lastFilterType: String? = null
    private var lastFilterName: String? = null
    private var lastOrdering: String? = null
    private var lastSmartRatingCountryContext: String? = null
    private var lastCountryId: Int? = null
    private var lastGenreId: Int? = null
    private var lastLanguageId: Int? = null
    private var lastStationTopicId: Int? = null
    private var lastRegionId: Int? = null
    private var lastCityId: Int? = null
    private var lastResolvedCountryIds: List<Int>? = null
    private var lastResolvedGenreIds: List<Int>? = null
    private var lastResolvedLanguageIds: List<Int>? = null
    private var lastRegionsCountryId: Int? = null
    private var lastRegionsLanguageTag: String? = null
    private var lastCitiesCountryId: Int? = null
    private var lastCitiesRegionId: Int? = null
    private var lastCitiesLanguageTag: String? = null
    private var lastFilteredRequest: FilteredRequest? = null
    private var lastTitleCacheKey: String? = null

    // This counter is separate from the stations counter, so the two request kinds never
    // invalidate each other's ids.
    fun nextAllStationsCountriesRequestId(): Long {
        allStationsCountriesRequestId += 1
        return allStationsCountriesRequestId
    }

    fun nextStationsRequestId(): Long {
        // Dropping the remembered request makes any later skipIfSame comparison fail until
        // loadStationsFiltered stores a new one, so issuing a fresh id always forces the next
        // load.
        lastFilteredRequest = null
        stationsRequestId += 1
        return stationsRequestId
    }

    // This clears the selection, option lists, errors, loading flags and paging together, so the
    // next region or city fetch starts at page 1.
    fun resetLocationFilterState() {
        _selectedRegion.value = null
        _selectedCity.value = null
        _regions.value = emptyList()
        _cities.value = emptyList()
        _regionsError.value = null
        _citiesError.value = null
        _isRegionsLoading.value = false
        _isRegionsLoadingMore.value = false
        _isCitiesLoading.value = false
        _isCitiesLoadingMore.value = false
        _hasMoreRegions.value = false
        _hasMoreCities.value = false
        lastRegionId = null
        lastCityId = null
        lastRegionsCountryId = null
        lastRegionsLanguageTag = null
        lastCitiesCountryId = null
        lastCitiesRegionId = null
        lastCitiesLanguageTag = null
        regionsPage = 1
        citiesPage = 1
    }

    // The save runs in viewModelScope, so it is cancelled if the ViewModel is cleared first.
    fun persistLocationSelection(
        countryId: Int,
        regionId: Int?,
        cityId: Int?
    ) {
        viewModelScope.launch {
            saveLocationFilterSelectionUseCase(
                countryId = countryId,
                regionId = regionId,
                cityId = cityId
            )
        }
    }

    fun restoreFilterPanelVisibility(filterKey: String) {
        viewModelScope.launch {
            _isFilterPanelVisible.value = getFilterPanelVisibilityUseCase(filterKey)
        }
    }

    fun loadStationsFiltered(
        filterType: String,
        filterName: String,
        ordering: String?,
        filterValue: Int?,
        filterOuterId: Int?,
        filterRegionId: Int?,
        filterCityId: Int?,
        smartRatingCountryContext: String?,
        catalogFilters: StationCatalogFilters?,
        catalogSubmittedQuery: String?,
        skipIfSame: Boolean
    ): Boolean {
        val currentLanguageCode = Locale.getDefault().language
        // The device language is part of the request, so a locale change makes an otherwise
        // identical request unequal and reloads it.
        val request = FilteredRequest(
            filterType,
            filterName,
            ordering,
            filterValue,
            filterOuterId,
            filterRegionId,
            filterCityId,
            smartRatingCountryContext,
            catalogFilters,
            catalogSubmittedQuery,
            currentLanguageCode
        )

        // The same request is still loading or has already loaded without error
        if (skipIfSame && lastFilteredRequest == request) {
            // A repeated request is skipped only while it is still loading or after it succeeded.
            // A request that ended with an error is run again.
            if (_isLoading.value || _error.value == null) {
                return false
            }
        }

        // The id is taken before the old job is cancelled and handed to the loader, so results can
        // be tied to the request that started them. The return value is false only when the load
        // was skipped.
        val requestId = nextStationsRequestId()
        lastFilteredRequest = request
        cancelStationsJobs()
        _isLoading.value = true
        baseStations = emptyList()
        _stations.value = emptyList()
        _totalCount.value = 0
        if (filterType != "station_topic") {
            _stationTopic.value = null
        }

        lastFilterType = filterType
        lastFilterName = filterName
        homeGenreCountryId = filterOuterId?.takeIf { filterType == "genre" && it > 0 }
        lastOrdering = ordering
        lastSmartRatingCountryContext = smartRatingCountryContext?.takeIf { it.isNotBlank() }
        // Region and city survive only for country and all_stations filters. Every other type
        // clears them.
        lastRegionId = if (filterType == "country" || filterType == "all_stations") filterRegionId else null
        lastCityId = if (filterType == "country" || filterType == "all_stations") filterCityId else null
        // For all_stations the country comes from the stored location selection, not from
        // filterValue. Non-positive ids count as absent.
        lastCountryId = when (filterType) {
            "all_stations" -> _allStationsLocationCountryId.value
            "country" -> filterValue?.takeIf { it > 0 }
            "genre_country" -> filterOuterId?.takeIf { it > 0 }
            else -> null
        }
        lastGenreId = when (filterType) {
            "genre" -> filterValue?.takeIf { it > 0 }
            "genre_country" -> filterValue?.takeIf { it > 0 }
            else -> null
        }
        lastLanguageId = when (filterType) {
            "language" -> filterValue?.takeIf { it > 0 }
            else -> null
        }
        lastStationTopicId = when (filterType) {
            "station_topic" -> filterValue?.takeIf { it > 0 }
            else -> null
        }
        lastResolvedCountryIds = null
        lastResolvedGenreIds = null
        lastResolvedLanguageIds = null
        clearFulltextStationSearchState()
        // Catalog filters replace the single ids with lists. Countries drop non-positive ids,
        // while genres and languages are only de-duplicated.
        if (catalogFilters != null) {
            lastCountryId = null
            lastResolvedCountryIds = catalogFilters.selectedCountries
                .map { it.id }
                .filter { it > 0 }
                .distinct()
            lastGenreId = null
            lastResolvedGenreIds = catalogFilters.selectedGenres
                .map { it.id }
                .distinct()
            lastLanguageId = null
            lastResolvedLanguageIds = catalogFilters.selectedLanguages
                .map { it.id }
                .distinct()
            // Region and city apply only when exactly one country is selected. With two countries
            // both become null.
            lastRegionId = if (catalogFilters.selectedCountries.size == 1) {
                catalogFilters.region?.id
            } else {
                null
            }
            lastCityId = if (catalogFilters.selectedCountries.size == 1) {
                catalogFilters.city?.id
            } else {
                null
            }
            // A blank submitted query becomes null rather than an empty search.
            fulltextStationSearchQuery = catalogSubmittedQuery
                ?.takeIf { it.isNotBlank() }
        }

        currentPage = 1
        _hasMore.value = true
        // genre_country keeps the current name query across reloads. Every other type clears it.
        if (filterType != "genre_country") {
            currentNameQuery = ""
        }

        // all_stations is never treated as missing, even with no country. A missing id ends with
        // an empty, error-free, non-loading state and no network job, yet still returns true
        // because state was reset.
        val hasMissingFilterValueWithoutAll =
            (filterType == "country" && lastCountryId == null) ||
                (filterType == "genre" && lastGenreId == null) ||
                (filterType == "language" && lastLanguageId == null) ||
                (filterType == "station_topic" && lastStationTopicId == null) ||
                (filterType == "genre_country" && (lastGenreId == null || lastCountryId == null))

        if (hasMissingFilterValueWithoutAll) {
            _hasMore.value = false
            _error.value = null
            _isLoading.value = false
            _stationTopic.value = null
            return true
        }

        _isLoading.value = true
        _error.value = null
        // The stored last* filter state drives the actual loading
        loadStationsJob = viewModelScope.launch {
            loadFilteredStations(currentLanguageCode, filterType, ordering, requestId)
        }
        return true
    }

    fun resetCatalogQueryForShortcut() {
        // Only the first shortcut saves the user's (submitted, typed) query pair. Later shortcuts
        // do not overwrite it with the already-cleared values.
        if (manualCatalogQuery == null) {
            manualCatalogQuery = catalogSubmittedQuery to _searchQuery.value
        }
        catalogSubmittedQuery = ""
        _searchQuery.value = ""
        lastCatalogRequest = null
    }

    fun resolveFilterTitle(
        filterType: String,
        filterValue: Int?,
        fallbackTitle: String,
        lang: String,
        filterOuterId: Int?
    ) {
        val normalizedName = fallbackTitle.trim()
        // The trimmed fallback title is shown immediately, before any lookup or cache check.
        _filterTitle.value = normalizedName

        // A blank language falls back to "en".
        val safeLang = lang.trim().ifBlank { "en" }
        val selectedCountryId = when (filterType) {
            "country" -> filterValue
            "genre_country" -> filterOuterId
            else -> null
        }
        // Example: genre_country with genre 12 in country 5 under "en" gives
        // "genre_country|12|5|en". A genre filter gives "genre|12||en".
        val titleCacheKey = listOf(
            filterType,
            filterValue?.toString().orEmpty(),
            selectedCountryId?.toString().orEmpty(),
            safeLang
        ).joinToString(separator = "|")
        // The key is stored before the lookup runs, so an identical call returns here without
        // fetching again.
        if (lastTitleCacheKey == titleCacheKey) return
        lastTitleCacheKey = titleCacheKey

        // Without a positive id there is nothing to look up, so the fallback title stays.
        val missingFilterIdentity = when (filterType) {
            "country" -> selectedCountryId == null || selectedCountryId <= 0
            "genre", "language" -> filterValue == null || filterValue <= 0
            "genre_country" -> filterValue == null ||
                filterValue <= 0 ||
                selectedCountryId == null ||
                selectedCountryId <= 0
            else -> false
        }
        if (missingFilterIdentity) {
            _filterTitle.value = normalizedName
            return
        }

        viewModelScope.launch {
            try {
                val description = when (filterType) {
                    "country" -> repository.getCountryDescription(selectedCountryId, safeLang)
                    "genre" -> repository.getGenreDescription(filterValue, safeLang)
                    "genre_country" -> {
                        if (filterValue == null || selectedCountryId == null) {
                            null
                        } else {
                            repository.getGenreCountryDescription(
                                genre = filterValue,
                                country = selectedCountryId,
                                lang = safeLang
                            )
                        }
                    }
                    "language" -> repository.getLanguageDescription(filterValue!!.toString(), safeLang)
                    else -> null
                }

                // A non-blank description title wins, trimmed. Otherwise a non-blank fallback is
                // kept.
                if (!description?.title.isNullOrBlank()) {
                    _filterTitle.value = description?.title?.trim() ?: normalizedName
                    return@launch
                }

                if (normalizedName.isNotBlank()) {
                    _filterTitle.value = normalizedName
                }
            } catch (_: IOException) {
                if (normalizedName.isNotBlank()) {
                    _filterTitle.value = normalizedName
                }
            }
        }
    }

}
