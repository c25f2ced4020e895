package com.garrorel.pcradio.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.garrorel.pcradio.data.StationRepository
import com.garrorel.pcradio.data.dto.Country
import com.garrorel.pcradio.data.dto.Station
import com.garrorel.pcradio.domain.catalog.CatalogFilterOption
import com.garrorel.pcradio.domain.catalog.StationCatalogFilters
import com.garrorel.pcradio.domain.search.NormalizeSearchQueryUseCase
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class FilteredStationsViewModel(
    private val repository: StationRepository,
    private val normalizeSearchQueryUseCase: NormalizeSearchQueryUseCase
) : ViewModel() {

private val _searchQuery = MutableStateFlow("")
val searchQuery: StateFlow<String> = _searchQuery

private val _stations = MutableStateFlow<List<Station>>(emptyList())
val stations: StateFlow<List<Station>> = _stations

private var baseStations: List<Station> = emptyList() // результат сервера

private var currentNameQuery: String? = null   // поиск по имени

val hasMore: StateFlow<Boolean>
val stationTopic: StateFlow<String?>
val isLoading: StateFlow<Boolean>
val error: StateFlow<String?>
val totalCount: StateFlow<Int>
val filterTitle: StateFlow<String?>
val regions: StateFlow<List<CatalogFilterOption>>
val cities: StateFlow<List<CatalogFilterOption>>
val hasMoreCities: StateFlow<Boolean>
val isCitiesLoading: StateFlow<Boolean>
val regionsError: StateFlow<String?>
val citiesError: StateFlow<String?>

private val _isRegionsLoading = MutableStateFlow(false)
val isRegionsLoading: StateFlow<Boolean> = _isRegionsLoading

private val _isRegionsLoadingMore = MutableStateFlow(false)
val isRegionsLoadingMore: StateFlow<Boolean> = _isRegionsLoadingMore
private val _hasMoreRegions = MutableStateFlow(true)
val hasMoreRegions: StateFlow<Boolean> = _hasMoreRegions
private var lastRegionsCountryId: Int? = null
private var lastRegionsLanguageTag: String? = null
private val _allStationsCountries = MutableStateFlow<List<Country>>(emptyList())
val allStationsCountries: StateFlow<List<Country>> = _allStationsCountries
val selectedRegion: StateFlow<CatalogFilterOption?>
val selectedCity: StateFlow<CatalogFilterOption?>
val isCitiesLoadingMore: StateFlow<Boolean>

val allStationsLocationCountryId: StateFlow<Int?>

val allStationsSelectedCountry: StateFlow<Country?>

private val _allStationsCountriesError = MutableStateFlow<String?>(null)
val allStationsCountriesError: StateFlow<String?> = _allStationsCountriesError

private val _isAllStationsCountriesLoading = MutableStateFlow(false)
val isAllStationsCountriesLoading: StateFlow<Boolean> = _isAllStationsCountriesLoading

private val _isAllStationsCountriesLoadingMore = MutableStateFlow(false)
val isAllStationsCountriesLoadingMore: StateFlow<Boolean> = _isAllStationsCountriesLoadingMore

private val _hasMoreAllStationsCountries = MutableStateFlow(true)
val hasMoreAllStationsCountries: StateFlow<Boolean> = _hasMoreAllStationsCountries

private var allStationsCountriesJob: Job? = null
private var allStationsCountriesRequestId: Long = 0L
private var allStationsCountriesLanguageTag: String? = null
private var allStationsCountriesSearchQuery: String = ""
private var allStationsCountriesBrowseCache: List<Country> = emptyList()
private var allStationsCountriesBrowseHasMore: Boolean = false
private var allStationsCountriesPage: Int = 1

private var lastCatalogRequest: Triple<StationCatalogFilters, String, String?>? = null
private var catalogSubmittedQuery: String = ""

// Состояние панели фильтра в "Все станции"
val isFilterPanelVisible: StateFlow<Boolean>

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
    query: String,
    forceRefresh: Boolean,
    nameQuery: String?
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
        "all_stations",
        countryCode = "",
        ordering = filters.ordering,
        countryId = regionCountryId,
        cityCountryId = cityCountryId,
        nameQuery = trimmedNameQuery,
        globalFilter = filters,
        catalogQuery = normalizedQuery
    )
    return true
}

}
