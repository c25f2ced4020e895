/*
 * Holds a station's broadcast history screen: both sections start as Loading and stationId starts
 * null.
 */
package com.garrorel.pcradio.viewmodel

data class StationBroadcastHistoryUiState(
    val recent: StationBroadcastSectionState = StationBroadcastSectionState.Loading,
    val top: StationBroadcastSectionState = StationBroadcastSectionState.Loading,
    val stationId: Int? = null
)
