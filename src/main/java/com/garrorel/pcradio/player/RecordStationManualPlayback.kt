/*
 * Delegates recording a station's manual playback to the view model's use case.
 */
package com.garrorel.pcradio.player

internal suspend fun RadioPlayerViewModel.recordStationManualPlayback(stationId: Int) {
    recordStationManualPlaybackUseCase(stationId)
}
