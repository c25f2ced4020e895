package com.garrorel.pcradio.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.garrorel.pcradio.data.StationRepository
import com.garrorel.pcradio.domain.location.GetCountryRegionsPageUseCase
import com.garrorel.pcradio.domain.location.Region
import java.util.Locale
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

class FilteredStationsViewModel(
    private val repository: StationRepository,
    private val getCountryRegionsPageUseCase: GetCountryRegionsPageUseCase
) : ViewModel() {

    // -------------------------------------------------------------------------
    // Internal state — pagination
    // -------------------------------------------------------------------------

    private var regionsPage = 1

    private var pageSize = 0

    private var lastRegionsCountryId: Int? = null
    private var lastRegionsLanguageTag: String? = null

    // -------------------------------------------------------------------------
    // State — country regions
    // -------------------------------------------------------------------------

    private val _regions = MutableStateFlow<List<Region>>(emptyList())

    private val _hasMoreRegions = MutableStateFlow(false)

    private val _isRegionsLoadingMore = MutableStateFlow(false)

    private val _selectedRegion = MutableStateFlow<Region?>(null)

    private val _isRegionsLoading = MutableStateFlow(false)

    private val _regionsError = MutableStateFlow<String?>(null)

    // -------------------------------------------------------------------------
    // Public API — country regions
    // -------------------------------------------------------------------------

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
                languageTag = appLanguageTag,
                page = regionsPage
            ).onSuccess { result ->
                _regions.value = result.items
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

    // -------------------------------------------------------------------------
    // State — smart rating
    // -------------------------------------------------------------------------

    private var homeGenreCountryId: Int? = null
    private var lastCountryId: Int? = null
    private var lastGenreId: Int? = null
    private var lastLanguageId: Int? = null
    private var lastRegionId: Int? = null
    private var lastCityId: Int? = null
    private var lastResolvedCountryIds: List<Int>? = null
    private var lastResolvedGenreIds: List<Int>? = null
    private var lastResolvedLanguageIds: List<Int>? = null

    suspend fun loadSmartRatingPage(
        search: String?,
        hideBroken: String?,
        page: Int,
        regionId: String?
    ) = run {
        // The ids are merged without duplicates. For example, lastCountryId 3 with resolved ids
        // [3, 5] gives [3, 5].
        val allCountryIds = (listOfNotNull(lastCountryId) + (lastResolvedCountryIds ?: emptyList())).distinct()
        val allGenreIds   = (listOfNotNull(lastGenreId)   + (lastResolvedGenreIds ?: emptyList())).distinct()
        val allLangIds    = (listOfNotNull(lastLanguageId) + (lastResolvedLanguageIds ?: emptyList())).distinct()
        // The home genre country id wins over the search text. A blank search gives no alias.
        val countryAlias = homeGenreCountryId?.toString()
            ?: search?.takeIf { it.isNotBlank() }

        val selectedRegionIds = lastRegionId?.let(::listOf).orEmpty().distinct()
        val selectedCityIds   = lastCityId?.let(::listOf).orEmpty().distinct()

        // Without explicit countries, fall back to the countries of the home genre country
        val countryIds = allCountryIds.ifEmpty {
            homeGenreCountryId?.let {
                repository.getHomeGenreCountryIds(it, Locale.getDefault().language)
            }.orEmpty()
        }

        // Empty id lists are sent as null, not as empty lists.
        repository.getSmartRatingStations(
            countryAlias,
            countryIds.takeIf { it.isNotEmpty() },
            allGenreIds.takeIf { it.isNotEmpty() },
            allLangIds.takeIf { it.isNotEmpty() },
            selectedRegionIds.takeIf { it.isNotEmpty() },
            selectedCityIds.takeIf { it.isNotEmpty() },
            regionId?.takeIf { it.isNotBlank() },
            hideBroken,
            page,
            pageSize,
            Locale.getDefault().language
        )
    }

}
