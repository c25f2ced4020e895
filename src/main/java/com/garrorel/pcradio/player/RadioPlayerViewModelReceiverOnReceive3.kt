package com.garrorel.pcradio.player

/**
 * Records a manual playback of the station with the given id.
 */
internal suspend fun RadioPlayerViewModel.recordStationManualPlayback(stationId: Int) {
    // Delegates straight to the use case, without checking stationId here.
    recordStationManualPlaybackUseCase(stationId)
}
