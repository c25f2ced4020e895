/*
 * Builds EditorChoiceStationsViewModel instances around the given repository for a
 * ViewModelProvider.
 */
package com.garrorel.pcradio.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.garrorel.pcradio.data.StationRepository

class EditorChoiceStationsViewModelFactory(
    private val repository: StationRepository
) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        if (modelClass.isAssignableFrom(EditorChoiceStationsViewModel::class.java)) {
            @Suppress("UNCHECKED_CAST")
            return EditorChoiceStationsViewModel(repository) as T
        }
        // A request for any class that EditorChoiceStationsViewModel cannot be assigned to is
        // rejected.
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
