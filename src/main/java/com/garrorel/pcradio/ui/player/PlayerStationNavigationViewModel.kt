/*
 * Handles previous/next station switching for the player and keeps the two button-enabled flags
 * current. A navigation request works in this order: the adjacent-station use case picks a target,
 * the target is turned into a player state, the play is recorded, the playback controller plays
 * it, and availability is recomputed. When the source settings emit, a generation counter is
 * incremented. That counter and a snapshot of the playback context let a request that finishes
 * after either one changed drop its result. The isLoading flag blocks a second request until the
 * first one's finally block clears it.
 */
package com.garrorel.pcradio.ui.player

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.garrorel.pcradio.domain.player.GetAdjacentStationIdUseCase
import com.garrorel.pcradio.domain.player.GetStationPlayerStateUseCase
import com.garrorel.pcradio.domain.player.PlaybackNavigationContextRepository
import com.garrorel.pcradio.domain.player.RecordStationPlaybackUseCase
import com.garrorel.pcradio.domain.player.StationNavigationDirection
import com.garrorel.pcradio.domain.player.StationNavigationSource
import com.garrorel.pcradio.domain.player.StationNavigationSourceSettings

import java.util.concurrent.CancellationException

import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class PlayerStationNavigationViewModel(
    private val playbackController: PlayerPlaybackController,
    private val getAdjacentStationIdUseCase: GetAdjacentStationIdUseCase,
    private val getStationPlayerStateUseCase: GetStationPlayerStateUseCase,
    private val recordStationPlaybackUseCase: RecordStationPlaybackUseCase,
    sourceSettings: Flow<StationNavigationSourceSettings>? = null,
    private val playbackContext: PlaybackNavigationContextRepository? = null
) : ViewModel() {

    private val _uiState = MutableStateFlow(PlayerStationNavigationUiState())
    val uiState: StateFlow<PlayerStationNavigationUiState> = _uiState.asStateFlow()
    /**
     * Each request captures this value when it starts. If it has been incremented by the time the
     * request finishes, that request's result is discarded.
     */
    private var navigationGeneration = 0
    /**
     * Kept so that each refresh cancels the previous one, and only the latest availability lookup
     * writes the flags.
     */
    private var availabilityJob: Job? = null

    init {
        if (sourceSettings != null) {
            viewModelScope.launch {
                sourceSettings.collect {
                    // A change of navigation sources invalidates any navigation in flight
                    navigationGeneration++
                    refreshAvailability()
                }
            }
        }
    }

    fun navigate(direction: StationNavigationDirection) {
        val state = _uiState.value
        // Ignores taps while a request is running, so at most one navigation is in flight at a
        // time.
        if (state.isLoading) return
        val currentStation = playbackController.currentStation.value
        val expectedContext = playbackContext?.context?.value
        // With no current station there is nothing to go back from. NEXT still goes ahead and
        // looks up from station id 0.
        if (currentStation == null &&
            direction == StationNavigationDirection.PREVIOUS
        ) return
        val expectedGeneration = navigationGeneration
        _uiState.value = _uiState.value.copy(isLoading = true)
        viewModelScope.launch {
            try {
                val target = getAdjacentStationIdUseCase(
                    currentStation?.id ?: 0,
                    direction,
                    currentStation?.countryId
                ) ?: return@launch
                // Country and recommended targets keep the current station's country. Favorites
                // and history targets are resolved with no country.
                val targetCountryId = when (target.source) {
                    StationNavigationSource.COUNTRY,
                    StationNavigationSource.RECOMMENDED -> currentStation?.countryId
                    StationNavigationSource.FAVORITES,
                    StationNavigationSource.HISTORY -> null
                }
                val playerState = getStationPlayerStateUseCase(
                    target.stationId,
                    targetCountryId
                )
                // Playback is left untouched if the state is null, the settings changed, or the
                // playback context changed since the request started.
                if (playerState != null &&
                    navigationGeneration == expectedGeneration &&
                    playbackContext?.context?.value == expectedContext
                ) {
                    recordStationPlaybackUseCase(playerState.id, target.source)
                    // History targets are played through a separate controller call from the other
                    // sources.
                    if (target.source == StationNavigationSource.HISTORY) {
                        playbackController.playStationFromHistory(playerState)
                    } else {
                        playbackController.playStation(playerState)
                    }
                    refreshAvailability()
                }
            } catch (cancellation: CancellationException) {
                // Rethrown so that coroutine cancellation still ends the coroutine. Any other
                // exception is swallowed and only clears the loading flag.
                throw cancellation
            } catch (_: Exception) {
            } finally {
                // Runs on every exit, including the early return when no target exists, so the
                // loading flag is always cleared.
                _uiState.value = _uiState.value.copy(isLoading = false)
            }
        }
    }

    fun playNext() = navigate(StationNavigationDirection.NEXT)

    fun playPrevious() = navigate(StationNavigationDirection.PREVIOUS)

    fun refreshAvailability() {
        availabilityJob?.cancel()
        availabilityJob = viewModelScope.launch {
            try {
                val currentStation = playbackController.currentStation.value
                val (hasPrevious, hasNext) = getAdjacentStationIdUseCase.availability(
                    currentStation?.id ?: 0
                )
                // Previous also needs a current station, which matches the guard in navigate.
                _uiState.value = _uiState.value.copy(
                    isPreviousEnabled = currentStation != null && hasPrevious,
                    isNextEnabled = hasNext
                )
            } catch (cancellation: CancellationException) {
                throw cancellation
            } catch (_: Exception) {
                // If the lookup fails, both directions are disabled rather than left at their
                // earlier values.
                _uiState.value = _uiState.value.copy(
                    isPreviousEnabled = false,
                    isNextEnabled = false
                )
            }
        }
    }

    companion object
}
