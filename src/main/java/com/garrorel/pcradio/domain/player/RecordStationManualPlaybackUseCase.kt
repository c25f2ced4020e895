/*
 * Adds a manually played station to history and ignores ids of zero or below.
 */
package com.garrorel.pcradio.domain.player

class RecordStationManualPlaybackUseCase(
    private val stationHistoryRepository: StationHistoryRepository,
) {
    suspend operator fun invoke(stationId: Int) {
        if (stationId <= 0) return

        stationHistoryRepository.addStationToHistory(stationId)
    }
}
