/*
 * Loads the editor's choice stations page by page from the repository and exposes them, with
 * loading, error and has-more state, as StateFlows. loadInitial normalizes country, language and
 * page size, returns early when that context is already loaded, and otherwise clears state,
 * cancels any running job and requests page 1. loadNextPage appends the following page only after
 * page 1 has succeeded. The loading flag lets only one request run at a time.
 * capturePlaybackContext passes the loaded stations, and the next page to fetch, to playback
 * navigation.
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
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

class EditorChoiceStationsViewModel(
    private val repository: StationRepository
) : ViewModel() {
    private val _stations = MutableStateFlow<List<StationDto>>(emptyList())
    private val _isLoading = MutableStateFlow(false)
    private val _error = MutableStateFlow<String?>(null)
    private val _hasMore = MutableStateFlow(true)
    private val _isInitialized = MutableStateFlow(false)

    private var currentPage = 0
    private var currentCountryContext: String? = null
    private var currentLanguage: String? = "en"
    private var currentPageSize = 30
    /**
     * Time of the last successful page load, used to limit how long an empty result counts as
     * reusable.
     */
    private var lastSuccessfulLoadAtMillis = 0L
    private var loadJob: Job? = null

    val stations: StateFlow<List<StationDto>> = _stations.asStateFlow()
    val isLoading: StateFlow<Boolean> = _isLoading.asStateFlow()
    val error: StateFlow<String?> = _error.asStateFlow()
    val hasMore: StateFlow<Boolean> = _hasMore.asStateFlow()
    private val isInitialized: StateFlow<Boolean> = _isInitialized.asStateFlow()

    /**
     * Returns true only after a successful load with the same normalized country, language and
     * page size. For example, a repeat call with language " fr " matches a stored "fr".
     */
    private fun hasReusableInitialLoad(
        countryContext: String?,
        language: String?,
        pageSize: Int
    ): Boolean {
        if (!_isInitialized.value) return false
        if (currentCountryContext != countryContext) return false
        if (currentLanguage != language) return false
        if (currentPageSize != pageSize) return false
        // An empty result is only reused for a short while after it was loaded
        if (_stations.value.isEmpty()) {
            return System.currentTimeMillis() - lastSuccessfulLoadAtMillis < 30_000L
        }
        return true
    }

    /**
     * Stations that toPlaybackStation maps to null are dropped. A continuation toward page
     * currentPage + 1 is attached only while more pages are expected.
     */
    fun capturePlaybackContext(): PlaybackNavigationContext {
        val stations = _stations.value.mapNotNull { it.toPlaybackStation() }
        return PlaybackNavigationContext(
            source = StationNavigationSource.COUNTRY,
            stations = stations,
            continuation = if (_hasMore.value) {
                PlaybackNavigationContinuation.Editorial(
                    PlaybackNavigationContinuation.EditorialSource.EDITOR_CHOICE,
                    currentCountryContext,
                    currentLanguage ?: "en",
                    null,
                    currentPage + 1,
                    currentPageSize
                )
            } else {
                null
            }
        )
    }

    fun loadInitial(
        countryId: Int?,
        language: String?,
        pageSize: Int = 30,
        force: Boolean = false
    ) {
        // Zero or negative ids become null, so countryId 0 and null share one context.
        val normalizedCountryContext = countryId
            ?.takeIf { it > 0 }
            ?.toString()
        val normalizedLanguage = language
            ?.trim()
            ?.takeIf { it.isNotBlank() }
            ?: "en"
        val normalizedPageSize = pageSize.coerceAtLeast(1)

        if (!force && hasReusableInitialLoad(
                normalizedCountryContext,
                normalizedLanguage,
                normalizedPageSize
            )
        ) {
            return
        }

        currentCountryContext = normalizedCountryContext
        currentLanguage = normalizedLanguage
        currentPageSize = normalizedPageSize
        currentPage = 0

        _stations.value = emptyList()
        _hasMore.value = true
        _error.value = null
        // Until page 1 succeeds again, loadNextPage refuses to run.
        _isInitialized.value = false
        // A request still running belongs to the previous context, so it is cancelled and this
        // page 1 goes out in its place.
        loadJob?.cancel()
        // The cancelled job's finally block leaves the flag set, and requestPage returns early
        // while it is set. Clearing it here lets page 1 go out.
        _isLoading.value = false

        requestPage(page = 1, replace = true)
    }

    fun loadNextPage() {
        if (!_isInitialized.value || _isLoading.value || !_hasMore.value) {
            return
        }

        requestPage(page = currentPage + 1, replace = false)
    }

    private fun requestPage(page: Int, replace: Boolean) {
        // A call made while a request is running is dropped, not queued.
        if (_isLoading.value) return

        _isLoading.value = true

        loadJob = viewModelScope.launch {
            try {
                val response = repository.getEditorChoiceStations(
                    currentCountryContext,
                    page,
                    currentPageSize,
                    currentLanguage
                )
                val mergedStations = if (replace) {
                    response.results
                } else {
                    _stations.value + response.results
                }

                // distinctBy keeps the first copy of each id, so appending [b, c] to [a, b] gives
                // [a, b, c].
                _stations.value = mergedStations.distinctBy { it.id }
                // The page number advances only on success, so a failed page is requested again
                // with the same number.
                currentPage = page
                // More pages are expected if the response names a next page or its count exceeds
                // the list held. With count 45 and 30 held, this is true.
                _hasMore.value = response.next != null ||
                    _stations.value.size < response.count
                _error.value = null
                _isInitialized.value = true
                lastSuccessfulLoadAtMillis = System.currentTimeMillis()
            } catch (e: CancellationException) {
                // A cancelled request was replaced by a newer one, so it shows no error.
                throw e
            } catch (e: Exception) {
                val message = e.message ?: "Unknown error"
                _error.value = message
                // A failed first page leaves an empty list and stops paging. A failed later page
                // keeps the list and hasMore, so loadNextPage can retry it.
                if (replace) {
                    _stations.value = emptyList()
                    _hasMore.value = false
                }
            } finally {
                // A cancelled request leaves the flag to the request that replaced it.
                if (isActive) _isLoading.value = false
            }
        }
    }

    companion object
}
