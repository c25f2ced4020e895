/*
 * Holds the catalog's filter choices, where each list, when non-null, takes precedence over its
 * single-value field.
 */
package com.garrorel.pcradio.domain.catalog

data class StationCatalogFilters(
    val country: CatalogFilterOption? = null,
    val genre: CatalogFilterOption? = null,
    val language: CatalogFilterOption? = null,
    val region: CatalogFilterOption? = null,
    val city: CatalogFilterOption? = null,
    val ordering: String = "for_you",
    val genres: List<CatalogFilterOption>? = null,
    val languages: List<CatalogFilterOption>? = null,
    val countries: List<CatalogFilterOption>? = null,
) {
    val selectedCountries: List<CatalogFilterOption> get() = countries ?: listOfNotNull(country)
    val selectedGenres: List<CatalogFilterOption> get() = genres ?: listOfNotNull(genre)
    val selectedLanguages: List<CatalogFilterOption> get() = languages ?: listOfNotNull(language)
    /**
     * Counts filters beyond country and genre: region, city, a non-empty language selection, and
     * any ordering other than for_you; e.g. region and city with default ordering gives 2.
     */
    val additionalCount: Int
        get() = listOf(region, city, selectedLanguages.takeIf { it.isNotEmpty() }).count { it != null } +
            if (ordering == "for_you") 0 else 1
}
