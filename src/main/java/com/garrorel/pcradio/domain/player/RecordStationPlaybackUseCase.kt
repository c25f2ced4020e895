/*
 * Adds a played station to history unless the playback source is the history list itself.
 */
package com.garrorel.pcradio.domain.player

class RecordStationPlaybackUseCase(
    private val stationHistoryRepository: StationHistoryRepository,
) {
    suspend operator fun invoke(
        stationId: Int,
        source: StationNavigationSource,
    ) {
        if (source == StationNavigationSource.HISTORY) return

        // No id range check is made here, unlike the manual recording use case.
        stationHistoryRepository.addStationToHistory(stationId)
    }
}
