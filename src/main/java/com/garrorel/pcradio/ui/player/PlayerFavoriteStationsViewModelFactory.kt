/*
 * Builds the favorite stations view model by passing the station repository through a batch state
 * repository into the by-ids use case. A request for any other class fails require and throws
 * IllegalArgumentException. Each call to create builds a new object graph.
 */
package com.garrorel.pcradio.ui.player

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.garrorel.pcradio.data.StationRepository
import com.garrorel.pcradio.data.player.StationPlayerStateBatchRepositoryImpl
import com.garrorel.pcradio.domain.player.GetStationPlayerStatesByIdsUseCase

class PlayerFavoriteStationsViewModelFactory(
    private val repository: StationRepository
) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        require(modelClass.isAssignableFrom(PlayerFavoriteStationsViewModel::class.java))
        return PlayerFavoriteStationsViewModel(
            getStations = GetStationPlayerStatesByIdsUseCase(
                stationPlayerStateBatchRepository = StationPlayerStateBatchRepositoryImpl(repository)
            )
        ) as T
    }
}
