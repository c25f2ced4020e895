/*
 * Builds StationTopicsViewModel with the given repository for ViewModelProvider; asking it for any
 * other ViewModel class throws IllegalArgumentException.
 */
package com.garrorel.pcradio.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.garrorel.pcradio.data.StationRepository

class StationTopicsViewModelFactory(
	private val repository: StationRepository
) : ViewModelProvider.Factory {

	@Suppress("UNCHECKED_CAST")
	override fun <T : ViewModel> create(modelClass: Class<T>): T {
		if (modelClass.isAssignableFrom(StationTopicsViewModel::class.java)) {
			return StationTopicsViewModel(repository) as T
		}
		throw IllegalArgumentException("Unknown ViewModel class")
	}
}
