/*
 * Asks for a home-screen shortcut to a station and reports the outcome through one state flow.
 * requestAddToHomeScreen validates the station and sets Requesting. It then maps the use case's
 * result onto Added, Requested, NotSupported or Error. consumeResult returns the state to Idle
 * once the screen has handled it.
 */
package com.garrorel.pcradio.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.garrorel.pcradio.domain.shortcut.RequestStationShortcutUseCase
import com.garrorel.pcradio.domain.shortcut.StationShortcutRequest
import com.garrorel.pcradio.domain.shortcut.StationShortcutRequestError
import com.garrorel.pcradio.domain.shortcut.StationShortcutRequestResult
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class StationShortcutViewModel(
    private val requestStationShortcutUseCase: RequestStationShortcutUseCase
) : ViewModel() {

    private val _uiState = MutableStateFlow<StationShortcutUiState>(StationShortcutUiState.Idle)
    val uiState: StateFlow<StationShortcutUiState> = _uiState.asStateFlow()

    fun requestAddToHomeScreen(stationId: Int?, stationName: String, stationLogoUrl: String?) {
        // A null, zero or negative id ends here as InvalidStation before any request is made.
        if (stationId == null || stationId <= 0) {
            _uiState.value = StationShortcutUiState.Error(StationShortcutRequestError.InvalidStation)
            return
        }
        // A name made only of whitespace counts as blank and fails the same way.
        if (stationName.isBlank()) {
            _uiState.value = StationShortcutUiState.Error(StationShortcutRequestError.InvalidStation)
            return
        }

        _uiState.value = StationShortcutUiState.Requesting
        viewModelScope.launch {
            val result = requestStationShortcutUseCase(
                StationShortcutRequest(
                    stationId,
                    stationName,
                    stationLogoUrl
                )
            )
            // This when has no else branch, so it must stay exhaustive, and any new
            // StationShortcutRequestResult subtype has to be mapped here before the code compiles.
            _uiState.value = when (result) {
                StationShortcutRequestResult.Added -> StationShortcutUiState.Added
                StationShortcutRequestResult.Requested -> StationShortcutUiState.Requested
                StationShortcutRequestResult.NotSupported -> StationShortcutUiState.NotSupported
                is StationShortcutRequestResult.Failed -> StationShortcutUiState.Error(result.error)
            }
        }
    }

    fun consumeResult() {
        _uiState.value = StationShortcutUiState.Idle
    }
}
