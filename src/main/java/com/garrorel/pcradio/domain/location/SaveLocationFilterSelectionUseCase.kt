/*
 * Stores a country's region and city filter, or clears it when both are null, so this path never
 * saves an all-empty selection.
 */
package com.garrorel.pcradio.domain.location

class SaveLocationFilterSelectionUseCase(
    private val repository: LocationFilterRepository,
) {
    suspend operator fun invoke(
        countryId: Int,
        regionId: Int?,
        cityId: Int?,
    ) {
        // For example regionId=5 with cityId=null is still saved; only both null clears.
        if (regionId == null && cityId == null) {
            repository.clearSelection(countryId)
            return
        }
        repository.saveSelection(
            countryId = countryId,
            selection = LocationFilterSelection(
                regionId = regionId,
                cityId = cityId,
            ),
        )
    }
}
