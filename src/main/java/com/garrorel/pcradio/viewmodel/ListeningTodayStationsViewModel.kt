/*
 * Pages through listening-today stations from StationRepository and publishes the list, loading,
 * error and has-more flags as StateFlows. loadInitial resets state for a country, language and
 * page size and fetches page 1, and loadNextPage appends later pages. requestPage allows one load
 * at a time and tags each load with a generation number, so results from a superseded load are
 * ignored. capturePlaybackContext snapshots the list and how to continue it.
 */
package com.garrorel.pcradio.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.garrorel.pcradio.data.StationRepository
import com.garrorel.pcradio.data.dto.StationDto
import com.garrorel.pcradio.data.player.toPlaybackStation
import com.garrorel.pcradio.domain.player.PlaybackNavigationContext
import com.garrorel.pcradio.domain.player.PlaybackNavigationContinuation
import com.garrorel.pcradio.domain.player.StationNavigationSource
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class ListeningTodayStationsViewModel(
    private val repository: StationRepository
) : ViewModel() {
    private val _stations = MutableStateFlow<List<StationDto>>(emptyList())
    private val _isLoading = MutableStateFlow(false)
    private val _error = MutableStateFlow<String?>(null)
    private val _hasMore = MutableStateFlow(true)
    private val _isInitialized = MutableStateFlow(false)

    val stations: StateFlow<List<StationDto>> = _stations.asStateFlow()
    val isLoading: StateFlow<Boolean> = _isLoading.asStateFlow()
    val error: StateFlow<String?> = _error.asStateFlow()
    val hasMore: StateFlow<Boolean> = _hasMore.asStateFlow()
    private val isInitialized: StateFlow<Boolean> = _isInitialized.asStateFlow()

    private var currentCountry: String? = null
    private var currentLanguage: String = "en"
    private var currentPageSize: Int = 30
    private var currentPage: Int = 0
    /**
     * Incremented by each requestPage; a coroutine compares its captured value to this to decide
     * whether its result, failure and loading flag still apply.
     */
    private var loadGeneration: Int = 0
    private var loadJob: Job? = null

    fun loadInitial(
        countryId: Int?,
        language: String?,
        pageSize: Int,
        force: Boolean
    ) {
        // Normalizes the inputs so that equivalent calls compare equal: countryId 0 becomes null,
        // " de " becomes "de", a blank language becomes "en", and pageSize 0 becomes 1.
        val normalizedCountry = countryId?.takeIf { it > 0 }?.toString()
        val normalizedLanguage = language?.trim()?.takeIf { it.isNotBlank() } ?: "en"
        val normalizedPageSize = pageSize.coerceAtLeast(1)
        // After a failed first page, isInitialized stays false, so the same unforced call retries
        // instead of returning.
        if (!force &&
            _isInitialized.value &&
            currentCountry == normalizedCountry &&
            currentLanguage == normalizedLanguage &&
            currentPageSize == normalizedPageSize
        ) {
            return
        }

        currentCountry = normalizedCountry
        currentLanguage = normalizedLanguage
        currentPageSize = normalizedPageSize
        currentPage = 0
        _stations.value = emptyList()
        _hasMore.value = true
        _error.value = null
        _isInitialized.value = false
        // The loading flag is cleared because requestPage returns early while loading, which would
        // drop this reload. Once the generation moves on, the cancelled job's finally leaves the
        // flag alone.
        loadJob?.cancel()
        _isLoading.value = false
        requestPage(page = 1, replace = true)
    }

    fun loadNextPage() {
        // Runs only after the first page has loaded, while no load is running and the last
        // response gave a next page.
        if (!_isInitialized.value || _isLoading.value || !_hasMore.value) return
        requestPage(page = currentPage + 1, replace = false)
    }

    fun capturePlaybackContext(): PlaybackNavigationContext {
        return PlaybackNavigationContext(
            source = StationNavigationSource.COUNTRY,
            stations = _stations.value.mapNotNull { it.toPlaybackStation() },
            continuation = if (_hasMore.value) {
                PlaybackNavigationContinuation.Editorial(
                    source = PlaybackNavigationContinuation.EditorialSource.LISTENING_TODAY,
                    countryContext = currentCountry,
                    language = currentLanguage,
                    availabilityCountry = null,
                    nextPage = currentPage + 1,
                    pageSize = currentPageSize
                )
            } else {
                null
            }
        )
    }

    private fun requestPage(page: Int, replace: Boolean) {
        if (_isLoading.value) return

        _isLoading.value = true
        // The generation and parameters are captured now, so a later loadInitial cannot change
        // what this request sends.
        val requestGeneration = ++loadGeneration
        val requestCountry = currentCountry
        val requestLanguage = currentLanguage
        val requestPageSize = currentPageSize
        loadJob = viewModelScope.launch {
            try {
                val response = repository.getListeningTodayStations(
                    countryContext = requestCountry,
                    country = null,
                    stationCountry = null,
                    genre = null,
                    page = page,
                    pageSize = requestPageSize,
                    localizationTag = requestLanguage
                )
                // A newer request has started; drop this result
                if (requestGeneration != loadGeneration) return@launch

                // The existing stations come first, and distinctBy keeps the first station for
                // each id, so repeats from a later page are dropped.
                val mergedStations = if (replace) {
                    response.results
                } else {
                    _stations.value + response.results
                }.distinctBy { it.id }

                _stations.value = mergedStations
                currentPage = page
                _hasMore.value = response.next != null
                _error.value = null
                _isInitialized.value = true
            } catch (e: Exception) {
                // A newer request has started; drop this failure
                if (requestGeneration != loadGeneration) return@launch
                _error.value = e.message ?: "Unknown error"
                // A failed first page empties the list and stops paging. A failed later page keeps
                // the stations and leaves currentPage as it was, so loadNextPage asks for the same
                // page again.
                if (replace) {
                    _stations.value = emptyList()
                    _hasMore.value = false
                }
            } finally {
                // Only the latest request clears the flag, so an older one cannot mark a newer
                // load as finished.
                if (requestGeneration == loadGeneration) {
                    _isLoading.value = false
                }
            }
        }
    }

    companion object
}
