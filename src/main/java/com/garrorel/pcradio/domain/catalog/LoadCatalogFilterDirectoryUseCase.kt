package com.garrorel.pcradio.domain.catalog

/**
 * Forwards every argument unchanged to the repository and adds no logic of its own.
 */
class LoadCatalogFilterDirectoryUseCase(
    private val repository: CatalogFilterDirectoryRepository,
) {
    suspend operator fun invoke(
        directory: CatalogDirectory,
        languageTag: String,
        limit: Int?,
        offset: Int?,
    ) = repository.load(directory, languageTag, limit, offset)

    suspend fun cached(
        directory: CatalogDirectory,
        languageTag: String,
        limit: Int?,
        offset: Int?,
    ) = repository.cached(directory, languageTag, limit, offset)

    /**
     * Unlike the other methods, this one is not suspend and requires a non-null languageTag. It
     * returns whatever the repository's ordered progressive load returns.
     */
    fun loadProgressively(
        directory: CatalogDirectory,
        languageTag: String,
        limit: Int?,
        offset: Int?,
        ordering: CatalogPickerOrdering,
    ) = repository.loadOrderedProgressively(directory, languageTag, limit, offset, ordering)

    suspend fun cachedGenreLevel(
        languageTag: String,
        limit: Int?,
        selectedGenre: String?,
        ordering: CatalogPickerOrdering,
    ) = repository.cachedGenreLevel(languageTag, limit, selectedGenre.orEmpty(), ordering)

    /**
     * When omitted, cacheOnly defaults to false and ordering to NameAscending.
     */
    suspend fun genrePage(
        languageTag: String,
        limit: Int?,
        selectedGenre: String?,
        offset: Int,
        cacheOnly: Boolean = false,
        ordering: CatalogPickerOrdering = CatalogPickerOrdering.NameAscending,
    ) = repository.loadGenrePage(languageTag, limit, selectedGenre.orEmpty(), offset, cacheOnly, ordering)

    suspend fun cacheGenreLevel(
        languageTag: String,
        limit: Int?,
        selectedGenre: String?,
        options: List<CatalogFilterOption>,
        ordering: CatalogPickerOrdering,
    ) {
        repository.cacheGenreLevel(languageTag, limit, selectedGenre.orEmpty(), options, ordering)
    }
}
