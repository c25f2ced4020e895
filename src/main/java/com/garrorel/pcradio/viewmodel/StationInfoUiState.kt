/*
 * Closed set of station info screen states: idle, loading, loaded content or a typed error.
 */
package com.garrorel.pcradio.viewmodel

import com.garrorel.pcradio.domain.station.StationInfo

sealed interface StationInfoUiState {
    data object Idle : StationInfoUiState
    data object Loading : StationInfoUiState
    data class Content(val info: StationInfo) : StationInfoUiState
    data class Error(val error: StationInfoError) : StationInfoUiState
}
