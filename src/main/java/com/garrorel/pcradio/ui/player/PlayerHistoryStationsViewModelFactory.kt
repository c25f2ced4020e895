/*
 * Builds the history stations view model from the database and the station repository. It passes
 * three use cases in this order: history id paging, state lookup by ids, and recording manual
 * playback. A request for any other class fails the require check, with a message that names that
 * class.
 */
package com.garrorel.pcradio.ui.player

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.garrorel.pcradio.data.HistoryRepository
import com.garrorel.pcradio.data.StationRepository
import com.garrorel.pcradio.data.db.AppDatabase
import com.garrorel.pcradio.data.player.StationHistoryPagingRepositoryImpl
import com.garrorel.pcradio.data.player.StationHistoryRepositoryImpl
import com.garrorel.pcradio.data.player.StationPlayerStateBatchRepositoryImpl
import com.garrorel.pcradio.domain.player.GetHistoryStationIdsPageUseCase
import com.garrorel.pcradio.domain.player.GetStationPlayerStatesByIdsUseCase
import com.garrorel.pcradio.domain.player.RecordStationManualPlaybackUseCase

class PlayerHistoryStationsViewModelFactory(
    private val appDatabase: AppDatabase,
    private val stationRepository: StationRepository
) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        require(modelClass.isAssignableFrom(PlayerHistoryStationsViewModel::class.java)) {
            "Unknown ViewModel class: ${modelClass.name}"
        }
        // One HistoryRepository over the history DAO is shared by the paging repository and the
        // history recording repository, so both use the same instance.
        val historyRepository = HistoryRepository(appDatabase.historyDao())
        return PlayerHistoryStationsViewModel(
            GetHistoryStationIdsPageUseCase(
                stationHistoryPagingRepository = StationHistoryPagingRepositoryImpl(historyRepository)
            ),
            GetStationPlayerStatesByIdsUseCase(
                stationPlayerStateBatchRepository = StationPlayerStateBatchRepositoryImpl(stationRepository)
            ),
            RecordStationManualPlaybackUseCase(
                stationHistoryRepository = StationHistoryRepositoryImpl(
                    historyRepository = historyRepository,
                    userStationHistoryDao = appDatabase.userStationHistoryDao()
                )
            )
        ) as T
    }
}
