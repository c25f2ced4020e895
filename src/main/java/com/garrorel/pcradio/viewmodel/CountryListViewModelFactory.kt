/*
 * Creates CountryListViewModel from the repository and default-country use case it is given. Any
 * other requested class gets an IllegalArgumentException.
 */
package com.garrorel.pcradio.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.garrorel.pcradio.data.StationRepository
import com.garrorel.pcradio.domain.settings.GetDefaultCountryUseCase

class CountryListViewModelFactory(
    private val repository: StationRepository,
    private val getDefaultCountryUseCase: GetDefaultCountryUseCase,
) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        if (modelClass.isAssignableFrom(CountryListViewModel::class.java)) {
            // The cast is sound only because the assignability check just passed.
            return CountryListViewModel(repository, getDefaultCountryUseCase) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
