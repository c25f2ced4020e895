/*
 * Returns the repository's stored filter selection for a country, passing a null result through
 * unchanged.
 */
package com.garrorel.pcradio.domain.location

class GetLocationFilterSelectionUseCase(
    private val repository: LocationFilterRepository,
) {
    suspend operator fun invoke(countryId: Int): LocationFilterSelection? {
        return repository.getSelection(countryId)
    }
}
