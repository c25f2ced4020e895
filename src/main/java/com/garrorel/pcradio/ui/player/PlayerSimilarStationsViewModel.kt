/*
 * Pages through stations similar to a given station, publishing the accumulated list and its
 * loading, failure and has-next flags through uiState. refreshIfNeeded or resetPaging starts a
 * fresh first-page load for a station and country. loadNextPage then appends later pages, and
 * pauseLoading or resetToEmpty stop work. A shared requestId counter, bumped on every reset and
 * pause, lets a finishing load discard its result once a newer request has begun.
 * capturePlaybackContext snapshots the loaded list and, while more pages remain, the paging
 * position so playback can continue it.
 */
package com.garrorel.pcradio.ui.player

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.garrorel.pcradio.domain.player.GetSimilarStationsPageUseCase
import com.garrorel.pcradio.domain.player.PlaybackNavigationContext
import com.garrorel.pcradio.domain.player.PlaybackNavigationContinuation
import com.garrorel.pcradio.domain.player.StationNavigationSource
import kotlinx.coroutines.Job
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import java.util.concurrent.CancellationException

class PlayerSimilarStationsViewModel(
    private val getSimilarStationsPageUseCase: GetSimilarStationsPageUseCase
) : ViewModel() {
    private val _uiState = MutableStateFlow(PlayerSimilarStationsUiState())
    val uiState: StateFlow<PlayerSimilarStationsUiState> = _uiState.asStateFlow()

    private val pageSize = 20
    // Incremented on every reset/pause so results of stale loads are ignored
    private var requestId = 0
    private var loadJob: Job? = null
    /**
     * Next page to request: 1 after a reset, 2 after a first page that reports more, then
     * incremented after each appended page that reports more.
     */
    private var currentPage = 1
    /**
     * Once true, loadNextPage returns immediately; resetToEmpty also sets it so the empty state
     * reports no further pages.
     */
    private var endReached = false
    private var activeStationId: Int? = null
    private var activeCountryContext: String? = null
    /**
     * Ids already shown in insertion order, used to drop stations that reappear on later pages;
     * cleared on every reset.
     */
    private val loadedStationIds = linkedSetOf<Int>()

    fun capturePlaybackContext(): PlaybackNavigationContext {
        val currentState = _uiState.value
        // A continuation is built only while a station is active and more pages remain, so after
        // resetToEmpty or on the last page it is null.
        val stationId = activeStationId?.takeIf { currentState.hasNext }
        val continuation = if (stationId != null) {
            PlaybackNavigationContinuation.Similar(
                stationId,
                activeCountryContext,
                currentPage,
                pageSize
            )
        } else {
            null
        }

        return PlaybackNavigationContext(
            StationNavigationSource.RECOMMENDED,
            currentState.stations.toList(),
            continuation
        )
    }

    fun refreshIfNeeded(stationId: Int?, countryName: String?) {
        // Null or non-positive ids clear all state instead of loading.
        if (stationId == null || stationId <= 0) {
            resetToEmpty()
            return
        }

        // Same station and country, no failed load, and either stations shown, paging finished, or
        // a load running; a failed load therefore always forces a full reload from page 1.
        val shouldReuseLoadedPool =
            activeStationId == stationId &&
                activeCountryContext == countryName &&
                !_uiState.value.isLoadFailed &&
                (_uiState.value.stations.isNotEmpty() || endReached || loadJob?.isActive == true)
        if (shouldReuseLoadedPool) return

        resetPaging(stationId, countryName)
    }

    fun loadNextPage() {
        val stationId = activeStationId ?: return
        // Together with the job check below, this keeps appends from overlapping.
        if (endReached || _uiState.value.isLoading) return
        if (loadJob?.isActive == true) return

        // Captured before launching so a reset or pause during the request makes it differ from
        // requestId.
        val currentRequestId = requestId
        loadJob?.cancel()
        loadJob = viewModelScope.launch {
            _uiState.value = _uiState.value.copy(isLoading = true, isLoadFailed = false)
            try {
                val loadedPage = getSimilarStationsPageUseCase(
                    stationId,
                    activeCountryContext,
                    currentPage,
                    pageSize
                )
                // ensureActive throws if the job was cancelled, and the id check drops results
                // that belong to a superseded request.
                ensureActive()
                if (currentRequestId != requestId) return@launch

                // Set.add returns false for ids seen on any earlier page, so only new stations are
                // appended.
                val deduplicatedStations = buildList {
                    loadedPage.stations.forEach { station ->
                        if (loadedStationIds.add(station.id)) {
                            add(station)
                        }
                    }
                }
                _uiState.value = _uiState.value.copy(
                    stations = _uiState.value.stations + deduplicatedStations
                )

                // Fall back to the total count when the page doesn't say whether more follow
                val hasNext =
                    loadedPage.hasNext ?: (
                        _uiState.value.stations.size < loadedPage.totalCount &&
                            loadedPage.stations.isNotEmpty()
                        )
                // With hasNext null and totalCount 45, page 2 leaves 40 stations, so 40 < 45 and
                // currentPage moves from 2 to 3; an empty page ends paging whatever the total.
                if (hasNext) {
                    currentPage += 1
                } else {
                    endReached = true
                }
            } catch (e: CancellationException) {
                // Rethrown so cancellation propagates and is not recorded as a load failure.
                throw e
            } catch (e: Exception) {
                if (currentRequestId == requestId) {
                    _uiState.value = _uiState.value.copy(isLoadFailed = true)
                }
            } finally {
                // Only the current request may clear isLoading. After a failure endReached is
                // unchanged, so hasNext stays true and loadNextPage can retry the same page.
                if (currentRequestId == requestId) {
                    _uiState.value = _uiState.value.copy(
                        isLoading = false,
                        hasNext = !endReached
                    )
                }
            }
        }
    }

    fun pauseLoading() {
        // Bumping the id makes the cancelled job's handlers skip their state updates, so the flags
        // are set here instead; station, page and loaded ids are kept for a later loadNextPage.
        requestId += 1
        loadJob?.cancel()
        loadJob = null
        _uiState.value = _uiState.value.copy(
            isLoading = false,
            hasNext = !endReached
        )
    }

    fun resetPaging(stationId: Int, countryName: String?) {
        activeStationId = stationId
        activeCountryContext = countryName
        // Station and country are stored before launching so later loadNextPage calls page the
        // same query.
        requestId += 1
        loadJob?.cancel()
        currentPage = 1
        endReached = false
        loadedStationIds.clear()
        // Clears the visible list and flags immediately, before the first page arrives.
        _uiState.value = PlayerSimilarStationsUiState()

        val currentRequestId = requestId
        loadJob = viewModelScope.launch {
            _uiState.value = _uiState.value.copy(isLoading = true, isLoadFailed = false)
            try {
                val loadedPage = getSimilarStationsPageUseCase(
                    stationId,
                    countryName,
                    1,
                    pageSize
                )
                ensureActive()
                if (currentRequestId != requestId) return@launch

                // distinctBy keeps the first station for each id within this page.
                val deduplicatedStations = loadedPage.stations.distinctBy { it.id }
                loadedStationIds += deduplicatedStations.map { it.id }
                _uiState.value = _uiState.value.copy(stations = deduplicatedStations)

                // Fall back to the total count when the page doesn't say whether more follow
                val hasNext =
                    loadedPage.hasNext ?: (
                        deduplicatedStations.size < loadedPage.totalCount &&
                            loadedPage.stations.isNotEmpty()
                        )
                // Page 1 has just been loaded, so the next request is page 2.
                if (hasNext) {
                    currentPage = 2
                } else {
                    endReached = true
                }
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                if (currentRequestId == requestId) {
                    _uiState.value = _uiState.value.copy(isLoadFailed = true)
                }
            } finally {
                if (currentRequestId == requestId) {
                    _uiState.value = _uiState.value.copy(
                        isLoading = false,
                        hasNext = !endReached
                    )
                }
            }
        }
    }

    private fun resetToEmpty() {
        requestId += 1
        loadJob?.cancel()
        activeStationId = null
        activeCountryContext = null
        currentPage = 1
        // Combined with the null station id, this makes loadNextPage return early and
        // capturePlaybackContext omit a continuation.
        endReached = true
        loadedStationIds.clear()
        _uiState.value = PlayerSimilarStationsUiState(hasNext = false)
    }
}
