package com.garrorel.pcradio.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.garrorel.pcradio.data.StationRepository
import com.garrorel.pcradio.data.StationsPage
import com.garrorel.pcradio.data.dto.Station
import com.garrorel.pcradio.data.dto.StationsResponse
import com.garrorel.pcradio.domain.catalog.StationCatalogFilters
import com.garrorel.pcradio.domain.filter.SetFilterPanelVisibilityUseCase
import com.garrorel.pcradio.domain.search.NormalizeSearchQueryUseCase
import java.util.Locale
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

class FilteredStationsViewModel(
    private val repository: StationRepository,
    private val normalizeSearchQueryUseCase: NormalizeSearchQueryUseCase,
    private val setFilterPanelVisibilityUseCase: SetFilterPanelVisibilityUseCase
) : ViewModel() {

    private var pageSize = 40
    private var lastResolvedCountryIds: List<Int>? = null
    private var lastResolvedGenreIds: List<Int>? = null
    private var lastResolvedLanguageIds: List<Int>? = null
    private var lastSmartRatingCountryContext: String? = null
    private var fulltextStationSearchQuery: String? = null
    private var fulltextStationSearchOrdering: String? = null
    private var stationsRequestId: Long = 0L
    private var loadStationsJob: Job? = null

    // =================== StateFlow ===================
    private val _searchQuery = MutableStateFlow("")
    private val _stations = MutableStateFlow<List<Station>>(emptyList())
    private val _isLoading = MutableStateFlow(false)
    private val _error = MutableStateFlow<String?>(null)
    private val _totalCount = MutableStateFlow(0)
    private val _isFilterPanelVisible = MutableStateFlow(false)

    /** Текущая страница */
    private var currentPage = 1

    /** Есть ли ещё данные */
    private val _hasMore = MutableStateFlow(true)
    private var baseStations: List<Station> = emptyList()

    /** Сохранённый текст поиска станции для пагинации */
    private var currentNameQuery: String? = null

    private var lastFilterType: String? = null

    private var lastFilterName: String? = null

    // =================== Сортировка ===================
    private var lastOrdering: String? = null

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
                query = normalizedQuery,
                mode = filterMode,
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

    // =================== Internal DTO ===================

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
}
