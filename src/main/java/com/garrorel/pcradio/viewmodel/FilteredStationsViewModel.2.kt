package com.garrorel.pcradio.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.garrorel.pcradio.data.dto.CountryDto
import com.garrorel.pcradio.data.dto.StationDto
import com.garrorel.pcradio.data.player.toPlaybackStation
import com.garrorel.pcradio.domain.location.City
import com.garrorel.pcradio.domain.location.ClearLocationFilterSelectionUseCase
import com.garrorel.pcradio.domain.location.GetCountryRegionsPageUseCase
import com.garrorel.pcradio.domain.location.Region
import com.garrorel.pcradio.domain.player.PlaybackNavigationContext
import com.garrorel.pcradio.domain.player.PlaybackNavigationContinuation
import com.garrorel.pcradio.domain.player.StationNavigationSource
import java.util.Locale
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

class FilteredStationsViewModel(
    private val getCountryRegionsPageUseCase: GetCountryRegionsPageUseCase,
    private val clearLocationFilterSelectionUseCase: ClearLocationFilterSelectionUseCase,
) : ViewModel() {

    private var allStationsCountriesJob: Job? = null
    private var loadStationsJob: Job? = null
    private var paginationJob: Job? = null

    private var fulltextStationSearchOrdering: String? = null
    private var fulltextStationSearchQuery: String? = null
    private var homeGenreCountryId: Int? = null
    private var lastCityId: Int? = null
    private var lastCountryId: Int? = null
    private var lastFilterType: String? = null
    private var lastFilteredRequest: FilteredRequest? = null
    private var lastGenreId: Int? = null
    private var lastLanguageId: Int? = null
    private var lastOrdering: String? = null
    private var lastRegionId: Int? = null
    private var lastResolvedCountryIds: List<Int>? = null
    private var lastResolvedGenreIds: List<Int>? = null
    private var lastResolvedLanguageIds: List<Int>? = null
    private var lastSmartRatingCountryContext: String? = null
    private var lastStationTopicId: Int? = null

    private var currentPage = 0
    private var pageSize = 0
    private val _hasMore = MutableStateFlow(false)
    private var baseStations: List<StationDto> = emptyList()
    private var currentNameQuery: String = ""
    private val _searchQuery = MutableStateFlow("")
    private val _stations = MutableStateFlow<List<StationDto>>(emptyList())

    private val _allStationsLocationCountryId = MutableStateFlow<Int?>(null)
    private val _allStationsSelectedCountry = MutableStateFlow<CountryDto?>(null)

    private val _regions = MutableStateFlow<List<Region>>(emptyList())
    private val _hasMoreRegions = MutableStateFlow(false)
    private val _regionsError = MutableStateFlow<String?>(null)
    private var regionsPage = 1

    private val _selectedRegion = MutableStateFlow<Region?>(null)

    private val _selectedCity = MutableStateFlow<City?>(null)

    private val _hasMoreCities = MutableStateFlow(false)
    private val _isCitiesLoading = MutableStateFlow(false)
    private val _isCitiesLoadingMore = MutableStateFlow(false)
    private var lastCitiesCountryId: Int? = null
    private var lastCitiesRegionId: Int? = null
    private var lastCitiesLanguageTag: String? = null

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
            languageTag = languageTag,
            pageId = regionsPage,
        ).fold(
            onSuccess = { page ->
                _regions.value = _regions.value + page.items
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
}
