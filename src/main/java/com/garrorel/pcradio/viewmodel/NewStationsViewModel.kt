/*
 * Pages through a list of new stations from a repository and exposes the list, loading flags and
 * three separate error channels as state flows for a UI. loadInitial builds a normalized request,
 * resets paging and collects a stream of first-page deliveries that can report stale or
 * still-refreshing results. loadNextPage and retryNextPage then append later pages, merging by
 * station id. Each launch bumps a generation counter and cancels the previous job, and state
 * writes check isCurrentRequest so results of superseded requests are dropped.
 */
package com.garrorel.pcradio.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.garrorel.pcradio.data.dto.StationDto
import com.garrorel.pcradio.data.dto.StationsResponse
import com.garrorel.pcradio.data.player.toPlaybackStation
import com.garrorel.pcradio.domain.newstations.NewStationsRepository
import com.garrorel.pcradio.domain.newstations.NewStationsRequest
import com.garrorel.pcradio.domain.player.PlaybackNavigationContext
import com.garrorel.pcradio.domain.player.PlaybackNavigationContinuation
import com.garrorel.pcradio.domain.player.StationNavigationSource
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class NewStationsViewModel(
    private val repository: NewStationsRepository,
) : ViewModel() {

    companion object {
        const val DEFAULT_PAGE_SIZE = 30
    }

    private val _stations = MutableStateFlow<List<StationDto>>(emptyList())
    val stations: StateFlow<List<StationDto>> = _stations.asStateFlow()

    private val _isLoading = MutableStateFlow(false)
    val isLoading: StateFlow<Boolean> = _isLoading.asStateFlow()

    private val _error = MutableStateFlow<String?>(null)
    val error: StateFlow<String?> = _error.asStateFlow()

    private val _refreshError = MutableStateFlow<String?>(null)
    val refreshError: StateFlow<String?> = _refreshError.asStateFlow()

    private val _paginationError = MutableStateFlow<String?>(null)
    val paginationError: StateFlow<String?> = _paginationError.asStateFlow()

    private val _hasMore = MutableStateFlow(true)
    val hasMore: StateFlow<Boolean> = _hasMore.asStateFlow()

    private val _isInitialized = MutableStateFlow(false)
    val isInitialized: StateFlow<Boolean> = _isInitialized.asStateFlow()

    private val _isStale = MutableStateFlow(false)
    val isStale: StateFlow<Boolean> = _isStale.asStateFlow()

    /**
     * currentPage is reset to 0 by loadInitial and becomes 1 once the first page is applied.
     * requestGeneration grows with every launch and is the value that isCurrentRequest compares
     * against.
     */
    private var currentRequest: NewStationsRequest? = null
    private var currentPage = 0
    private var requestGeneration = 0L
    private var requestJob: Job? = null

    fun loadInitial(
        countryContext: String?,
        languageTag: String?,
        availabilityCountryCode: String?,
        pageSize: Int = DEFAULT_PAGE_SIZE,
        force: Boolean = false,
    ) {
        // Blank or whitespace-only country falls back to "auto" and language to "en", and page
        // size is raised to at least 1, so a pageSize of 0 becomes 1.
        val request = NewStationsRequest(
            countryContext = countryContext?.trim()?.takeIf { it.isNotEmpty() } ?: "auto",
            languageTag = languageTag?.trim()?.takeIf { it.isNotBlank() } ?: "en",
            availabilityCountryCode = availabilityCountryCode,
            pageSize = pageSize.coerceAtLeast(1),
        )
        val requestChanged = request != currentRequest

        // A reload is skipped only when the request is unchanged, a first page has already been
        // applied and no full error is pending. force=true always reloads.
        if (!force && !requestChanged && _isInitialized.value && _error.value == null) return

        currentRequest = request
        currentPage = 0
        requestJob?.cancel()
        val generation = ++requestGeneration
        // Only a changed request clears the list. A forced reload of the same request keeps the
        // old stations visible, so a failure lands in refreshError instead of error.
        if (requestChanged) {
            _stations.value = emptyList()
            _isInitialized.value = false
            _isStale.value = false
        }
        _hasMore.value = true
        _error.value = null
        _refreshError.value = null
        _paginationError.value = null
        _isLoading.value = true

        requestJob = viewModelScope.launch {
            try {
                // The flow may emit several deliveries. Each one replaces the list via
                // applyFirstPage, and isLoading follows delivery.isRefreshing.
                repository.loadFirstPage(request, force).collect { delivery ->
                    if (!isCurrentRequest(generation, request)) return@collect
                    applyFirstPage(delivery.response)
                    _isStale.value = delivery.isStale
                    _refreshError.value = delivery.errorMessage
                    _isLoading.value = delivery.isRefreshing
                }
            } catch (cancellation: CancellationException) {
                if (isCurrentRequest(generation, request)) _isLoading.value = false
                // Rethrown so that coroutine cancellation still propagates after the loading flag
                // is cleared.
                throw cancellation
            } catch (t: Throwable) {
                if (isCurrentRequest(generation, request)) {
                    val message = t.message ?: "Unknown error"
                    // With nothing shown, a failure becomes the full error and paging stops.
                    // Otherwise the existing list is kept and marked stale.
                    if (_stations.value.isEmpty()) {
                        _error.value = message
                        _hasMore.value = false
                    } else {
                        _refreshError.value = message
                        _isStale.value = true
                    }
                }
            }
            if (isCurrentRequest(generation, request)) _isLoading.value = false
        }
    }

    fun loadNextPage() {
        val request = currentRequest ?: return
        // No paging before the first page, during any load, after the end, or while a page error
        // is pending. That error has to be cleared through retryNextPage.
        if (!_isInitialized.value || _isLoading.value || !_hasMore.value || _paginationError.value != null) return
        requestPage(request, currentPage + 1)
    }

    private fun requestPage(request: NewStationsRequest, page: Int) {
        // Paging shares the generation counter and job with loadInitial, so either kind of launch
        // cancels and invalidates the other.
        val generation = ++requestGeneration
        requestJob?.cancel()
        _isLoading.value = true
        requestJob = viewModelScope.launch {
            try {
                val response = repository.loadPage(request, page)
                if (isCurrentRequest(generation, request)) {
                    // distinctBy keeps the first occurrence of each id. For example, 30 loaded
                    // plus 30 returned with 2 overlapping gives 58.
                    val merged = (_stations.value + response.results).distinctBy { it.id }
                    _stations.value = merged
                    currentPage = page
                    // Both a next link and fewer merged items than the reported count are
                    // required. With a count of 58 and 58 merged, paging stops even if next is
                    // set.
                    _hasMore.value = response.next != null && merged.size < response.count
                    _paginationError.value = null
                }
            } catch (cancellation: CancellationException) {
                if (isCurrentRequest(generation, request)) _isLoading.value = false
                throw cancellation
            } catch (t: Throwable) {
                if (isCurrentRequest(generation, request)) {
                    _paginationError.value = t.message ?: "Unknown error"
                }
            }
            if (isCurrentRequest(generation, request)) _isLoading.value = false
        }
    }

    fun retryNextPage() {
        val request = currentRequest ?: return
        // A retry requires a pending page error, at least the first page loaded, and no load
        // running.
        if (_paginationError.value == null || currentPage <= 0 || _isLoading.value) return
        _paginationError.value = null
        requestPage(request, currentPage + 1)
    }

    /**
     * Stations that toPlaybackStation maps to null are dropped. The continuation exists only while
     * hasMore is true and points at currentPage + 1, with "en" and DEFAULT_PAGE_SIZE used when no
     * request has been made.
     */
    fun capturePlaybackContext(): PlaybackNavigationContext {
        return PlaybackNavigationContext(
            source = StationNavigationSource.COUNTRY,
            stations = _stations.value.mapNotNull { it.toPlaybackStation() },
            continuation = if (_hasMore.value) PlaybackNavigationContinuation.Editorial(
                source = PlaybackNavigationContinuation.EditorialSource.NEW,
                countryContext = currentRequest?.countryContext,
                language = currentRequest?.languageTag ?: "en",
                availabilityCountry = currentRequest?.availabilityCountryCode,
                nextPage = currentPage + 1,
                pageSize = currentRequest?.pageSize ?: DEFAULT_PAGE_SIZE,
            ) else null,
        )
    }

    private fun applyFirstPage(response: StationsResponse) {
        // The first page replaces the list rather than merging into it.
        _stations.value = response.results.distinctBy { it.id }
        currentPage = 1
        _hasMore.value = response.next != null && _stations.value.size < response.count
        _error.value = null
        _paginationError.value = null
        _isInitialized.value = true
    }

    // Results of superseded requests are ignored.
    private fun isCurrentRequest(generation: Long, request: NewStationsRequest): Boolean {
        // The generation check catches a newer launch, and the request check catches a different
        // request.
        return requestGeneration == generation && currentRequest == request
    }
}
