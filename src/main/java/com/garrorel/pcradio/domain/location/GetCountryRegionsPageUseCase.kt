/*
 * Fetches one page of a country's regions in the given language from the repository.
 */
package com.garrorel.pcradio.domain.location

class GetCountryRegionsPageUseCase(
    private val repository: LocationRepository,
) {
    suspend fun loadRegionsPage(
        countryId: Int,
        languageTag: String,
        page: Int,
    ): Result<LocationPage> {
        // A thrown repository exception becomes a failed Result instead of propagating.
        return runCatching {
            repository.getRegionsPageByCountry(
                countryId = countryId,
                languageTag = languageTag,
                page = page,
            )
        }
    }
}
