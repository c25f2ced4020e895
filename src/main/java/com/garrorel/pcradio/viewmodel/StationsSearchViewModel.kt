/*
 * Drives the station search screen: debounced live search, paged full-text results, search
 * history, trending queries and an idle discovery feed, each exposed as flows. Typing goes through
 * updateLiveQuery, which waits 400 ms and then calls searchStations; loadNextPage increments
 * currentPage and calls searchStations again, which then appends instead of replacing. Each kind
 * of request has its own id counter, and a response, error or loading reset is applied only while
 * its id is still the active one, so cancelled or superseded calls leave state alone.
 * Backgrounding cancels a pending or running search and parks it, and onSearchScreenForegrounded
 * reruns it.
 */
package com.garrorel.pcradio.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.garrorel.pcradio.data.HistoryRepository
import com.garrorel.pcradio.data.SearchHistoryRepository
import com.garrorel.pcradio.data.StationRepository
import com.garrorel.pcradio.data.dto.StationDto
import com.garrorel.pcradio.data.home.HomeFeedRepository
import com.garrorel.pcradio.data.home.HomeFeedRequest
import com.garrorel.pcradio.data.player.toPlaybackStation
import com.garrorel.pcradio.domain.player.PlaybackNavigationContext
import com.garrorel.pcradio.domain.player.PlaybackNavigationContinuation
import com.garrorel.pcradio.domain.player.StationNavigationSource
import com.garrorel.pcradio.domain.search.NormalizeSearchQueryUseCase
import com.garrorel.pcradio.domain.settings.DefaultCountry
import com.garrorel.pcradio.player.StationPlayerStateFactory
import com.garrorel.pcradio.util.AppLog

import java.util.Locale
import java.util.concurrent.CancellationException

import kotlinx.coroutines.Job
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeout

