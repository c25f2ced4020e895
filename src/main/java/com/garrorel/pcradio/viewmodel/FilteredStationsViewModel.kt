package com.garrorel.pcradio.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.garrorel.pcradio.data.StationRepository
import com.garrorel.pcradio.data.StationsPage
import com.garrorel.pcradio.data.dto.CountryDto
import com.garrorel.pcradio.data.dto.StationDto
import com.garrorel.pcradio.data.dto.StationTopicDto
import com.garrorel.pcradio.data.dto.StationsResponse
import com.garrorel.pcradio.data.player.toPlaybackStation
import com.garrorel.pcradio.domain.catalog.CatalogFilterOption
import com.garrorel.pcradio.domain.catalog.StationCatalogFilters
import com.garrorel.pcradio.domain.filter.GetFilterPanelVisibilityUseCase
import com.garrorel.pcradio.domain.filter.SetFilterPanelVisibilityUseCase
import com.garrorel.pcradio.domain.location.City
import com.garrorel.pcradio.domain.location.ClearLocationFilterSelectionUseCase
import com.garrorel.pcradio.domain.location.GetCountryCitiesPageUseCase
import com.garrorel.pcradio.domain.location.GetCountryRegionsPageUseCase
import com.garrorel.pcradio.domain.location.GetLocationFilterSelectionUseCase
import com.garrorel.pcradio.domain.location.LocationFilterSelection
import com.garrorel.pcradio.domain.location.Region
import com.garrorel.pcradio.domain.location.SaveLocationFilterSelectionUseCase
import com.garrorel.pcradio.domain.player.PlaybackNavigationContext
import com.garrorel.pcradio.domain.player.PlaybackNavigationContinuation
import com.garrorel.pcradio.domain.player.StationNavigationSource
import com.garrorel.pcradio.domain.search.NormalizeSearchQueryUseCase
import java.io.IOException
import java.util.Locale
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/**
 * This holds the state of the filtered station list and its paging. It also holds the region, city
 * and country pickers. Each value is shown as a read-only StateFlow over a private
 * MutableStateFlow that only this class writes.
 */
