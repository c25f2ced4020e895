package com.garrorel.pcradio.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.garrorel.pcradio.data.StationRepository
import com.garrorel.pcradio.data.dto.Country
import com.garrorel.pcradio.domain.location.City
import com.garrorel.pcradio.domain.location.GetCountryCitiesPageUseCase
import com.garrorel.pcradio.domain.location.GetCountryRegionsPageUseCase
import com.garrorel.pcradio.domain.location.GetLocationFilterSelectionUseCase
import com.garrorel.pcradio.domain.location.LocationFilterSelection
import com.garrorel.pcradio.domain.location.Region
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

class FilteredStationsViewModel(
    private val repository: StationRepository,
    private val getCountryRegionsPageUseCase: GetCountryRegionsPageUseCase,
    private val getCountryCitiesPageUseCase: GetCountryCitiesPageUseCase,
    private val getLocationFilterSelectionUseCase: GetLocationFilterSelectionUseCase
) : ViewModel() {

    private var catalogSubmittedQuery: String? = null

    private var manualCatalogQuery: Pair<String, String>? = null

    private var lastCatalogRequest: Triple<*, *, *>? = null

    private val _selectedRegion = MutableStateFlow<Region?>(null)

    private val _selectedCity = MutableStateFlow<City?>(null)

    private val _searchQuery = MutableStateFlow("")

    /**
     * The country, region and language that the current region and city lists were loaded for.
     */
    private var lastRegionsCountryId: Int? = null
    private var lastRegionsLanguageTag: String? = null
    private var lastCitiesCountryId: Int? = null
    private var lastCitiesRegionId: Int? = null
    private var lastCitiesLanguageTag: String? = null

    private var regionsPage = 0
    private var citiesPage = 0

    // Regions
    private val _regions = MutableStateFlow<List<Region>>(emptyList())

    // Cities
    private val _cities = MutableStateFlow<List<City>>(emptyList())

    private val _hasMoreRegions = MutableStateFlow(false)

    private val _hasMoreCities = MutableStateFlow(false)

    private val _isRegionsLoadingMore = MutableStateFlow(false)

    private val _isCitiesLoadingMore = MutableStateFlow(false)

    private val _allStationsCountries = MutableStateFlow<List<Country>>(emptyList())

    // Loading flag for the all-countries search list.
    private val _isAllStationsCountriesLoading = MutableStateFlow(false)

    // True when the all-countries list has more pages.
    private val _hasMoreAllStationsCountries = MutableStateFlow(false)

    private val _allStationsCountriesError = MutableStateFlow<String?>(null)

    // Query backing the all-countries list.
    private var allStationsCountriesSearchQuery: String? = null

    // Unfiltered countries list, restored when the search is cleared.
    private var allStationsCountriesBrowseCache: List<Country> = emptyList()

    private var allStationsCountriesBrowseHasMore: Boolean = false

    // Responses for an older request id are dropped.
    private var allStationsCountriesRequestId: Long = 0L

    private var allStationsCountriesJob: Job? = null

    private var lastRegionId: Int? = null

    private var lastCityId: Int? = null

    private val _isRegionsLoading = MutableStateFlow(false)

    private val _isCitiesLoading = MutableStateFlow(false)

    private val _regionsError = MutableStateFlow<String?>(null)

    private val _citiesError = MutableStateFlow<String?>(null)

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
        var regionResultValue = getCountryRegionsPageUseCase.loadRegionsPage(countryId, languageTag, regPageIndex)
        while (true) {
            if (regionResultValue.isFailure) {
                // A failed page ends the loop and keeps the items already appended, with no
                // further pages offered.
                _regionsError.value = regionResultValue.exceptionOrNull()?.message ?: "Unknown error"
                regionHasNext = false
                break
            }
            val page = regionResultValue.getOrThrow()
            _regions.value = _regions.value + page.items
            // The search covers every page loaded so far, not just the latest one.
            regionResult = saved.regionId?.let { savedId -> _regions.value.firstOrNull { it.id == savedId } }
            regionHasNext = page.hasNext
            if (regionResult != null || !regionHasNext) break
            regPageIndex++
            regionResultValue = getCountryRegionsPageUseCase.loadRegionsPage(countryId, languageTag, regPageIndex)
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
            appLanguageTag = languageTag,
            page = citPageIndex
        )
        while (true) {
            if (cityResultValue.isFailure) {
                _citiesError.value = cityResultValue.exceptionOrNull()?.message ?: "Unknown error"
                cityHasNext = false
                break
            }
            val page = cityResultValue.getOrThrow()
            _cities.value = _cities.value + page.items
            cityResult = saved.cityId?.let { savedId -> _cities.value.firstOrNull { it.id == savedId } }
            cityHasNext = page.hasNext
            if (cityResult != null || !cityHasNext) break
            citPageIndex++
            cityResultValue = getCountryCitiesPageUseCase.loadCitiesPage(
                countryId = countryId,
                regionId = restoredRegionId,
                appLanguageTag = languageTag,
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
        _searchQuery.value = query.second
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

}
