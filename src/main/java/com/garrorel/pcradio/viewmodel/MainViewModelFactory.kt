/*
 * Creates MainViewModel for ViewModelProvider, passing it the two repositories, the
 * RadioPlayerViewModel, and the autoplay and default-country use cases held by this factory. Every
 * MainViewModel it creates gets these same instances, so they share one player ViewModel.
 */
package com.garrorel.pcradio.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.garrorel.pcradio.data.HistoryRepository
import com.garrorel.pcradio.data.StationRepository
import com.garrorel.pcradio.domain.settings.GetAutoplaySettingUseCase
import com.garrorel.pcradio.domain.settings.GetDefaultCountryUseCase
import com.garrorel.pcradio.player.RadioPlayerViewModel

class MainViewModelFactory(
    private val historyRepository: HistoryRepository,
    private val stationRepository: StationRepository,
    private val radioPlayerViewModel: RadioPlayerViewModel,
    private val getAutoplaySettingUseCase: GetAutoplaySettingUseCase,
    private val getDefaultCountryUseCase: GetDefaultCountryUseCase
) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // isAssignableFrom also accepts a request for a supertype of MainViewModel, such as
        // ViewModel itself. Any unrelated class reaches the IllegalArgumentException.
        if (modelClass.isAssignableFrom(MainViewModel::class.java)) {
            return MainViewModel(
                historyRepository = historyRepository,
                stationRepository = stationRepository,
                radioPlayerViewModel = radioPlayerViewModel,
                getAutoplaySettingUseCase = getAutoplaySettingUseCase,
                getDefaultCountryUseCase = getDefaultCountryUseCase
            ) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
