/*
 * Builds HomeStationTopicsViewModel with the given repository for ViewModelProvider and rejects
 * any other requested class with IllegalArgumentException.
 */
package com.garrorel.pcradio.ui.home

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.garrorel.pcradio.data.StationRepository

class HomeStationTopicsViewModelFactory(
    private val repository: StationRepository
) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // The check also passes when a supertype of HomeStationTopicsViewModel is requested.
        if (modelClass.isAssignableFrom(HomeStationTopicsViewModel::class.java)) {
            return HomeStationTopicsViewModel(repository) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
