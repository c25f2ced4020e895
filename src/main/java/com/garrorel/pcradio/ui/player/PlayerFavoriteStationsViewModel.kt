/*
 * Pages through a deduplicated list of favorite station ids, turning twenty at a time into player
 * states that are published through uiState. refreshIfNeeded resets paging when the id list
 * changes and starts the first page. loadNextPage fetches the next slice and appends it to the
 * loaded stations. A generation counter, bumped by pauseLoading, lets a request that finishes late
 * discard its result if paging was reset or paused in the meantime.
 */
package com.garrorel.pcradio.ui.player

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.garrorel.pcradio.domain.player.GetStationPlayerStatesByIdsUseCase
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import java.util.concurrent.CancellationException

class PlayerFavoriteStationsViewModel(
    private val getStations: GetStationPlayerStatesByIdsUseCase
) : ViewModel() {

    private val mutableState = MutableStateFlow(PlayerFavoriteStationsUiState())
    val uiState: StateFlow<PlayerFavoriteStationsUiState> = mutableState.asStateFlow()

    private var ids: List<Int> = emptyList()
    private var offset: Int = 0
    private var generation: Int = 0
    private var request: Job? = null

    fun refreshIfNeeded(favoriteIds: List<Int>) {
        val nextIds = favoriteIds
            .filter { it > 0 }
            .distinct()
        // A changed list cancels any running request and restarts from offset zero; if the new
        // list is empty, hasNext is false and nothing loads.
        if (ids != nextIds) {
            pauseLoading()
            ids = nextIds
            offset = 0
            mutableState.value = PlayerFavoriteStationsUiState(
                hasNext = ids.isNotEmpty()
            )
        }
        // Only the first page is started here, and not after a failure; loadNextPage clears the
        // failure flag when it retries.
        if (offset == 0 && !mutableState.value.isLoadFailed) {
            loadNextPage()
        }
    }

    fun loadNextPage() {
        if (!mutableState.value.hasNext || mutableState.value.isLoading) return

        val nextIds = ids.drop(offset).take(PAGE_SIZE)
        val requestGeneration = generation
        mutableState.value = mutableState.value.copy(isLoading = true, isLoadFailed = false)

        request = viewModelScope.launch {
            try {
                val states = getStations(
                    stationIds = nextIds,
                    sourceId = null
                )
                val statesById = states.associateBy { it.id }
                // A result from a paused or replaced request is dropped before it can touch offset
                // or state.
                if (requestGeneration != generation) return@launch
                offset += nextIds.size
                // Ids with no returned state are skipped, but offset still moves past them: for 20
                // ids with 18 states found, offset advances by 20.
                val loadedStations = nextIds.mapNotNull { statesById[it] }
                mutableState.value = PlayerFavoriteStationsUiState(
                    stations = (mutableState.value.stations + loadedStations).distinctBy { it.id },
                    isLoading = false,
                    hasNext = offset < ids.size
                )
            } catch (e: CancellationException) {
                throw e
            } catch (_: Exception) {
                if (requestGeneration == generation) {
                    mutableState.value = mutableState.value.copy(
                        isLoading = false,
                        isLoadFailed = true
                    )
                }
            }
        }
    }

    fun pauseLoading() {
        generation++
        request?.cancel()
        request = null
        mutableState.value = mutableState.value.copy(isLoading = false)
    }

    private companion object {
        const val PAGE_SIZE = 20
    }
}
