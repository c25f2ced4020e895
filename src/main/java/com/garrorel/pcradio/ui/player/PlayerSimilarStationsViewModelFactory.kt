/*
 * Creates PlayerSimilarStationsViewModel for ViewModelProvider, wiring the given StationRepository
 * through SimilarStationsRepositoryImpl into GetSimilarStationsPageUseCase.
 */
package com.garrorel.pcradio.ui.player

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.garrorel.pcradio.data.StationRepository
import com.garrorel.pcradio.data.player.SimilarStationsRepositoryImpl
import com.garrorel.pcradio.domain.player.GetSimilarStationsPageUseCase

@Suppress("UNCHECKED_CAST")
class PlayerSimilarStationsViewModelFactory(
    private val stationRepository: StationRepository
) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // isAssignableFrom accepts the view model class or any supertype of it; every other
        // requested class falls through to the exception below.
        if (modelClass.isAssignableFrom(PlayerSimilarStationsViewModel::class.java)) {
            // Each create call builds its own repository wrapper and use case, and the generic
            // cast is unchecked, hence the suppression.
            return PlayerSimilarStationsViewModel(
                getSimilarStationsPageUseCase = GetSimilarStationsPageUseCase(
                    SimilarStationsRepositoryImpl(stationRepository)
                )
            ) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class: ${modelClass.name}")
    }
}
