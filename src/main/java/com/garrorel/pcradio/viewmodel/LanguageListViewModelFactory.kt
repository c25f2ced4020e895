/*
 * Builds LanguageListViewModel instances for ViewModelProvider, giving each the StationRepository
 * passed to this factory; a request for any other class fails with IllegalArgumentException.
 */
package com.garrorel.pcradio.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.garrorel.pcradio.data.StationRepository

class LanguageListViewModelFactory(private val repository: StationRepository) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        if (modelClass.isAssignableFrom(LanguageListViewModel::class.java)) {
            return LanguageListViewModel(repository) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
