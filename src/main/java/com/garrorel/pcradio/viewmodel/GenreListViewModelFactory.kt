/*
 * Builds GenreListViewModel from a StationRepository for ViewModelProvider, and throws
 * IllegalArgumentException for any class that GenreListViewModel cannot be assigned to.
 */
package com.garrorel.pcradio.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.garrorel.pcradio.data.StationRepository

class GenreListViewModelFactory(
    private val repository: StationRepository,
) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        if (!modelClass.isAssignableFrom(GenreListViewModel::class.java)) {
            throw IllegalArgumentException("Unknown ViewModel class")
        }
        // The unchecked cast holds because the check above ensured T accepts a GenreListViewModel.
        return GenreListViewModel(repository) as T
    }
}
