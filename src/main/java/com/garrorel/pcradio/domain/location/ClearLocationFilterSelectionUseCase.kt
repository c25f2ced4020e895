/*
 * Delegates clearing a country's location filter selection straight to the repository.
 */
package com.garrorel.pcradio.domain.location

class ClearLocationFilterSelectionUseCase(
    private val repository: LocationFilterRepository,
) {
    suspend operator fun invoke(countryId: Int) {
        repository.clearSelection(countryId)
    }
}
