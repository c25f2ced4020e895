package com.garrorel.pcradio.viewmodel

import androidx.lifecycle.ViewModel
import com.garrorel.pcradio.data.StationRepository
import com.garrorel.pcradio.domain.catalog.StationCatalogFilters
import com.garrorel.pcradio.domain.filter.GetFilterPanelVisibilityUseCase
import com.garrorel.pcradio.domain.filter.SetFilterPanelVisibilityUseCase
import com.garrorel.pcradio.domain.location.City
import com.garrorel.pcradio.domain.location.ClearLocationFilterSelectionUseCase
import com.garrorel.pcradio.domain.location.GetCountryCitiesPageUseCase
import com.garrorel.pcradio.domain.location.GetCountryRegionsPageUseCase
import com.garrorel.pcradio.domain.location.GetLocationFilterSelectionUseCase
import com.garrorel.pcradio.domain.location.Region
import com.garrorel.pcradio.domain.location.SaveLocationFilterSelectionUseCase
import com.garrorel.pcradio.domain.search.NormalizeSearchQueryUseCase
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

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
    private var baseStations: List<Station> = emptyList()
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

    private val _stations = MutableStateFlow<List<Station>>(emptyList())
    val stations: StateFlow<List<Station>> = _stations.asStateFlow()

    private val _stationTopic = MutableStateFlow<Station?>(null)
    val stationTopic: StateFlow<Station?> = _stationTopic.asStateFlow()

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

    private val _allStationsSelectedCountry = MutableStateFlow<Country?>(null)
    val allStationsSelectedCountry: StateFlow<Country?> = _allStationsSelectedCountry.asStateFlow()

    private val _allStationsCountries = MutableStateFlow<List<Country>>(emptyList())
    val allStationsCountries: StateFlow<List<Country>> = _allStationsCountries.asStateFlow()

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
    private var allStationsCountriesBrowseCache: List<Country> = emptyList()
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
        val result = getCountryCitiesPageUseCase.loadCitiesPage(countryId, regionId, languageTag, citiesPage)
        // Result.fold is inline, so each return inside its lambdas leaves appendNextCitiesPage
        // itself, and the fold's own value is never used.
        result.fold(
            onSuccess = { pageResult ->
                _cities.value = _cities.value + pageResult.items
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
}
