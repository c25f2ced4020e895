/*
 * Loads one alarm station for display and publishes each step through a state flow that starts as
 * Idle. Both public entry points reduce their input to a station id and pass it to
 * loadStationById. That method cancels any earlier load before launching a new one, so only the
 * latest request can write a result.
 */
package com.garrorel.pcradio.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.garrorel.pcradio.domain.alarm.GetAlarmStationUseCase
import com.garrorel.pcradio.domain.alarm.ResolveAlarmStationIdUseCase

import java.io.IOException

import kotlinx.coroutines.Job
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class AlarmStationViewModel(
    private val resolveAlarmStationIdUseCase: ResolveAlarmStationIdUseCase,
    private val getAlarmStationUseCase: GetAlarmStationUseCase
) : ViewModel() {

    /**
     * Compared with each incoming id to skip a reload of the station already shown; cleared when
     * the id is null.
     */
    private var lastRequestedStationId: Int? = null

    /**
     * Holds only the newest load; it is cancelled before a new one starts or when the id is null.
     */
    private var loadJob: Job? = null

    private val _uiState = MutableStateFlow<AlarmStationUiState>(AlarmStationUiState.Idle)
    val uiState: StateFlow<AlarmStationUiState> = _uiState.asStateFlow()

    fun loadInitialStation(
        initialStationId: String?,
        quickStationId: String?,
        startPlayback: String?,
        localStationId: String?
    ) {
        // The resolved id may be null, which shows Empty instead of starting a load.
        loadStationById(
            resolveAlarmStationIdUseCase(
                initialStationId,
                quickStationId,
                startPlayback,
                localStationId
            )
        )
    }

    fun loadSelectedStation(stationId: String?) {
        // Text that is not a positive integer, such as "abc", "0" or "-3", returns without
        // touching state, so a load already running goes on.
        val parsedStationId = stationId
            ?.toIntOrNull()
            ?.takeIf { it > 0 }
            ?: return
        loadStationById(parsedStationId)
    }

    fun loadStationById(stationId: Int?) {
        if (stationId == null) {
            loadJob?.cancel()
            lastRequestedStationId = null
            _uiState.value = AlarmStationUiState.Empty
            return
        }
        // Only a station already shown is skipped; the same id while Loading, Empty or Error
        // starts a fresh load, so a failed request can be retried.
        val isSameLoadedStation = stationId == lastRequestedStationId && _uiState.value is AlarmStationUiState.Content
        if (isSameLoadedStation) {
            return
        }

        lastRequestedStationId = stationId
        _uiState.value = AlarmStationUiState.Loading
        loadJob?.cancel()
        loadJob = viewModelScope.launch {
            val result = getAlarmStationUseCase(stationId)
            // The repository's runCatching also catches the cancellation of a superseded load.
            ensureActive()
            _uiState.value = result.fold(
                onSuccess = { station ->
                    if (station == null) {
                        AlarmStationUiState.Empty
                    } else {
                        AlarmStationUiState.Content(station)
                    }
                },
                onFailure = { error ->
                    AlarmStationUiState.Error(resolveError(error))
                }
            )
        }
    }

    /**
     * IOException and its subclasses map to Network; every other failure maps to Unknown.
     */
    fun resolveError(error: Throwable): AlarmStationError {
        return when (error) {
            is IOException -> AlarmStationError.Network
            else -> AlarmStationError.Unknown
        }
    }
}
