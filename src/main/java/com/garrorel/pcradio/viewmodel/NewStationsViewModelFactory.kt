/*
 * Builds NewStationsViewModel around the given repository for ViewModelProvider and throws for any
 * class that it cannot be assigned to.
 */
package com.garrorel.pcradio.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.garrorel.pcradio.domain.newstations.NewStationsRepository

class NewStationsViewModelFactory(
    private val repository: NewStationsRepository,
) : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        if (!modelClass.isAssignableFrom(NewStationsViewModel::class.java)) {
            throw IllegalArgumentException("Unknown ViewModel class")
        }
        // The assignability check above is what makes this cast hold.
        return NewStationsViewModel(repository) as T
    }
}