class FilteredStationsViewModel(
    private val repository: StationRepository,
    private val getCountryRegionsPageUseCase: GetCountryRegionsPageUseCase,
    private val getCountryCitiesPageUseCase: GetCountryCitiesPageUseCase,
    private val getLocationFilterSelectionUseCase: GetLocationFilterSelectionUseCase,
    private val saveLocationFilterSelectionUseCase: SaveLocationFilterSelectionUseCase,
    private val clearLocationFilterSelectionUseCase: ClearLocationFilterSelectionUseCase,
    private val getFilterPanelVisibilityUseCase: GetFilterPanelVisibilityUseCase,
    private val setFilterPanelVisibilityUseCase: SetFilterPanelVisibilityUseCase
) : ViewModel() {

    /**
     * Page numbers start at 1.
     */
    private var currentPage = 1
    private var catalogSubmittedQuery: String = ""
    /**
     * This starts as true, so the first station page can be requested before any page has reported
     * whether more exist.
     */
    private val _hasMore = kotlinx.coroutines.flow.MutableStateFlow(true)
    val hasMore: StateFlow<Boolean> = _hasMore
    private var pageSize: Int = 30
    private var baseStations: List<StationDto> = emptyList()
    private var currentNameQuery: String = ""
    private val normalizeSearchQueryUseCase: NormalizeSearchQueryUseCase = NormalizeSearchQueryUseCase()

    private var lastCountryId: Int? = null
    private var lastRegionId: Int? = null
    private var lastCityId: Int? = null

    private var lastFilteredRequest: FilteredRequest? = null

    // Filters, submitted query and smart rating country context of the last catalog load
    private var lastCatalogRequest: Triple<StationCatalogFilters, String, String?>? = null
    private var manualCatalogQuery: Pair<String, String?>? = null

    private val _searchQuery = MutableStateFlow("")
    val searchQuery: StateFlow<String> = _searchQuery.asStateFlow()

    private val _stations = MutableStateFlow<List<StationDto>>(emptyList())
    val stations: StateFlow<List<StationDto>> = _stations.asStateFlow()

    private val _stationTopic = MutableStateFlow<StationTopicDto?>(null)
    val stationTopic: StateFlow<StationTopicDto?> = _stationTopic.asStateFlow()

    /**
     * This starts as true, so the list reads as loading before any load has run.
     */
    private val _isLoading = MutableStateFlow(true)
    val isLoading: StateFlow<Boolean> = _isLoading.asStateFlow()

    private val _error = MutableStateFlow<String?>(null)
    val error: StateFlow<String?> = _error.asStateFlow()

    private val _totalCount = MutableStateFlow(0)
    val totalCount: StateFlow<Int> = _totalCount.asStateFlow()

    private val _filterTitle = MutableStateFlow<String?>(null)
    val filterTitle: StateFlow<String?> = _filterTitle.asStateFlow()

    // ===== LOCATION =====
    private var regionsPage = 1

    /**
     * Page numbers start at 1. appendNextCitiesPage passes this to loadCitiesPage and moves it
     * forward.
     */
    private var citiesPage = 1

    private val _regions = kotlinx.coroutines.flow.MutableStateFlow<List<Region>>(emptyList())
    val regions: StateFlow<List<Region>> = _regions.asStateFlow()

    private val _cities = kotlinx.coroutines.flow.MutableStateFlow<List<City>>(emptyList())
    val cities: StateFlow<List<City>> = _cities.asStateFlow()

    /**
     * This starts as false, so no more regions are offered until a loaded page reports that
     * another exists.
     */
    private val _hasMoreRegions = kotlinx.coroutines.flow.MutableStateFlow(false)
    val hasMoreRegions: StateFlow<Boolean> = _hasMoreRegions.asStateFlow()

    private val _hasMoreCities = kotlinx.coroutines.flow.MutableStateFlow(false)
    val hasMoreCities: StateFlow<Boolean> = _hasMoreCities.asStateFlow()

    private val _isRegionsLoadingMore = kotlinx.coroutines.flow.MutableStateFlow(false)
    val isRegionsLoadingMore: StateFlow<Boolean> = _isRegionsLoadingMore.asStateFlow()

    private val _isCitiesLoadingMore = kotlinx.coroutines.flow.MutableStateFlow(false)
    val isCitiesLoadingMore: StateFlow<Boolean> = _isCitiesLoadingMore.asStateFlow()

    private val _selectedRegion = MutableStateFlow<Region?>(null)
    val selectedRegion: StateFlow<Region?> = _selectedRegion.asStateFlow()

    private val _selectedCity = MutableStateFlow<City?>(null)
    val selectedCity: StateFlow<City?> = _selectedCity.asStateFlow()

    private val _allStationsLocationCountryId = MutableStateFlow<Int?>(null)
    val allStationsLocationCountryId: StateFlow<Int?> = _allStationsLocationCountryId.asStateFlow()

    private val _allStationsSelectedCountry = MutableStateFlow<CountryDto?>(null)
    val allStationsSelectedCountry: StateFlow<CountryDto?> = _allStationsSelectedCountry.asStateFlow()

    private val _allStationsCountries = MutableStateFlow<List<CountryDto>>(emptyList())
    val allStationsCountries: StateFlow<List<CountryDto>> = _allStationsCountries.asStateFlow()

    private val _isAllStationsCountriesLoading = MutableStateFlow(false)
    val isAllStationsCountriesLoading: StateFlow<Boolean> = _isAllStationsCountriesLoading.asStateFlow()

    private val _isAllStationsCountriesLoadingMore = MutableStateFlow(false)
    val isAllStationsCountriesLoadingMore: StateFlow<Boolean> = _isAllStationsCountriesLoadingMore.asStateFlow()

    private val _hasMoreAllStationsCountries = MutableStateFlow(false)
    val hasMoreAllStationsCountries: StateFlow<Boolean> = _hasMoreAllStationsCountries.asStateFlow()

    private val _allStationsCountriesError = MutableStateFlow<String?>(null)
    val allStationsCountriesError: StateFlow<String?> = _allStationsCountriesError.asStateFlow()

    private val _isRegionsLoading = MutableStateFlow(false)
    val isRegionsLoading: StateFlow<Boolean> = _isRegionsLoading.asStateFlow()

    private val _isCitiesLoading = MutableStateFlow(false)
    val isCitiesLoading: StateFlow<Boolean> = _isCitiesLoading.asStateFlow()

    private val _regionsError = MutableStateFlow<String?>(null)
    val regionsError: StateFlow<String?> = _regionsError.asStateFlow()

    private val _citiesError = MutableStateFlow<String?>(null)
    val citiesError: StateFlow<String?> = _citiesError.asStateFlow()

    private val _isFilterPanelVisible = MutableStateFlow(true)
    val isFilterPanelVisible: StateFlow<Boolean> = _isFilterPanelVisible.asStateFlow()

    private var loadStationsJob: kotlinx.coroutines.Job? = null

    // Ordering used for paging
    private var lastOrdering: String? = null

    private var lastGenreId: Int? = null

    private var lastLanguageId: Int? = null

    private var lastStationTopicId: Int? = null

    private var fulltextStationSearchQuery: String? = null

    private var fulltextStationSearchOrdering: String? = null

    private var lastFilterType: String? = null

    private var lastFilterName: String? = null

    // Keys of the last regions and cities loads
    private var lastRegionsCountryId: Int? = null

    private var lastRegionsLanguageTag: String? = null

    private var lastCitiesCountryId: Int? = null

    private var lastCitiesRegionId: Int? = null

    private var lastCitiesLanguageTag: String? = null

    private var lastSmartRatingCountryContext: String? = null

    private var lastTitleCacheKey: String? = null

    // Resolved filter ids
    private var lastResolvedLanguageIds: List<Int>? = null

    private var lastResolvedCountryIds: List<Int>? = null

    private var lastResolvedGenreIds: List<Int>? = null

    private var paginationJob: kotlinx.coroutines.Job? = null

    // Request counter for stations loads
    private var stationsRequestId = 0L

    // "All stations" countries browse state
    private var homeGenreCountryId: Int? = null
    private var allStationsCountriesLanguageTag: String? = null
    private var allStationsCountriesBrowseCache: List<CountryDto> = emptyList()
    private var allStationsCountriesSearchQuery: String = ""
    private var allStationsCountriesPage: Int = 1
    private var allStationsCountriesBrowseHasMore: Boolean = false
    private var allStationsCountriesJob: kotlinx.coroutines.Job? = null
    private var allStationsCountriesRequestId: Long = 0L

    // Appends the next cities page; returns whether more pages exist, or null on failure
    private suspend fun appendNextCitiesPage(
        countryId: Int,
        regionId: Int?,
        languageTag: String?
    ): Boolean? {
        // The result is a Result. On failure the cities loaded so far stay as they are. The error
        // text is published and paging stops. Returning null keeps a failure apart from false,
        // which means the last page was reached.
        val result = getCountryCitiesPageUseCase.loadCitiesPage(countryId, regionId, languageTag.orEmpty(), citiesPage)
        // Result.fold is inline, so each return inside its lambdas leaves appendNextCitiesPage
        // itself, and the fold's own value is never used.
        result.fold(
            onSuccess = { pageResult ->
                _cities.value = _cities.value + pageResult.items.filterIsInstance<City>()
                _hasMoreCities.value = pageResult.hasNext
                if (pageResult.hasNext) {
                    // The page number moves forward only when another page exists. So while
                    // hasMoreCities is true, citiesPage always names the next page to request. For
                    // example, loading page 2 with hasNext true sets it to 3.
                    citiesPage++
                }
                val selectedCityId = _selectedCity.value?.id
                if (!pageResult.hasNext && (_cities.value.none { it.id == selectedCityId })) {
                    // The selected city is cleared only once the last page is loaded and it is
                    // still not in the list. While more pages remain, a selection not yet loaded
                    // is kept, because a later page may contain it.
                    _selectedCity.value = null
                }
                return pageResult.hasNext
            },
            onFailure = {
                _citiesError.value = it.message ?: "Unknown error"
                _hasMoreCities.value = false
                return null
            }
        )
    }

    /**
     * Returns true when another page exists, false after the last page, and null when the load
     * fails.
     */
    suspend fun appendNextRegionsPage(
        countryId: Int,
        languageTag: String?,
    ): Boolean? {
        getCountryRegionsPageUseCase.loadRegionsPage(
            countryId = countryId,
            languageTag = languageTag.orEmpty(),
            page = regionsPage,
        ).fold(
            onSuccess = { page ->
                _regions.value = _regions.value + page.items.filterIsInstance<Region>()
                _hasMoreRegions.value = page.hasNext
                if (page.hasNext) {
                    // The page counter advances only when the server reports another page, so it
                    // never points past the last page.
                    regionsPage += 1
                }
                // Once every page is loaded, drop a selected region that is not among them
                if (!page.hasNext && _regions.value.none { it.id == _selectedRegion.value?.id }) {
                    _selectedRegion.value = null
                }
                return page.hasNext
            },
            onFailure = { error ->
                _regionsError.value = error.message ?: "Unknown error"
                _hasMoreRegions.value = false
            },
        )
        // Reached only on failure, because fold is inline and the success branch returns from this
        // function.
        return null
    }

    fun applyAllStationsCountryFilter(country: CountryDto?) {
        val oldCountryId = _allStationsLocationCountryId.value
        val newCountryId = country?.id
        // The same country id (including null to null) only refreshes the stored country object
        // and keeps region and city selections.
        if (oldCountryId == newCountryId) {
            _allStationsSelectedCountry.value = country
            return
        }
        _allStationsSelectedCountry.value = country
        _allStationsLocationCountryId.value = newCountryId
        // Only an actual change of country id resets the location filter state.
        resetLocationFilterState()
    }

    fun clearAllStationsCountryFilter() {
        applyAllStationsCountryFilter(null)
    }

    fun applyRegionFilter(
        countryId: Int,
        region: Region?,
        languageTag: String?,
        loadCities: Boolean,
    ) {
        _selectedRegion.value = region
        // A new region always clears the city, so no city from a previously chosen region stays
        // selected.
        _selectedCity.value = null
        lastRegionId = region?.id
        lastCityId = null
        // Persisted with the city already null, before any cities for the new region are loaded.
        persistLocationSelection(countryId, lastRegionId, lastCityId)
        if (loadCities) {
            loadCities(
                countryId,
                region?.id,
                languageTag,
            )
        }
    }

    fun applyCityFilter(
        countryId: Int,
        city: City?,
    ) {
        _selectedCity.value = city
        lastCityId = city?.id
        // Stored together with the region last chosen here, not one derived from the city.
        persistLocationSelection(countryId, lastRegionId, lastCityId)
    }

    fun cancelAllStationsCountriesJob() {
        allStationsCountriesJob?.cancel()
        allStationsCountriesJob = null
    }

    fun cancelStationsJobs() {
        loadStationsJob?.cancel()
        paginationJob?.cancel()
        loadStationsJob = null
        paginationJob = null
    }

    fun capturePlaybackContext(): PlaybackNavigationContext {
        val catalog =
            if (_hasMore.value) {
                // Playback can continue into the next page, e.g. currentPage 2 resumes at page 3.
                // Ids merge the direct choice with resolved ones without duplicates, e.g. 5 and
                // [5, 7] give [5, 7]. A home genre country id and full-text ordering take priority
                // over the smart-rating context and last ordering.
                PlaybackNavigationContinuation.Catalog(
                    homeGenreCountryId?.toString() ?: lastSmartRatingCountryContext,
                    (listOfNotNull(lastCountryId) + (lastResolvedCountryIds ?: emptyList())).distinct(),
                    (listOfNotNull(lastGenreId) + (lastResolvedGenreIds ?: emptyList())).distinct(),
                    (listOfNotNull(lastLanguageId) + (lastResolvedLanguageIds ?: emptyList())).distinct(),
                    listOfNotNull(lastRegionId),
                    listOfNotNull(lastCityId),
                    fulltextStationSearchOrdering ?: lastOrdering,
                    fulltextStationSearchQuery,
                    Locale.getDefault().language,
                    currentPage + 1,
                    pageSize,
                    shouldUseSmartRatingEndpoint(lastFilterType),
                    if (lastFilterType == "station_topic") lastStationTopicId else null,
                    homeGenreCountryId,
                    currentNameQuery,
                )
            } else {
                // Without more pages, navigation is limited to the stations already loaded.
                null
            }
        return PlaybackNavigationContext(
            StationNavigationSource.COUNTRY,
            _stations.value.mapNotNull { it.toPlaybackStation() },
            catalog,
        )
    }

    fun captureRecommendationPlaybackContext(): PlaybackNavigationContext {
        val recommended =
            if (_hasMore.value) {
                // Only the directly chosen genre is passed on; resolved genre ids are not.
                PlaybackNavigationContinuation.Recommended(
                    lastSmartRatingCountryContext,
                    listOfNotNull(lastGenreId),
                    currentPage + 1,
                    pageSize,
                    Locale.getDefault().language,
                )
            } else {
                null
            }
        return PlaybackNavigationContext(
            StationNavigationSource.RECOMMENDED,
            _stations.value.mapNotNull { it.toPlaybackStation() },
            recommended,
        )
    }

    fun clearFulltextStationSearchState() {
        fulltextStationSearchQuery = null
        fulltextStationSearchOrdering = null
    }

    fun clearLocationFilters(countryId: Int?) {
        _selectedRegion.value = null
        _selectedCity.value = null
        lastRegionId = null
        lastCityId = null
        // In-memory selections are always cleared, but the stored selection is cleared only when a
        // country id is given.
        countryId?.let { targetCountryId ->
            viewModelScope.launch {
                clearLocationFilterSelectionUseCase(targetCountryId)
            }
        }
    }

    fun clearSearchQuery() {
        _searchQuery.value = ""
    }

    fun clearStations() {
        lastFilteredRequest = null
        _stations.value = emptyList()
        baseStations = emptyList()
    }

    fun ensureAllCitiesLoaded(
        countryId: Int,
        regionId: Int?,
        appLanguageTag: String?,
    ) {
        // Skips when a load is running or no pages remain, so two loops never append the same
        // pages.
        if (_isCitiesLoading.value || _isCitiesLoadingMore.value || !_hasMoreCities.value) {
            return
        }

        lastCitiesCountryId = countryId
        lastCitiesRegionId = regionId
        lastCitiesLanguageTag = appLanguageTag
        // Set before launching so a repeated call fails the guard above at once.
        _isCitiesLoadingMore.value = true

        viewModelScope.launch {
            while (_hasMoreCities.value) {
                val hasMore =
                    appendNextCitiesPage(
                        countryId,
                        regionId,
                        appLanguageTag,
                    )
                // Stops on a failed load (null) as well as on the last page, so a failing request
                // does not loop forever.
                if (hasMore == null || hasMore.not()) {
                    break
                }
            }
            _isCitiesLoadingMore.value = false
        }
    }

    fun applyNameFilter(stations: List<StationDto>): List<StationDto> {
        val query = currentNameQuery.trim()
        // Local name filtering applies only to the "genre_country" type; the query is trimmed, so
        // "  rock " matches "rock", and a blank query returns the list unchanged.
        val shouldFilterLocally = query.isNotBlank() && lastFilterType == "genre_country"
        return if (shouldFilterLocally) {
            stations.filter { station ->
                station.name.contains(query, ignoreCase = true)
            }
        } else {
            stations
        }
    }

// Loads the remaining region pages one after another until none are left or a page fails.
fun ensureAllRegionsLoaded(countryId: Int, languageTag: String?) {
    // Refuses to start while any region load runs or nothing is left, so only one paging loop
    // exists at a time.
    if (_isRegionsLoading.value || _isRegionsLoadingMore.value || !_hasMoreRegions.value) return
    lastRegionsCountryId = countryId
    lastRegionsLanguageTag = languageTag
    _isRegionsLoadingMore.value = true
    viewModelScope.launch {
        var loaded = true
        while (loaded && _hasMoreRegions.value) {
            // A null result counts as failure and ends the loop, the same as false.
            loaded = appendNextRegionsPage(countryId, languageTag) == true
        }
        // Cleared only after the loop exits, so the guard above blocks re-entry for the whole run.
        _isRegionsLoadingMore.value = false
    }
}

fun filterStationsByName(query: String) {
    val normalized = query.trim()
    _searchQuery.value = normalized
    currentNameQuery = normalized
    // Always filters the stored server result, not the current list, so widening the query brings
    // stations back.
    _stations.value = applyNameFilter(baseStations)
}

fun loadAllStationsCountries(languageTag: String?, force: Boolean = false) {
    // Calls made while a load is running are ignored, even with force set.
    if (_isAllStationsCountriesLoading.value) return
    
    allStationsCountriesSearchQuery = ""
    
    // The cached first page is reused only if it is non-empty, was fetched for the same language
    // tag, and the last attempt did not fail. A stored error therefore always forces a refetch.
    if (!force && allStationsCountriesBrowseCache.isNotEmpty() &&
        allStationsCountriesLanguageTag == languageTag &&
        _allStationsCountriesError.value == null
    ) {
        _allStationsCountries.value = allStationsCountriesBrowseCache
        _hasMoreAllStationsCountries.value = allStationsCountriesBrowseHasMore
        return
    }

    val requestId = nextAllStationsCountriesRequestId()
    // The id is bumped before the old job is cancelled. The cancelled job's catch block then sees
    // a mismatched id and returns, so its cancellation never shows up as an error.
    cancelAllStationsCountriesJob()
    allStationsCountriesJob = viewModelScope.launch {
        _isAllStationsCountriesLoading.value = true
        _isAllStationsCountriesLoadingMore.value = false
        _allStationsCountriesError.value = null

        try {
            val response = repository.getCountries(1, 100, languageTag, "name")
            // A newer request has replaced this one; drop its result
            if (requestId != allStationsCountriesRequestId) return@launch
            allStationsCountriesBrowseCache = response.results
            _allStationsCountries.value = response.results
            allStationsCountriesBrowseHasMore = response.next != null
            _hasMoreAllStationsCountries.value = allStationsCountriesBrowseHasMore
            // Page 2 is next only when the server reports more. Otherwise the page stays at 1.
            allStationsCountriesPage = if (allStationsCountriesBrowseHasMore) 2 else 1
            allStationsCountriesLanguageTag = languageTag
        } catch (e: Exception) {
            if (requestId != allStationsCountriesRequestId) return@launch
            // A non-null error also disables the cache shortcut on the next call.
            _allStationsCountriesError.value = e.message ?: "Unknown error"
        } finally {
            // Only the current request clears the loading flag. A replaced request must not switch
            // off the spinner of the one that replaced it.
            if (requestId == allStationsCountriesRequestId) {
                _isAllStationsCountriesLoading.value = false
            }
        }
    }
}

fun loadCatalogStations(
    filters: StationCatalogFilters,
    query: String = catalogSubmittedQuery,
    forceRefresh: Boolean = false,
    nameQuery: String? = null,
    smartRatingCountryContext: String? = "",
): Boolean {
    val normalizedQuery = normalizeSearchQueryUseCase.normalize(query)
    // Blank or whitespace-only name queries become null. This way "", "  " and null compare equal
    // in the dedup check.
    val trimmedNameQuery = nameQuery?.trim()?.takeIf { it.isNotEmpty() }
    val requestPayload = Triple(filters, normalizedQuery, trimmedNameQuery)

    // An identical request returns false without reloading. The caller can tell from the result
    // whether a load was started.
    if (!forceRefresh && lastCatalogRequest == requestPayload) return false
    lastCatalogRequest = requestPayload
    catalogSubmittedQuery = normalizedQuery

    // Region and city only apply when exactly one country is selected
    val regionCountryId = if (filters.selectedCountries.size == 1) {
    filters.region?.id
    } else {
    null
    }
    val cityCountryId = if (filters.selectedCountries.size == 1) {
    filters.city?.id
    } else {
    null
    }
    loadStationsFiltered(
        filterType = "all_stations",
        filterName = "",
        ordering = filters.ordering,
        filterValue = null,
        filterOuterId = null,
        filterRegionId = regionCountryId,
        filterCityId = cityCountryId,
        smartRatingCountryContext = smartRatingCountryContext,
        catalogFilters = filters,
        catalogSubmittedQuery = normalizedQuery,
        skipIfSame = false
    )
    currentNameQuery = trimmedNameQuery.orEmpty()
    return true
}

    fun loadCities(countryId: Int, regionId: Int?, languageTag: String?) {
        lastCitiesCountryId = countryId
        lastCitiesRegionId = regionId
        lastCitiesLanguageTag = languageTag
        citiesPage = 1
        _hasMoreCities.value = true
        _isCitiesLoadingMore.value = false
        viewModelScope.launch {
            _isCitiesLoading.value = true
            _citiesError.value = null
            _cities.value = emptyList()
            val result = getCountryCitiesPageUseCase.loadCitiesPage(
                countryId,
                regionId,
                languageTag.orEmpty(),
                citiesPage
            )
            result
                .onSuccess { page ->
                    _cities.value = page.items.filterIsInstance<City>()
                    _hasMoreCities.value = page.hasNext
                    // citiesPage holds the next page to request: 2 after a first page that has
                    // more, otherwise it stays 1.
                    citiesPage = if (page.hasNext) 2 else 1
                    // While more pages exist, the selected city may still be on a later page, so
                    // it is only dropped once the list is complete.
                    if (!page.hasNext) {
                        // Drop the selection when the complete list no longer contains it
                        val ref = _selectedCity.value
                        if (ref != null && page.items.none { it.id == ref.id }) {
                            _selectedCity.value = null
                        }
                    }
                }
                .onFailure {
                    _citiesError.value = it.message ?: "Unknown error"
                    _hasMoreCities.value = false
                }
            _isCitiesLoading.value = false
        }
    }

    fun loadNextAllStationsCountries() {
        if (_isAllStationsCountriesLoading.value || _isAllStationsCountriesLoadingMore.value) {
            return
        }
        if (!_hasMoreAllStationsCountries.value) {
            return
        }
        // Paging applies only to the unfiltered browse list; while a search query is set, no
        // further pages load.
        if (allStationsCountriesSearchQuery.isNotBlank()) {
            return
        }
        // The id is taken before launching, so any later call makes this request stale.
        val requestId = nextAllStationsCountriesRequestId()
        val tag = allStationsCountriesLanguageTag
        cancelAllStationsCountriesJob()
        allStationsCountriesJob = viewModelScope.launch {
            _isAllStationsCountriesLoadingMore.value = true
            _allStationsCountriesError.value = null
            try {
                val response = repository.getCountries(
                    page = allStationsCountriesPage,
                    pageSize = 100,
                    locale = tag,
                    ordering = "name"
                )
                // A newer request has superseded this one
                if (requestId != allStationsCountriesRequestId) return@launch
                // distinctBy keeps the first copy of each id, so a country repeated across pages
                // appears once.
                allStationsCountriesBrowseCache =
                    (allStationsCountriesBrowseCache + response.results).distinctBy { it.id }
                _allStationsCountries.value = allStationsCountriesBrowseCache
                allStationsCountriesBrowseHasMore = response.next != null
                _hasMoreAllStationsCountries.value = allStationsCountriesBrowseHasMore
                if (allStationsCountriesBrowseHasMore) {
                    // The page index advances only when the response reports a next page.
                    allStationsCountriesPage++
                }
            } catch (e: Exception) {
                // A failure from a stale request is not shown.
                if (requestId == allStationsCountriesRequestId) {
                    _allStationsCountriesError.value = e.message ?: "Unknown error"
                }
            } finally {
                // Only the current request clears this flag, so a superseded job finishing late
                // cannot hide the loading state of the request that replaced it.
                if (requestId == allStationsCountriesRequestId) {
                    _isAllStationsCountriesLoadingMore.value = false
                }
            }
        }
    }

    fun loadNextCities() {
        val countryId = lastCitiesCountryId ?: return
        if (_isCitiesLoading.value) return
        if (_isCitiesLoadingMore.value) return
        if (!_hasMoreCities.value) return
        // The flag is set before launching, so a second call that comes before the coroutine
        // starts already returns at the check above.
        _isCitiesLoadingMore.value = true
        viewModelScope.launch {
            appendNextCitiesPage(countryId, lastCitiesRegionId, lastCitiesLanguageTag)
            _isCitiesLoadingMore.value = false
        }
    }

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
                            topicIdOrSlug = requireNotNull(lastStationTopicId).toString(),
                            ordering = ordering.orEmpty(),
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
                            acceptLanguage = userLang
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

    /**
     * Loads the first page of regions for [countryId].
     * When that page is the last one and does not contain the selected region,
     * the selection is cleared.
     */
    fun loadRegions(countryId: Int, appLanguageTag: String?) {
        // The country and language are saved so that later pages repeat the same query.
        lastRegionsCountryId = countryId
        lastRegionsLanguageTag = appLanguageTag
        regionsPage = 1
        _hasMoreRegions.value = true
        _isRegionsLoadingMore.value = false

        viewModelScope.launch {
            _isRegionsLoading.value = true
            _regionsError.value = null
            _regions.value = emptyList()

            getCountryRegionsPageUseCase.loadRegionsPage(
                countryId = countryId,
                languageTag = appLanguageTag.orEmpty(),
                page = regionsPage
            ).onSuccess { result ->
                _regions.value = result.items.filterIsInstance<Region>()
                _hasMoreRegions.value = result.hasNext
                // This is the page the next append will request. It stays 1 when there is nothing
                // more, because the guard in loadNextRegions then blocks any further call.
                regionsPage = if (result.hasNext) 2 else 1

                // Сбрасываем selectedRegion, если на единственной странице его нет
                if (!result.hasNext) {
                    val pageItems = result.items
                    val currentSelected = _selectedRegion.value
                    // The selection is only checked against a complete list. When more pages
                    // follow, the selected region may sit on a later page, so it is kept.
                    if (currentSelected == null || pageItems.none { it.id == currentSelected.id }) {
                        _selectedRegion.value = null
                    }
                }
            }.onFailure { throwable ->
                _regionsError.value = throwable.message ?: "Unknown error"
                // After a failure, paging stops until loadRegions is called again, because
                // loadNextRegions checks this flag.
                _hasMoreRegions.value = false
            }

            // This runs after both success and failure, so the loading flag is always cleared.
            _isRegionsLoading.value = false
        }
    }

    /**
     * Загружает следующую страницу регионов, если сейчас ничего не загружается
     * и есть ещё страницы.
     */
    fun loadNextRegions() {
        // Nothing happens before the first loadRegions call.
        val countryId = lastRegionsCountryId ?: return
        // This skips the call while the first page or an append is still running, or after the
        // last page, so no page is requested twice or out of order.
        if (_isRegionsLoading.value || _isRegionsLoadingMore.value || !_hasMoreRegions.value) return

        _isRegionsLoadingMore.value = true
        viewModelScope.launch {
            appendNextRegionsPage(countryId, lastRegionsLanguageTag)
            _isRegionsLoadingMore.value = false
        }
    }

    suspend fun loadSmartRatingPage(
        countryContext: String?,
        ordering: String?,
        page: Int,
        fulltext: String?
    ) = run {
        // The ids are merged without duplicates. For example, lastCountryId 3 with resolved ids
        // [3, 5] gives [3, 5].
        val allCountryIds = (listOfNotNull(lastCountryId) + (lastResolvedCountryIds ?: emptyList())).distinct()
        val allGenreIds   = (listOfNotNull(lastGenreId)   + (lastResolvedGenreIds ?: emptyList())).distinct()
        val allLangIds    = (listOfNotNull(lastLanguageId) + (lastResolvedLanguageIds ?: emptyList())).distinct()
        // Without explicit countries, fall back to the countries of the home genre country
        val countryIds = allCountryIds.ifEmpty {
            homeGenreCountryId?.let {
                repository.getHomeGenreCountryIds(it, Locale.getDefault().language)
            }.orEmpty()
        }

        // A chosen region or city narrows the list, so the request then carries them (and the
        // country context) through the overload that takes them.
        if (lastRegionId != null || lastCityId != null) {
            return@run repository.getSmartRatingStations(
                countryContext = countryContext,
                countryIds = countryIds.ifEmpty { null },
                genreIds = allGenreIds.ifEmpty { null },
                languageIds = allLangIds.ifEmpty { null },
                regionIds = listOfNotNull(lastRegionId).ifEmpty { null },
                cityIds = listOfNotNull(lastCityId).ifEmpty { null },
                search = fulltext,
                ordering = ordering,
                page = page,
                pageSize = pageSize,
                lang = Locale.getDefault().language,
            )
        }
        // Empty id lists are sent as null, not as empty lists.
        // The repository takes no country context, region or city for this endpoint.
        repository.getSmartRatingStations(
            query = fulltext?.takeIf { it.isNotBlank() },
            genreIds = allGenreIds.takeIf { it.isNotEmpty() }?.map(Int::toString),
            countryIds = countryIds.takeIf { it.isNotEmpty() }?.map(Int::toString),
            languageIds = allLangIds.takeIf { it.isNotEmpty() }?.map(Int::toString),
            tagIds = null,
            excludeIds = null,
            name = null,
            sortBy = ordering,
            limit = pageSize,
            pageNumber = page,
            languageTag = Locale.getDefault().language
        )
    }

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
            loadFilterTitle(filterType, selectedCountryId, safeLang, filterValue, normalizedName)
        }
    }

    suspend fun restoreLocationFilters(
        countryId: Int,
        languageTag: String?
    ): Boolean {
        // All selection and loading state is reset first, so a failed restore leaves nothing from
        // the previous country.
        _regionsError.value = null
        _citiesError.value = null
        _isRegionsLoading.value = true
        _isRegionsLoadingMore.value = false
        _isCitiesLoading.value = false
        _isCitiesLoadingMore.value = false
        _selectedRegion.value = null
        _selectedCity.value = null
        lastRegionId = null
        lastCityId = null
        lastRegionsCountryId = countryId
        lastRegionsLanguageTag = languageTag

        val saved = getLocationFilterSelectionUseCase(countryId)
            ?: LocationFilterSelection(regionId = null, cityId = null)

        _regions.value = emptyList()
        _hasMoreRegions.value = true
        var regionResult: Region? = null
        var regionHasNext = false
        var regPageIndex = 1

        // Load region pages until the saved region shows up or no pages are left.
        var regionResultValue = getCountryRegionsPageUseCase.loadRegionsPage(countryId, languageTag.orEmpty(), regPageIndex)
        while (true) {
            if (regionResultValue.isFailure) {
                // A failed page ends the loop and keeps the items already appended, with no
                // further pages offered.
                _regionsError.value = regionResultValue.exceptionOrNull()?.message ?: "Unknown error"
                regionHasNext = false
                break
            }
            val page = regionResultValue.getOrThrow()
            _regions.value = _regions.value + page.items.filterIsInstance<Region>()
            // The search covers every page loaded so far, not just the latest one.
            regionResult = saved.regionId?.let { savedId -> _regions.value.firstOrNull { it.id == savedId } }
            regionHasNext = page.hasNext
            if (regionResult != null || !regionHasNext) break
            regPageIndex++
            regionResultValue = getCountryRegionsPageUseCase.loadRegionsPage(countryId, languageTag.orEmpty(), regPageIndex)
        }
        _isRegionsLoading.value = false
        _hasMoreRegions.value = regionHasNext
        // Pages are 1-based and this holds the next page to request. Stopping on page 2 with more
        // left gives 3; stopping on the last page, 2, keeps 2.
        regionsPage = if (regionHasNext) regPageIndex + 1 else regPageIndex
        _selectedRegion.value = regionResult

        val restoredRegionId = _selectedRegion.value?.id
        // A saved region that is no longer listed, or that could not be found because loading
        // failed, clears the stored region and city for this country.
        if (saved.regionId != null && restoredRegionId == null) {
            _selectedCity.value = null
            persistLocationSelection(countryId, null, null)
        }

        lastCitiesCountryId = countryId
        lastCitiesRegionId = restoredRegionId
        lastCitiesLanguageTag = languageTag

        // With no region and no saved city there is nothing to look up, so the city list stays
        // empty, the cleared selection is stored and the result is false.
        if (restoredRegionId == null && saved.cityId == null) {
            _cities.value = emptyList()
            _selectedCity.value = null
            _hasMoreCities.value = false
            lastRegionId = restoredRegionId
            lastCityId = null
            persistLocationSelection(countryId, restoredRegionId, null)
            return restoredRegionId != null
        }

        _isCitiesLoading.value = true
        _cities.value = emptyList()
        _hasMoreCities.value = true
        var cityResult: City? = null
        var cityHasNext = false
        var citPageIndex = 1
        // Load city pages until the saved city shows up or no pages are left.
        var cityResultValue = getCountryCitiesPageUseCase.loadCitiesPage(
            countryId = countryId,
            regionId = restoredRegionId,
            appLanguageTag = languageTag.orEmpty(),
            page = citPageIndex
        )
        while (true) {
            if (cityResultValue.isFailure) {
                _citiesError.value = cityResultValue.exceptionOrNull()?.message ?: "Unknown error"
                cityHasNext = false
                break
            }
            val page = cityResultValue.getOrThrow()
            _cities.value = _cities.value + page.items.filterIsInstance<City>()
            cityResult = saved.cityId?.let { savedId -> _cities.value.firstOrNull { it.id == savedId } }
            cityHasNext = page.hasNext
            if (cityResult != null || !cityHasNext) break
            citPageIndex++
            cityResultValue = getCountryCitiesPageUseCase.loadCitiesPage(
                countryId = countryId,
                regionId = restoredRegionId,
                appLanguageTag = languageTag.orEmpty(),
                page = citPageIndex
            )
        }
        _isCitiesLoading.value = false
        _hasMoreCities.value = cityHasNext
        citiesPage = if (cityHasNext) citPageIndex + 1 else citPageIndex
        _selectedCity.value = cityResult

        lastRegionId = restoredRegionId
        lastCityId = cityResult?.id
        persistLocationSelection(countryId, lastRegionId, lastCityId)
        // True when either a region or a city was restored.
        return restoredRegionId != null || cityResult != null
    }

    fun restoreManualCatalogQuery() {
        // The stored pair is used once and cleared; first is the submitted query, second is the
        // text shown in the search field.
        val query = manualCatalogQuery ?: return
        catalogSubmittedQuery = query.first
        _searchQuery.value = query.second.orEmpty()
        manualCatalogQuery = null
        lastCatalogRequest = null
    }

    fun searchAllStationsCountries(query: String, appLanguageTag: String?) {
        val trimmed = query.trim()
        // The query is trimmed first, so input differing only in surrounding spaces is ignored.
        if (trimmed == allStationsCountriesSearchQuery) return
        if (trimmed.isBlank()) {
            // A blank query bumps the request id so that an in-flight search is ignored, then
            // restores the browse list without a network call.
            nextAllStationsCountriesRequestId()
            cancelAllStationsCountriesJob()
            allStationsCountriesSearchQuery = ""
            _allStationsCountriesError.value = null
            _isAllStationsCountriesLoading.value = false
            _allStationsCountries.value = allStationsCountriesBrowseCache
            _hasMoreAllStationsCountries.value = allStationsCountriesBrowseHasMore
            return
        }

        // The id is bumped before the old job is cancelled, so that job's cancellation exception
        // is seen as stale and sets no error.
        val requestId = nextAllStationsCountriesRequestId()
        cancelAllStationsCountriesJob()
        allStationsCountriesJob = viewModelScope.launch {
            _isAllStationsCountriesLoading.value = true
            _allStationsCountriesError.value = null
            try {
                val page = repository.searchCountries(trimmed, appLanguageTag, "name")
                // A response for an outdated request id must not overwrite the list of a newer
                // query.
                if (requestId != allStationsCountriesRequestId) return@launch
                // The query is recorded only on success, so retyping the same text after a failure
                // searches again.
                allStationsCountriesSearchQuery = trimmed
                _allStationsCountries.value = page.results
                // Search results are treated as one page, so there is never a next page.
                _hasMoreAllStationsCountries.value = false
            } catch (e: Exception) {
                if (requestId == allStationsCountriesRequestId) {
                    _allStationsCountriesError.value = e.message ?: "Unknown error"
                }
            } finally {
                // Only the current request clears the loading flag; a superseded job leaves it to
                // the newer one.
                if (requestId == allStationsCountriesRequestId) {
                    _isAllStationsCountriesLoading.value = false
                }
            }
        }
    }

    /** Полнотекстовый поиск станции по названию */
    fun searchStationsByName(
        searchQuery: String,
        ordering: String? = null,
        filterType: String? = null,
        countryContext: String? = null
    ) {
        // The id is bumped before the old job is cancelled. The cancelled job's catch and finally
        // then see a mismatched id and leave the error and loading state to this request.
        val requestId = nextStationsRequestId()
        cancelStationsJobs()

        // The trimmed text is shown to the user, and only its normalized form is sent to the
        // server.
        val trimmedQuery = searchQuery.trim()
        val normalizedQuery = normalizeSearchQueryUseCase.normalize(trimmedQuery)
        _searchQuery.value = trimmedQuery

        currentPage = 1
        _hasMore.value = true
        // This is reset to an empty string rather than null.
        currentNameQuery = ""
        lastResolvedCountryIds = null
        lastResolvedGenreIds = null
        lastResolvedLanguageIds = null

        // A blank query never hits the network. Loading is cleared here because the cancelled
        // job's finally skips it once the ids differ.
        if (normalizedQuery.isBlank()) {
            clearFulltextStationSearchState()
            baseStations = emptyList()
            _stations.value = emptyList()
            _totalCount.value = 0
            _hasMore.value = false
            _error.value = null
            _isLoading.value = false
            return
        }

        fulltextStationSearchQuery = normalizedQuery
        fulltextStationSearchOrdering = ordering
        if (shouldUseSmartRatingStationSearch(filterType)) {
            // Blank context is stored as null. For other filter types the previous context is
            // kept.
            lastSmartRatingCountryContext = countryContext?.takeIf { it.isNotBlank() }
        }
        lastOrdering = ordering
        _isLoading.value = true
        _error.value = null

        loadStationsJob = viewModelScope.launch {
            try {
                // The smart rating page is wrapped as a StationsResponse so both branches update
                // state the same way. A result that is not a StationsPage throws and ends up in
                // the catch below.
                val response = if (shouldUseSmartRatingStationSearch(filterType)) {
                    val page = loadSmartRatingPage(
                        lastSmartRatingCountryContext,
                        ordering,
                        1,
                        normalizedQuery
                    ) as StationsPage
                    StationsResponse(page.count, null, null, page.stations)
                } else {
                    repository.searchStationsFulltext(
                        normalizedQuery,
                        ordering,
                        1,
                        pageSize,
                        Locale.getDefault().language
                    )
                }
                // A response for a superseded request is dropped, so older results never overwrite
                // newer ones.
                if (requestId != stationsRequestId) return@launch
                baseStations = response.results
                _stations.value = response.results
                _totalCount.value = response.count
                // With pageSize 40, 40 results keep paging on, but 39 mark the end. An exactly
                // full last page costs one more request.
                _hasMore.value = response.results.size >= pageSize
            } catch (e: Exception) {
                if (requestId != stationsRequestId) return@launch
                _error.value = e.message ?: "Unknown error"
            } finally {
                // Only the latest request may clear the loading flag, since a newer one may still
                // be running.
                if (requestId == stationsRequestId) {
                    _isLoading.value = false
                }
            }
        }
    }

    /** Поиск с дополнительными фильтрами в зависимости от режима */
    fun searchStationsWithExtraFiltersByMode(
        filterType: String,
        filterName: String,
        searchQuery: String,
        filterMode: String,
        ordering: String?,
        countryContext: String?
    ) {
        // Station mode hands off entirely, and that call allocates its own request id.
        if (filterMode == "station") {
            // Поиск станции: полнотекстовый с учётом типа фильтра
            searchStationsByName(searchQuery, ordering, filterType, countryContext)
            return
        }

        val requestId = nextStationsRequestId()
        cancelStationsJobs()

        _searchQuery.value = searchQuery.trim()
        val normalizedQuery = normalizeSearchQueryUseCase.normalize(searchQuery)

        currentPage = 1
        _hasMore.value = true
        clearFulltextStationSearchState()
        lastFilterType = filterType
        lastFilterName = filterName
        lastOrdering = ordering
        if (shouldUseSmartRatingEndpoint(filterType)) {
            lastSmartRatingCountryContext = countryContext?.takeIf { it.isNotBlank() }
        }

        // For genre_country the saved station text survives a new filtered search.
        if (filterType != "genre_country") {
            currentNameQuery = ""
        }

        // With a blank query the earlier resolved ids are dropped and paging stops.
        if (normalizedQuery.isBlank()) {
            lastResolvedCountryIds = null
            lastResolvedGenreIds = null
            lastResolvedLanguageIds = null
            baseStations = emptyList()
            _stations.value = emptyList()
            _totalCount.value = 0
            _hasMore.value = false
            _error.value = null
            _isLoading.value = false
            return
        }

        _isLoading.value = true
        _error.value = null

        loadStationsJob = viewModelScope.launch {
            runExtraFiltersSearch(
                normalizedQuery = normalizedQuery,
                filterMode = filterMode,
                requestId = requestId,
                filterType = filterType,
                ordering = ordering
            )
        }
    }

    /**
     * Сохранение состояния раскрытия панели с расширенными фильтрами для конкретного filterKey.
     */
    fun setFilterPanelVisibility(filterKey: String, isVisible: Boolean) {
        // The UI flag changes at once, while the stored value is written asynchronously.
        _isFilterPanelVisible.value = isVisible
        viewModelScope.launch {
            setFilterPanelVisibilityUseCase(filterKey, isVisible)
        }
    }

    /** Предикат принадлежности фильтра к семейству API Smart Rating */
    fun shouldUseSmartRatingEndpoint(filterType: String?): Boolean {
        return filterType == "all_stations" ||
            filterType == "country" ||
            filterType == "genre" ||
            filterType == "genre_country" ||
            filterType == "language"
    }

    fun shouldUseSmartRatingStationSearch(filterType: String?): Boolean {
        return shouldUseSmartRatingEndpoint(filterType) || filterType == "country"
    }

    /**
     * Обновление текста поиска в StateFlow (для отображения).
     */
    fun updateSearchQuery(query: String) {
        _searchQuery.value = query
    }

    /**
     * Типизированные параметры фильтрации списка станций.
     */
    data class FilteredRequest(
        val type: String,
        val name: String,
        val ordering: String?,
        val id: Int?,
        val country: Int?,
        val region: Int?,
        val city: Int?,
        val countryContext: String?,
        val catalog: StationCatalogFilters?,
        val query: String?,
        val language: String
    )

    private suspend fun loadFilteredStations(
        language: String,
        filterType: String,
        ordering: String?,
        requestId: Long
    ) {
        try {
                val countryIds = when (filterType) {
                    "country", "genre_country", "all_stations" -> listOfNotNull(lastCountryId)
                    else -> emptyList()
                }
                val genreIds = when (filterType) {
                    "genre", "genre_country" -> listOfNotNull(lastGenreId)
                    else -> emptyList()
                }
                val languageIds = when (filterType) {
                    "language" -> listOfNotNull(lastLanguageId)
                    else -> emptyList()
                }
                val regionIds = when (filterType) {
                    "country", "all_stations" -> listOfNotNull(lastRegionId)
                    else -> emptyList()
                }
                val cityIds = when (filterType) {
                    "country", "all_stations" -> listOfNotNull(lastCityId)
                    else -> emptyList()
                }

                val paginatedResponse = if (filterType == "station_topic") {
                    repository.getStationTopicStations(
                        topicIdOrSlug = requireNotNull(lastStationTopicId).toInt().toString(),
                        ordering = ordering.orEmpty(),
                        page = currentPage,
                        pageSize = pageSize,
                        language = language
                    )
                } else if (shouldUseSmartRatingEndpoint(filterType)) {
                    loadSmartRatingPage(
                        countryContext = lastSmartRatingCountryContext,
                        ordering = ordering,
                        page = currentPage,
                        fulltext = fulltextStationSearchQuery
                    )
                } else {
                    repository.getStationsUniversalByIds(
                        countryIds = countryIds.ifEmpty { null },
                        genreIds = genreIds.ifEmpty { null },
                        languageIds = languageIds.ifEmpty { null },
                        regionIds = regionIds.ifEmpty { null },
                        cityIds = cityIds.ifEmpty { null },
                        ordering = ordering,
                        page = currentPage,
                        pageSize = pageSize,
                        language = language
                    )
                }

                // Only the latest request may write state; a slower, superseded response is dropped
                // here, in the catch and in the finally, so it cannot overwrite newer results or clear
                // a newer spinner.
                if (requestId == stationsRequestId) {
                    if (filterType == "station_topic") {
                        _stationTopic.value = paginatedResponse.topic
                    }
                    // The unfiltered page is kept so the name filter can be reapplied later.
                    baseStations = paginatedResponse.stations
                    _stations.value = applyNameFilter(baseStations)
                    _totalCount.value = paginatedResponse.count
                    // Without a server flag, a full page is taken as a sign of more data: with
                    // pageSize 20, 20 stations gives true and 12 gives false.
                    _hasMore.value = paginatedResponse.hasNext ?: (paginatedResponse.stations.size >= pageSize)
                }
            } catch (e: Exception) {
                if (requestId == stationsRequestId) {
                    _error.value = e.message ?: "Unknown error"
                }
            } finally {
                if (requestId == stationsRequestId) {
                    _isLoading.value = false
                }
            }
    }

    private suspend fun runExtraFiltersSearch(
        normalizedQuery: String,
        filterMode: String,
        filterType: String,
        ordering: String?,
        requestId: Long
    ) {
        try {
            val language = Locale.getDefault().language
            val resolvedCountryIds = when (filterMode) {
                "country" -> repository.resolveCountryIdsForSearch(normalizedQuery, language)
                else -> emptyList()
            }
            val resolvedGenreIds = when (filterMode) {
                "genre" -> repository.resolveGenreIdsForSearch(normalizedQuery, language)
                else -> emptyList()
            }
            val resolvedLanguageIds = when (filterMode) {
                "language" -> repository.resolveLanguageIdsForSearch(normalizedQuery, language)
                else -> emptyList()
            }
            val activeCountryIds = lastCountryId?.let { listOf(it) } ?: emptyList()
            val activeGenreIds = lastGenreId?.let { listOf(it) } ?: emptyList()
            val activeLanguageIds = lastLanguageId?.let { listOf(it) } ?: emptyList()
            // Region and city come only from the current selection, never from the search query
            val activeRegionIds = lastRegionId?.let { listOf(it) } ?: emptyList()
            val activeCityIds = lastCityId?.let { listOf(it) } ?: emptyList()

            // A query that resolves to no ids in the active mode shows an empty list instead of
            // falling back to unfiltered stations. The stored resolved ids stay unchanged.
            if (normalizedQuery.isNotEmpty() &&
                ((filterMode == "country" && resolvedCountryIds.isEmpty()) ||
                    (filterMode == "genre" && resolvedGenreIds.isEmpty()) ||
                    (filterMode == "language" && resolvedLanguageIds.isEmpty()))
            ) {
                if (requestId != stationsRequestId) return
                _stations.value = emptyList()
                _totalCount.value = 0
                _hasMore.value = false
                return
            }

            lastResolvedCountryIds = resolvedCountryIds.takeIf { it.isNotEmpty() }
            lastResolvedGenreIds = resolvedGenreIds.takeIf { it.isNotEmpty() }
            lastResolvedLanguageIds = resolvedLanguageIds.takeIf { it.isNotEmpty() }

            // The current selection and the resolved ids are merged; selected 5 with resolved [5, 7]
            // gives [5, 7].
            val countryIds = (activeCountryIds + resolvedCountryIds).distinct()
                .takeIf { it.isNotEmpty() }
            val genreIds = (activeGenreIds + resolvedGenreIds).distinct().takeIf { it.isNotEmpty() }
            val languageIds = (activeLanguageIds + resolvedLanguageIds).distinct().takeIf { it.isNotEmpty() }
            // Empty lists are passed as null
            val regionIds = activeRegionIds.distinct().takeIf { it.isNotEmpty() }
            val cityIds = activeCityIds.distinct().takeIf { it.isNotEmpty() }

            // This path ignores the id lists and always loads page 1.
            val page = if (shouldUseSmartRatingEndpoint(filterType)) {
                loadSmartRatingPage(
                    lastSmartRatingCountryContext,
                    ordering,
                    1,
                    null
                )
            } else {
                repository.getStationsUniversalByIds(
                    countryIds,
                    genreIds,
                    languageIds,
                    regionIds,
                    cityIds,
                    ordering,
                    1,
                    pageSize,
                    language
                )
            }

            // A newer search replaces stationsRequestId, so a slow older result is dropped here rather
            // than overwriting the newer list.
            if (requestId != stationsRequestId) return

            baseStations = page.stations
            _stations.value = applyNameFilter(baseStations)
            _totalCount.value = page.count
            // When the server gives no hasNext, a full page implies more; with pageSize 20, 20
            // stations sets hasMore true.
            _hasMore.value = page.hasNext ?: (page.stations.size >= pageSize)
        } catch (e: Exception) {
            if (requestId == stationsRequestId) {
                _error.value = e.message ?: "Unknown error"
            }
        } finally {
            // Only the current request clears loading, so a stale finish cannot hide a newer request's
            // spinner.
            if (requestId == stationsRequestId) {
                _isLoading.value = false
            }
        }
    }

    /**
     * Publishes a display title for the current filter; unknown filter types and blank names give
     * normalizedFallback.
     */
    private suspend fun loadFilterTitle(
        filterType: String,
        resolvedCountryId: Int?,
        normalizedLang: String,
        filterId: Int?,
        normalizedFallback: String
    ) {
        // Any failure, including a missing id or a repository error, lands in the catch below, which
        // sets the title to normalizedFallback.
        try {
            val resolvedTitle = when (filterType) {
                "country" -> {
                    val country = repository.getCountryDetails(resolvedCountryId ?: throw IllegalArgumentException("Required value was null."), normalizedLang)
                    country.name.trim().ifBlank { normalizedFallback }
                }

                "genre" -> {
                    val genre = repository.getGenresByIds(listOf(filterId ?: throw IllegalArgumentException("Required value was null.")), normalizedLang).firstOrNull()
                    genre?.name?.trim().orEmpty().ifBlank { normalizedFallback }
                }

                "language" -> {
                    val language = repository.getLanguages(normalizedLang)[filterId ?: throw IllegalArgumentException("Required value was null.")]
                    language?.name?.trim().orEmpty().ifBlank { normalizedFallback }
                }

                "genre_country" -> {
                    val genreName = repository.getGenresByIds(listOf(filterId ?: throw IllegalArgumentException("Required value was null.")), normalizedLang)
                        .firstOrNull()
                        ?.name
                        ?.trim()
                        .orEmpty()
                    val countryName = repository.getCountryDetails(
                        resolvedCountryId
                            ?: throw IllegalArgumentException("Required value was null."),
                        normalizedLang
                    ).name.trim()
                    // Genre "Jazz" and country "France" give "Jazz: France". If one name is blank the
                    // other stands alone, and if both are blank the fallback is used.
                    when {
                        genreName.isNotBlank() && countryName.isNotBlank() -> "$genreName: $countryName"
                        genreName.isNotBlank() -> genreName
                        countryName.isNotBlank() -> countryName
                        else -> normalizedFallback
                    }
                }

                else -> normalizedFallback
            }
            _filterTitle.value = resolvedTitle
        } catch (e: Exception) {
            _filterTitle.value = normalizedFallback
        }
    }
}
