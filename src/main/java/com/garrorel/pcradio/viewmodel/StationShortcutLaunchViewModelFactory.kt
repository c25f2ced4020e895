/*
 * Builds StationShortcutLaunchViewModel for ViewModelProvider, wiring its use case onto a
 * StationDetailsRepositoryImpl around the given StationRepository.
 */
package com.garrorel.pcradio.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.garrorel.pcradio.data.StationRepository
import com.garrorel.pcradio.data.player.StationDetailsRepositoryImpl
import com.garrorel.pcradio.domain.player.GetStationPlayerStateUseCase

class StationShortcutLaunchViewModelFactory(
    private val stationRepository: StationRepository
) : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Any requested class that StationShortcutLaunchViewModel cannot be assigned to is
        // rejected, and the unchecked cast at the return relies on this check.
        if (!modelClass.isAssignableFrom(StationShortcutLaunchViewModel::class.java)) {
            throw IllegalArgumentException("Unknown ViewModel class")
        }
        val useCase = GetStationPlayerStateUseCase(
            StationDetailsRepositoryImpl(stationRepository)
        )
        return StationShortcutLaunchViewModel(useCase) as T
    }
}
