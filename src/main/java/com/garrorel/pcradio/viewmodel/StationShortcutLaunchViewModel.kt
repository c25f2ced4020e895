/*
 * Loads the player state for a station opened from a shortcut and publishes the outcome through
 * one state flow. handleShortcutLaunch moves the state from Idle to Loading and then to Ready,
 * NotFound or Error. The screen calls consumeResult or dismissError afterwards to return to Idle.
 */
package com.garrorel.pcradio.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.garrorel.pcradio.domain.player.GetStationPlayerStateUseCase
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import retrofit2.HttpException
import java.io.IOException

class StationShortcutLaunchViewModel(
    private val getStationPlayerStateUseCase: GetStationPlayerStateUseCase
) : ViewModel() {

    private val _uiState = MutableStateFlow<StationShortcutLaunchUiState>(StationShortcutLaunchUiState.Idle)
    val uiState: StateFlow<StationShortcutLaunchUiState> = _uiState.asStateFlow()

    fun handleShortcutLaunch(stationId: Int, countryId: Int?) {
        // A zero or negative id is reported as NotFound without calling the use case.
        if (stationId <= 0) {
            _uiState.value = StationShortcutLaunchUiState.NotFound
            return
        }

        _uiState.value = StationShortcutLaunchUiState.Loading
        // Each call launches a new load without cancelling an earlier one, so the last load to
        // finish sets the state.
        viewModelScope.launch {
            runCatching {
                getStationPlayerStateUseCase(stationId, countryId)
            }.fold(
                onSuccess = { stationState ->
                    // A station without a stream URL cannot be played
                    _uiState.value = if (stationState == null || stationState.url.isBlank()) {
                        StationShortcutLaunchUiState.NotFound
                    } else {
                        StationShortcutLaunchUiState.Ready(stationState)
                    }
                },
                onFailure = { error ->
                    _uiState.value = StationShortcutLaunchUiState.Error(resolveError(error))
                }
            )
        }
    }

    fun consumeResult() {
        _uiState.value = StationShortcutLaunchUiState.Idle
    }

    fun dismissError() {
        _uiState.value = StationShortcutLaunchUiState.Idle
    }

    /**
     * IOException covers connection failures and HttpException covers non-2xx Retrofit responses;
     * both count as Network, and anything else counts as Unknown.
     */
    fun resolveError(error: Throwable): StationShortcutLaunchError {
        return when (error) {
            is IOException,
            is HttpException -> StationShortcutLaunchError.Network
            else -> StationShortcutLaunchError.Unknown
        }
    }
}
