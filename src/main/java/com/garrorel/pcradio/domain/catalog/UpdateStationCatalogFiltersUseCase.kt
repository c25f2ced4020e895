/*
 * Applies one directory's picked option to the filters, clearing that directory's list and any
 * dependent region or city choice.
 */
package com.garrorel.pcradio.domain.catalog

class UpdateStationCatalogFiltersUseCase {
    operator fun invoke(
        current: StationCatalogFilters,
        directory: CatalogDirectory,
        option: CatalogFilterOption?,
    ): StationCatalogFilters = when (directory) {
        CatalogDirectory.Country -> {
            // Re-picking the sole selected country keeps region and city; any other pick,
            // including null, clears them.
            val onlyVisibleCountry = option != null && current.selectedCountries.singleOrNull()?.id == option.id
            if (onlyVisibleCountry) current.copy(country = option, countries = null)
            else current.copy(country = option, region = null, city = null, countries = null)
        }
        CatalogDirectory.Genre -> current.copy(genre = option, genres = null)
        CatalogDirectory.Language -> current.copy(language = option, languages = null)
        CatalogDirectory.Region -> {
            // Keeping the same region id keeps the city; changing the region clears it.
            if (current.region?.id == option?.id) current.copy(region = option)
            else current.copy(region = option, city = null)
        }
        CatalogDirectory.City -> current.copy(city = option)
    }
}