class StationsSearchViewModel(
    private val repository: StationRepository,
    private val searchHistoryRepository: SearchHistoryRepository,
    private val historyRepository: HistoryRepository,
    private val homeFeedRepository: HomeFeedRepository? = null
) : ViewModel() {

    // UI State
    private val _query = MutableStateFlow("")
    val query: StateFlow<String> = _query

    private val _results = MutableStateFlow<List<StationDto>>(emptyList())
    val results: StateFlow<List<StationDto>> = _results

    private val _loading = MutableStateFlow(false)
    val loading: StateFlow<Boolean> = _loading

    private val _error = MutableStateFlow<String?>(null)
    val error: StateFlow<String?> = _error

    // Pagination state
    private var currentPage = 1
    /**
     * The same page size is passed on in the playback continuation, so the player fetches later
     * pages with matching boundaries.
     */
    private val pageSize = 20
    private val normalizeSearchQueryUseCase = NormalizeSearchQueryUseCase()
    private var _isLastPage = false
    val isLastPage: Boolean get() = _isLastPage

    /**
     * Raw query and ordering of the latest searchStations call; they decide whether results reset
     * and are reused by loadNextPage, retryLastSearch and rememberCurrentQuery.
     */
    private var lastQuery: String? = null
    private var lastOrdering: String? = null
    /**
     * Search to rerun in onSearchScreenForegrounded, set when backgrounding cancels a debounce or
     * a running search, or when a live query arrives while backgrounded.
     */
    private var pendingResumeQuery: String? = null
    private var pendingResumeOrdering: String? = null
    private var isScreenInBackground: Boolean = false
    /**
     * Whether a successful search saves its query to history; live searches set it false, and
     * later pages, resumes and retries reuse the last value.
     */
    private var shouldRecordSearchQuery: Boolean = true
    private var liveSearchJob: Job? = null
    private var liveSearchOrdering: String? = null
    private val _hasSearched = MutableStateFlow(false)
    val hasSearched: StateFlow<Boolean> = _hasSearched
    /**
     * Page, normalized query and ordering of the last successful response; capturePlaybackContext
     * continues from the page after completedPlaybackPage.
     */
    private var completedPlaybackPage: Int = 0
    private var completedPlaybackQuery: String? = null
    private var completedPlaybackOrdering: String? = null
    /**
     * Increments each time searchStations resets the results, so observers see a new value for
     * every fresh search.
     */
    private val _searchGeneration = MutableStateFlow(0L)
    val searchGeneration: StateFlow<Long> = _searchGeneration
    /**
     * Bumped on every new request and on every cancel path, so a job whose id no longer matches
     * discards its result, its error and its loading reset.
     */
    private var activeSearchRequestId: Long = 0L

    private val _history = MutableStateFlow<List<String>>(emptyList())
    val history: StateFlow<List<String>> = _history

    private val _trendingQueries = MutableStateFlow<List<String>>(emptyList())
    val trendingQueries: StateFlow<List<String>> = _trendingQueries
    private val _searchTrendingLoading = MutableStateFlow(false)
    val searchTrendingLoading: StateFlow<Boolean> = _searchTrendingLoading
    private val _searchTrendingFailed = MutableStateFlow(false)
    val searchTrendingFailed: StateFlow<Boolean> = _searchTrendingFailed

    private val _idleDiscovery = MutableStateFlow(SearchIdleDiscoveryUiState())
    internal val idleDiscovery: StateFlow<SearchIdleDiscoveryUiState> = _idleDiscovery
    /**
     * With one extra buffer slot, tryEmit from the search job does not suspend; an event is
     * dropped when there is no collector or the buffer is full.
     */
    private val _searchAnalyticsEvents = MutableSharedFlow<StationSearchAnalyticsEvent>(
        extraBufferCapacity = 1
    )

    val searchAnalyticsEvents: SharedFlow<StationSearchAnalyticsEvent> = _searchAnalyticsEvents

    init {
        // Load search history
        viewModelScope.launch {
            // This collector runs for the ViewModel's lifetime, and each emission replaces the
            // history with just the query strings.
            searchHistoryRepository.getRecentQueries().collect {
                _history.value = it.map { q -> q.query }
            }
        }
    }

    // Updates query text (e.g., user typing)
    fun updateQuery(newQuery: String) {
        _query.value = newQuery
    }

    fun updateLiveQuery(newQuery: String, ordering: String?) {
        // Unchanged text and ordering return early, so repeated calls do not restart the debounce.
        if (_query.value == newQuery && liveSearchOrdering == ordering) {
            return
        }
        liveSearchJob?.cancel()
        liveSearchJob = null
        liveSearchOrdering = ordering
        _query.value = newQuery
        // Cancelling the running search and bumping the id keeps its late result and finally block
        // from touching state.
        activeSearchJob?.cancel()
        activeSearchRequestId += 1
        _loading.value = false
        _error.value = null
        pendingResumeQuery = null
        pendingResumeOrdering = null

        if (newQuery.isBlank()) {
            clearAll()
            return
        }

        // While backgrounded nothing is launched; the query is parked for
        // onSearchScreenForegrounded and will not be recorded in history.
        if (isScreenInBackground) {
            pendingResumeQuery = newQuery
            pendingResumeOrdering = ordering
            shouldRecordSearchQuery = false
            return
        }

        // The indicator shows during the debounce only once a search has been made, so typing on
        // an idle screen does not show loading first.
        _loading.value = _hasSearched.value

        // Debounce typing before starting the search
        liveSearchJob = viewModelScope.launch {
            // Each new keystroke cancels this job before the 400 ms delay ends, so only the last
            // text in a pause is searched.
            delay(400)
            // Cleared before searching so loadNextPage, which refuses while liveSearchJob is
            // non-null, and onSearchScreenBackgrounded no longer treat a debounce as pending.
            liveSearchJob = null
            searchStations(query = newQuery.trim(), ordering = ordering, force = true, shouldRecordSearchQuery = false)
        }
    }

    /**
     * Searches stations by query and ordering.
     * - If called with new query/ordering or forced → resets results
     * - Otherwise → loads the current page and appends it to the results
     */
    fun searchStations(
        query: String,
        ordering: String? = null,
        force: Boolean = false,
        shouldRecordSearchQuery: Boolean = true
    ) {
        liveSearchJob?.cancel()
        liveSearchJob = null
        pendingResumeQuery = null
        pendingResumeOrdering = null
        this.shouldRecordSearchQuery = shouldRecordSearchQuery
        _hasSearched.value = query.isNotBlank()

        // The normalized query is what the repository receives; the raw query is compared with
        // lastQuery, used for analytics and saved to history.
        val normalizedQuery = normalizeSearchQueryUseCase.normalize(query)

        // Reset results if forced or query or ordering changed
        if (force || query != lastQuery || ordering != lastOrdering) {
            _searchGeneration.value += 1
            currentPage = 1
            _results.value = emptyList()
            _isLastPage = false
        }

        lastQuery = query
        lastOrdering = ordering

        // A query that normalizes to blank stops any running search and reports an empty last page
        // without calling the repository.
        if (normalizedQuery.isBlank()) {
            activeSearchJob?.cancel()
            activeSearchRequestId += 1
            _loading.value = false
            _error.value = null
            _results.value = emptyList()
            _isLastPage = true
            return
        }

        activeSearchJob?.cancel()
        _loading.value = true
        _error.value = null
        // requestedPage is captured now because loadNextPage or clearAll can change currentPage
        // while the request is in flight.
        val requestId = ++activeSearchRequestId
        val requestedPage = currentPage
        val isFirstPageRequest = requestedPage == 1
        activeSearchJob = viewModelScope.launch {
            try {
                val data = repository.searchStationsFulltext(
                    query = normalizedQuery,
                    ordering = ordering,
                    page = requestedPage,
                    pageSize = pageSize,
                    acceptLanguage = Locale.getDefault().language,
                )
                if (requestId != activeSearchRequestId) return@launch

                completedPlaybackPage = requestedPage
                completedPlaybackQuery = normalizedQuery
                completedPlaybackOrdering = ordering
                // The last page is decided by data.next alone.
                _isLastPage = (data.next == null)

                // Analytics fire once per search, on its first page, with the trimmed raw term.
                if (isFirstPageRequest) {
                    _searchAnalyticsEvents.tryEmit(
                        StationSearchAnalyticsEvent(
                            searchTerm = query.trim(),
                            hasResults = data.results.isNotEmpty(),
                        )
                    )
                }

                // History is saved only when recording is on and the search found something.
                if (shouldRecordSearchQuery && data.results.isNotEmpty() && query.isNotBlank()) {
                    viewModelScope.launch {
                        searchHistoryRepository.saveQuery(query)
                    }
                }

                // Page 1 replaces the list and later pages are appended as they arrive, with no
                // removal of duplicates.
                _results.value = if (isFirstPageRequest) data.results else _results.value + data.results
            } catch (e: CancellationException) {
                // Cancellation is rethrown so a cancelled search never reaches the error branch
                // below.
                throw e
            } catch (e: Exception) {
                // A failed later page steps the counter back, so the next scroll requests it again.
                if (requestId == activeSearchRequestId && !isFirstPageRequest) {
                    currentPage = requestedPage - 1
                }
                // Errors are not shown while the screen is in the background; a failed first page
                // leaves the already cleared results empty.
                if (requestId == activeSearchRequestId && !isScreenInBackground) {
                    _error.value = e.message
                }
            } finally {
                if (requestId == activeSearchRequestId) {
                    _loading.value = false
                }
            }
        }
    }

    fun onSearchScreenBackgrounded() {
        isScreenInBackground = true

        // A pending debounce is parked with the current text and its ordering and returns here, so
        // the branch below is skipped.
        liveSearchJob?.let { job ->
            job.cancel()
            liveSearchJob = null
            pendingResumeQuery = _query.value
            pendingResumeOrdering = liveSearchOrdering
            shouldRecordSearchQuery = false
            return
        }

        // With nothing loading there is nothing to resume, and finished results stay as they are.
        if (!_loading.value) {
            return
        }

        // The running search is cancelled and parked, preferring lastQuery and falling back to the
        // text field.
        pendingResumeQuery = lastQuery ?: _query.value
        pendingResumeOrdering = lastOrdering
        activeSearchJob?.cancel()
        activeSearchRequestId += 1
        _loading.value = false
        _error.value = null
    }

    fun onSearchScreenForegrounded() {
        isScreenInBackground = false

        val queryToResume = pendingResumeQuery?.trim().orEmpty()
        val orderingToResume = pendingResumeOrdering
        pendingResumeQuery = null
        pendingResumeOrdering = null

        if (queryToResume.isBlank()) {
            return
        }

        // force is false, so a parked later page keeps its results and is requested again; for
        // example a page 3 interrupted in the background is fetched as page 3 and appended. A
        // parked live query differs from lastQuery and therefore starts again from page 1.
        searchStations(
            query = queryToResume,
            ordering = orderingToResume,
            force = false,
            shouldRecordSearchQuery = shouldRecordSearchQuery
        )
    }

    // Loads next page if available
    fun loadNextPage() {
        // No paging on the last page, during a load, during a debounce or while backgrounded.
        if (_isLastPage || _loading.value || liveSearchJob != null || isScreenInBackground) return
        currentPage++
        searchStations(query = lastQuery ?: "", ordering = lastOrdering, shouldRecordSearchQuery = shouldRecordSearchQuery)
    }

    // Clears current results and search state
    fun clearAll() {
        liveSearchJob?.cancel()
        liveSearchJob = null
        _hasSearched.value = false
        activeSearchJob?.cancel()
        activeSearchRequestId += 1
        pendingResumeQuery = null
        pendingResumeOrdering = null
        _results.value = emptyList()
        _error.value = null
        _loading.value = false
        currentPage = 1
        _isLastPage = false
        // lastQuery becomes "" rather than null, so retryLastSearch afterwards returns early
        // instead of falling back to the text field.
        lastQuery = ""
        lastOrdering = null
    }

    fun retryLastSearch() {
        // The retry is forced, so it restarts from page 1 with an empty list.
        val queryToRetry = lastQuery ?: _query.value
        if (queryToRetry.isBlank()) return

        searchStations(
            query = queryToRetry,
            ordering = lastOrdering,
            force = true,
            shouldRecordSearchQuery = shouldRecordSearchQuery
        )
    }

    // Adds a station to the history repository
    fun addStationToHistory(stationId: Int) {
        viewModelScope.launch {
            historyRepository.addStation(stationId)
        }
    }

    fun captureIdlePlaybackContext(): PlaybackNavigationContext {
        // Stations the factory maps to null are dropped, and a missing logo is passed as "".
        val stations = _idleDiscovery.value.stations
            .mapNotNull { station ->
                StationPlayerStateFactory.create(
                    station.id,
                    station.name,
                    station.logoUrl ?: "",
                    station.streamUrl,
                    station.streamUrl2,
                    station.streamUrl3,
                    station.streamBitrate1Kbps,
                    station.streamBitrate2Kbps,
                    station.streamBitrate3Kbps,
                )
            }

        return PlaybackNavigationContext(
            source = StationNavigationSource.RECOMMENDED,
            stations = stations,
        )
    }

    fun capturePlaybackContext(): PlaybackNavigationContext {
        val stations = _results.value
            .mapNotNull { station -> station.toPlaybackStation() }

        // A continuation exists only if more pages remain and a page has completed; for example
        // after page 2 the player continues at page 3 with size 20, using the query and ordering
        // of that last successful response.
        val catalogContinuation = if (_isLastPage || completedPlaybackPage <= 0) {
            null
        } else {
            PlaybackNavigationContinuation.Catalog(
                null,
                emptyList(),
                emptyList(),
                emptyList(),
                emptyList(),
                emptyList(),
                completedPlaybackOrdering,
                completedPlaybackQuery,
                Locale.getDefault().language,
                completedPlaybackPage + 1,
                pageSize,
                false,
            )
        }

        return PlaybackNavigationContext(
            source = StationNavigationSource.COUNTRY,
            stations = stations,
            continuation = catalogContinuation,
        )
    }

    fun loadSearchTrendingQueries(
        countryAbbr: String?,
        availabilityCountryAbbr: String?,
        force: Boolean,
        resolveCountryByIp: Boolean,
        languageTag: String,
    ) {
        val normalizedCountryAbbr = countryAbbr?.trim()?.ifBlank { null }
        val normalizedAvailabilityCountryAbbr = availabilityCountryAbbr?.trim()?.ifBlank { null }

        // The request is skipped only if one was already made (id > 0), it did not fail, the
        // country pair is unchanged, and neither force nor IP resolution is asked for; resolving
        // by IP always reloads.
        if (!force &&
            !resolveCountryByIp &&
            activeTrendingRequestId > 0L &&
            !_searchTrendingFailed.value &&
            normalizedCountryAbbr == lastTrendingCountryContext &&
            normalizedAvailabilityCountryAbbr == lastTrendingAvailabilityCountry
        ) {
            AppLog.d(
                "RS_SEARCH_TRENDING",
                "vm skip duplicate force=$force countryContext=$normalizedCountryAbbr availability=$normalizedAvailabilityCountryAbbr",
            )
            return
        }

        lastTrendingCountryContext = normalizedCountryAbbr
        lastTrendingAvailabilityCountry = normalizedAvailabilityCountryAbbr
        // Old queries are cleared before the request, so trends for another country are not shown
        // during loading.
        _trendingQueries.value = emptyList()

        val requestId = ++activeTrendingRequestId
        trendingJob?.cancel()
        _searchTrendingFailed.value = false
        _searchTrendingLoading.value = true
        AppLog.d(
            "RS_SEARCH_TRENDING",
            "vm request start id=$requestId force=$force countryContext=$normalizedCountryAbbr availability=$normalizedAvailabilityCountryAbbr lang=$languageTag",
        )
        trendingJob = viewModelScope.launch {
            try {
                // The 8 second timeout covers both the IP lookup and the trending call.
                val topQueries = withTimeout(8_000L) {
                    val countryByIpResponse = if (resolveCountryByIp) {
                        repository.getCountryByIp(ip = null, locale = languageTag)
                    } else {
                        null
                    }
                    val resolvedCountryAbbr = if (resolveCountryByIp) {
                        // Tries a non-blank abbr, then a positive id as text (abbr "" with id 5
                        // gives "5"); with neither, it throws and the request is handled as a
                        // failure.
                        countryByIpResponse?.abbr?.takeIf { it.isNotBlank() }
                            ?: countryByIpResponse?.id?.takeIf { it > 0 }?.toString()
                            ?: throw IllegalStateException("Country could not be resolved")
                    } else {
                        normalizedCountryAbbr
                    }

                    // When the IP lookup ran, its abbr is used for availability; otherwise the
                    // normalized availability argument is used.
                    repository.getSearchTrendingQueries(
                        limit = SEARCH_TRENDING_LIMIT,
                        countryContext = resolvedCountryAbbr,
                        availability = countryByIpResponse?.abbr ?: normalizedAvailabilityCountryAbbr,
                        language = languageTag,
                    )
                }

                if (requestId == activeTrendingRequestId) {
                    AppLog.d("RS_SEARCH_TRENDING", "vm request apply id=$requestId count=${topQueries.size} first=${topQueries.firstOrNull()}")
                    _trendingQueries.value = topQueries
                } else {
                    AppLog.d("RS_SEARCH_TRENDING", "vm request ignored stale id=$requestId active=$activeTrendingRequestId count=${topQueries.size}")
                }
            } catch (e: TimeoutCancellationException) {
                AppLog.w("RS_SEARCH_TRENDING", "vm request timed out id=$requestId", e)
                if (requestId == activeTrendingRequestId) {
                    _searchTrendingFailed.value = true
                }
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                AppLog.w(
                    "RS_SEARCH_TRENDING",
                    "vm request failed id=$requestId countryContext=$normalizedCountryAbbr availability=$normalizedAvailabilityCountryAbbr: ${e.message}",
                    e,
                )
                if (requestId == activeTrendingRequestId) {
                    _trendingQueries.value = emptyList()
                    _searchTrendingFailed.value = true
                }
            } finally {
                if (requestId == activeTrendingRequestId) {
                    _searchTrendingLoading.value = false
                }
            }
        }
    }

    fun loadIdleDiscovery(
        selectedCountry: DefaultCountry?,
        languageTag: String,
        force: Boolean,
    ) {
        // Without a home feed repository the idle state is marked as loaded right away and stays
        // empty.
        val repository = homeFeedRepository ?: run {
            _idleDiscovery.value = SearchIdleDiscoveryUiState(
                hasLoaded = true,
            )
            return
        }
        val normalizedLanguage = languageTag.trim().ifBlank { "en" }
        val request = HomeFeedRequest(
            manualCountry = selectedCountry,
            languageTag = normalizedLanguage,
        )

        // A repeat of the last request that has already loaded returns early unless force is set.
        if (!force && request == lastIdleDiscoveryRequest && _idleDiscovery.value.hasLoaded) {
            return
        }

        lastIdleDiscoveryRequest = request
        val requestId = ++activeIdleDiscoveryRequestId
        _idleDiscovery.value = _idleDiscovery.value.copy(
            isLoading = true,
            errorMessage = null,
        )

        // This job is not stored or cancelled; superseded loads are filtered only by the id checks
        // below.
        viewModelScope.launch {
            try {
                val data = repository.loadHomeFeed(request = request, force = force)
                if (requestId != activeIdleDiscoveryRequestId) return@launch
                _idleDiscovery.value = resolveSearchIdleDiscoveryUiState(data)
                AppLog.d(
                    "RS_SEARCH_IDLE_DISCOVERY",
                    "load success personalized=${_idleDiscovery.value.isPersonalized} stations=${_idleDiscovery.value.stations.size} genres=${_idleDiscovery.value.genres.size}",
                )
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                // On failure the previous stations and genres are kept, and the state is marked as
                // loaded with the message.
                if (requestId != activeIdleDiscoveryRequestId) return@launch
                AppLog.w("RS_SEARCH_IDLE_DISCOVERY", "load failed: ${e.message}", e)
                val current = _idleDiscovery.value
                _idleDiscovery.value = current.copy(
                    isLoading = false,
                    hasLoaded = true,
                    errorMessage = e.message,
                )
            }
        }
    }

    fun rememberCurrentQuery() {
        // Saves the last searched query, trimmed, whether or not it found results.
        val queryToSave = lastQuery?.trim().orEmpty()
        if (queryToSave.isBlank()) {
            return
        }

        viewModelScope.launch {
            searchHistoryRepository.saveQuery(queryToSave)
        }
    }

    fun clearSearchHistory() {
        viewModelScope.launch {
            searchHistoryRepository.clearAllQueries()
        }
    }

    /**
     * Zero means no trending request has been made yet, which the duplicate check in
     * loadSearchTrendingQueries relies on.
     */
    private var activeTrendingRequestId: Long = 0L
    private var trendingJob: Job? = null

    private var lastTrendingCountryContext: String? = null
    private var lastTrendingAvailabilityCountry: String? = null
    private var activeIdleDiscoveryRequestId: Long = 0L
    /**
     * Last idle discovery request, compared with the next one to skip repeat loads.
     */
    private var lastIdleDiscoveryRequest: HomeFeedRequest? = null
    private var activeSearchJob: Job? = null
}

/**
 * Upper bound passed as the limit on trending queries.
 */
private const val SEARCH_TRENDING_LIMIT = 10
