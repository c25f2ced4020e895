package com.garrorel.pcradio.domain.location

class GetCountryCitiesPageUseCase(
    private val repository: LocationRepository,
) {
    /**
     * A null regionId is passed through unchanged and left for the repository to interpret.
     */
    suspend fun loadCitiesPage(
        countryId: Int,
        regionId: Int?,
        appLanguageTag: String,
        page: Int,
    ): Result<LocationPage> {
        // Repository failures come back as a failed Result, so callers handle errors without
        // try/catch.
        return runCatching {
            repository.getCitiesPageByCountry(
                countryId = countryId,
                regionId = regionId,
                languageTag = appLanguageTag,
                page = page,
            )
        }
    }
}
