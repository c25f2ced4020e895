/*
 * Supplies ListeningTodayStationsViewModel instances to ViewModelProvider, each built with the
 * StationRepository held by this factory. A request for any other ViewModel class fails with
 * IllegalArgumentException.
 */
package com.garrorel.pcradio.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.garrorel.pcradio.data.StationRepository

class ListeningTodayStationsViewModelFactory(
    private val repository: StationRepository
) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        if (modelClass.isAssignableFrom(ListeningTodayStationsViewModel::class.java)) {
            return ListeningTodayStationsViewModel(repository) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
