/*
 * Closed set of alarm station screen states: idle before any request, loading, no station, a
 * loaded station, or a classified error.
 */
package com.garrorel.pcradio.viewmodel

import com.garrorel.pcradio.domain.alarm.AlarmStation

sealed interface AlarmStationUiState {
    data object Idle : AlarmStationUiState
    data object Loading : AlarmStationUiState
    data object Empty : AlarmStationUiState
    data class Content(val station: AlarmStation) : AlarmStationUiState
    data class Error(val error: AlarmStationError) : AlarmStationUiState
}
