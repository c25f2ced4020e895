/*
 * Pages through the playback history, turns each page of station ids into station player states,
 * and publishes the growing list through uiState. loadNextPage appends pages, resetPaging reloads
 * from offset zero, resetToEmpty clears everything, and pauseLoading stops the current job. These
 * methods share the offset, the loaded-id set, the end and resetting flags, and the single tracked
 * loadJob. Each of them except refreshIfNeeded bumps requestId before doing anything, and a
 * coroutine writes state only while the counter still equals the value it captured.
 */
package com.garrorel.pcradio.ui.player

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.garrorel.pcradio.domain.player.GetHistoryStationIdsPageUseCase
import com.garrorel.pcradio.domain.player.GetStationPlayerStatesByIdsUseCase
import com.garrorel.pcradio.domain.player.RecordStationManualPlaybackUseCase

import java.util.concurrent.CancellationException

import kotlinx.coroutines.Job
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class PlayerHistoryStationsViewModel(
    private val getHistoryStationIdsPageUseCase: GetHistoryStationIdsPageUseCase,
    private val getStationPlayerStatesByIdsUseCase: GetStationPlayerStatesByIdsUseCase,
    private val recordStationManualPlaybackUseCase: RecordStationManualPlaybackUseCase
) : ViewModel() {

    private val _uiState = MutableStateFlow(PlayerHistoryStationsUiState())
    val uiState: StateFlow<PlayerHistoryStationsUiState> = _uiState.asStateFlow()

    private val pageSize = 20
    /**
     * Holds every id received so far, so a station that shows up in two pages is fetched and
     * listed only once.
     */
    private val loadedStationIds = LinkedHashSet<Int>()
    private var currentOffset = 0
    private var endReached = false
    private var loadJob: Job? = null
    /**
     * Blocks loadNextPage while a reset's first page is loading; it is cleared by the current
     * reset's finally, pauseLoading or resetToEmpty.
     */
    private var isResetting = false
    // Bumped on every new load so results of superseded requests are ignored
    private var requestId = 0

    /**
     * Reloads only when the list is empty or the newest history id differs from the first shown
     * station, and clears the list when the history is empty; fetch failures are silently ignored.
     * For example, if the list shows [5, 3] and the newest id is now 7, the list is reloaded.
     */
    fun refreshIfNeeded(selectedCountryId: Int?) {
        val requestIdAtStart = requestId
        viewModelScope.launch {
            val latestHead = try {
                getHistoryStationIdsPageUseCase(0, 1).firstOrNull()
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                return@launch
            }
            // A load, pause or reset started meanwhile makes this check stale, so it is dropped.
            if (requestIdAtStart != requestId) return@launch

            val currentFirstId = _uiState.value.stations.firstOrNull()?.id
            if (latestHead == null) {
                resetToEmpty()
                return@launch
            }

            if (_uiState.value.stations.isEmpty()) {
                resetPaging(selectedCountryId)
            } else if (currentFirstId != latestHead) {
                resetPaging(selectedCountryId)
            }
        }
    }

    fun loadNextPage(selectedCountryId: Int?) {
        if (endReached || _uiState.value.isLoading || isResetting) return
        if (loadJob?.isActive == true) return

        // Bumping the counter first means an older job's finally block no longer matches, so it
        // cannot reset isLoading or hasNext.
        requestId++
        loadJob?.cancel()
        val requestIdAtStart = requestId

        loadJob = viewModelScope.launch {
            try {
                _uiState.value = _uiState.value.copy(isLoading = true, isLoadFailed = false)

                // The offset counts every id received, duplicates included. For example, at offset
                // 20 a page of 20 ids with 2 already loaded fetches 18 states and moves the offset
                // to 40.
                val ids = getHistoryStationIdsPageUseCase(currentOffset, pageSize)
                ensureActive()
                if (requestIdAtStart != requestId) return@launch

                // An empty page ends paging; the finally block then publishes hasNext = false.
                if (ids.isEmpty()) {
                    endReached = true
                    return@launch
                }

                val newIds = ids.filterNot { loadedStationIds.contains(it) }
                val newItems = getStationPlayerStatesByIdsUseCase(newIds, selectedCountryId)
                ensureActive()
                if (requestIdAtStart != requestId) return@launch

                loadedStationIds.addAll(ids)
                // At offset 0 the list is replaced rather than appended.
                val merged = if (currentOffset == 0) newItems else _uiState.value.stations + newItems
                _uiState.value = _uiState.value.copy(
                    stations = merged
                )
                currentOffset += ids.size
                // A short page, for example 7 ids when 20 were asked for, means no further page
                // exists.
                if (ids.size < pageSize) endReached = true
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                if (requestIdAtStart == requestId) {
                    _uiState.value = _uiState.value.copy(isLoadFailed = true)
                }
            } finally {
                if (requestIdAtStart == requestId) {
                    _uiState.value = _uiState.value.copy(isLoading = false, hasNext = !endReached)
                }
            }
        }
    }

    /**
     * Keeps the loaded stations and offset, so a later loadNextPage continues where this job
     * stopped.
     */
    fun pauseLoading() {
        requestId++
        loadJob?.cancel()
        loadJob = null
        isResetting = false
        _uiState.value = _uiState.value.copy(isLoading = false, hasNext = !endReached)
    }

    /**
     * The paging state is cleared at once, but the old list stays visible until the first page
     * replaces it.
     */
    fun resetPaging(selectedCountryId: Int?) {
        requestId++
        loadJob?.cancel()
        currentOffset = 0
        endReached = false
        loadedStationIds.clear()
        isResetting = true
        val requestIdAtStart = requestId

        loadJob = viewModelScope.launch {
            try {
                _uiState.value = _uiState.value.copy(isLoading = true, isLoadFailed = false)

                val ids = getHistoryStationIdsPageUseCase(0, pageSize)
                ensureActive()
                if (requestIdAtStart != requestId) return@launch

                if (ids.isEmpty()) {
                    endReached = true
                    _uiState.value = _uiState.value.copy(
                        stations = emptyList()
                    )
                    return@launch
                }

                val newItems = getStationPlayerStatesByIdsUseCase(ids, selectedCountryId)
                ensureActive()
                if (requestIdAtStart != requestId) return@launch

                loadedStationIds.addAll(ids)
                _uiState.value = _uiState.value.copy(
                    stations = newItems
                )
                currentOffset = ids.size
                if (ids.size < pageSize) endReached = true
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                if (requestIdAtStart == requestId) {
                    _uiState.value = _uiState.value.copy(isLoadFailed = true)
                }
            } finally {
                if (requestIdAtStart == requestId) {
                    // Only the current reset releases the lock, so a superseded reset cannot
                    // unblock loadNextPage early.
                    isResetting = false
                    _uiState.value = _uiState.value.copy(isLoading = false, hasNext = !endReached)
                }
            }
        }
    }

    /**
     * Setting endReached makes loadNextPage do nothing until resetPaging runs.
     */
    fun resetToEmpty() {
        requestId++
        loadJob?.cancel()
        _uiState.value = PlayerHistoryStationsUiState(hasNext = false)
        currentOffset = 0
        endReached = true
        loadedStationIds.clear()
        isResetting = false
    }

}
