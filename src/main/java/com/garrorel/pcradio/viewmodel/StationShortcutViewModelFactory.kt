/*
 * Creates StationShortcutViewModel for ViewModelProvider, giving it a
 * RequestStationShortcutUseCase built on the supplied StationShortcutRepository.
 */
package com.garrorel.pcradio.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.garrorel.pcradio.domain.shortcut.RequestStationShortcutUseCase
import com.garrorel.pcradio.domain.shortcut.StationShortcutRepository

class StationShortcutViewModelFactory(
    private val stationShortcutRepository: StationShortcutRepository
) : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Only classes that StationShortcutViewModel can be assigned to get past this check, and
        // this check is what makes the unchecked cast to T below hold.
        if (!modelClass.isAssignableFrom(StationShortcutViewModel::class.java)) {
            throw IllegalArgumentException("Unknown ViewModel class")
        }
        return StationShortcutViewModel(
            requestStationShortcutUseCase = RequestStationShortcutUseCase(stationShortcutRepository)
        ) as T
    }
}
