/*
 * Forwards catalog directory and genre requests to a CatalogFilterDirectoryRepository and adds no
 * logic beyond passing arguments. The genre methods turn a null query into an empty string before
 * the call, so the repository always receives a non-null query. The directory methods pass
 * countryId and regionId through unchanged, nulls included.
 */
package com.garrorel.pcradio.domain.catalog

class LoadCatalogFilterDirectoryUseCase(
    private val repository: CatalogFilterDirectoryRepository,
) {
    suspend operator fun invoke(
        directory: CatalogDirectory,
        language: String,
        countryId: Int?,
        regionId: Int?,
    ) = repository.load(directory, language, countryId, regionId)

    suspend fun cached(
        directory: CatalogDirectory,
        language: String,
        countryId: Int?,
        regionId: Int?,
    ) = repository.cached(directory, language, countryId, regionId)

    /**
     * Unlike the other methods, this one is not suspend and requires a non-null language. It
     * returns whatever the repository's ordered progressive load returns.
     */
    fun loadProgressively(
        directory: CatalogDirectory,
        language: String,
        countryId: Int?,
        regionId: Int?,
        ordering: CatalogPickerOrdering,
    ) = repository.loadOrderedProgressively(directory, language, countryId, regionId, ordering)

    suspend fun cachedGenreLevel(
        language: String,
        parentGenreId: Int?,
        query: String?,
        ordering: CatalogPickerOrdering,
    ) = repository.cachedGenreLevel(language, parentGenreId, query.orEmpty(), ordering)

    /**
     * Callers that omit the last two arguments get cacheOnly false and NameAscending ordering.
     */
    suspend fun genrePage(
        language: String,
        parentGenreId: Int?,
        query: String?,
        page: Int,
        cacheOnly: Boolean = false,
        ordering: CatalogPickerOrdering = CatalogPickerOrdering.NameAscending,
    ) = repository.loadGenrePage(language, parentGenreId, query.orEmpty(), page, cacheOnly, ordering)

    /**
     * Stores an already built option list for a genre level. A null query and an empty query reach
     * the repository as the same value, as in cachedGenreLevel and genrePage.
     */
    suspend fun cacheGenreLevel(
        language: String,
        parentGenreId: Int?,
        query: String?,
        options: List<CatalogFilterOption>,
        ordering: CatalogPickerOrdering,
    ) {
        repository.cacheGenreLevel(language, parentGenreId, query.orEmpty(), options, ordering)
    }
}
