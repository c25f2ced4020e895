package com.garrorel.pcradio.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.garrorel.pcradio.data.StationRepository
import com.garrorel.pcradio.data.dto.CountryDto
import com.garrorel.pcradio.domain.location.City
import com.garrorel.pcradio.domain.location.GetCountryCitiesPageUseCase
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

class FilteredStationsViewModel(
    private val repository: StationRepository,
    private val getCountryCitiesPageUseCase: GetCountryCitiesPageUseCase
) : ViewModel() {

    private val _selectedCity = MutableStateFlow<City?>(null)

    private val _cities = MutableStateFlow<List<com.garrorel.pcradio.domain.location.City>>(emptyList())
    private val _isCitiesLoading = MutableStateFlow(false)
    private val _citiesError = MutableStateFlow<String?>(null)
    private val _hasMoreCities = MutableStateFlow(false)
    private val _isCitiesLoadingMore = MutableStateFlow(false)
    private var citiesPage = 1
    private var lastCitiesCountryId: Int? = null
    private var lastCitiesRegionId: Int? = null
    private var lastCitiesLanguageTag: String? = null

    private val _allStationsCountries = MutableStateFlow<List<CountryDto>>(emptyList())
    private val _isAllStationsCountriesLoading = MutableStateFlow(false)
    private val _isAllStationsCountriesLoadingMore = MutableStateFlow(false)
    private val _hasMoreAllStationsCountries = MutableStateFlow(false)
    private val _allStationsCountriesError = MutableStateFlow<String?>(null)
    private var allStationsCountriesPage = 1
    private var allStationsCountriesLanguageTag: String? = null
    private var allStationsCountriesSearchQuery = ""
    private var allStationsCountriesRequestId: Long = 0L
    private var allStationsCountriesBrowseCache: List<CountryDto> = emptyList()
    private var allStationsCountriesBrowseHasMore: Boolean = false
    private var allStationsCountriesJob: Job? = null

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
                languageTag,
                citiesPage
            )
            result
                .onSuccess { page ->
                    _cities.value = page.items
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
                    limit = 100,
                    languageTag = tag,
                    order = "name"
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

}
