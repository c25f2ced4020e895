/*
 * Immutable state for a catalog filter picker: directory, ordering, query, loaded options, loading
 * and error flags, and the selections for each filter kind. Derived properties work out the
 * current genre parent and the list actually shown, which for genres depends on the parent id and
 * the query.
 */
package com.garrorel.pcradio.viewmodel

import com.garrorel.pcradio.domain.catalog.CatalogDirectory
import com.garrorel.pcradio.domain.catalog.CatalogFilterOption
import com.garrorel.pcradio.domain.catalog.CatalogPickerOrdering
import com.garrorel.pcradio.domain.catalog.ResolveCatalogGenrePickerUseCase
import com.garrorel.pcradio.domain.network.NetworkRequestError

/**
 * isLoading defaults to true, so a state built from only a directory starts out loading with no
 * options.
 */
data class CatalogPickerState(
    val directory: CatalogDirectory,
    val ordering: CatalogPickerOrdering = CatalogPickerOrdering.NameAscending,
    val query: String = "",
    val options: List<CatalogFilterOption> = emptyList(),
    val isLoading: Boolean = true,
    val hasError: Boolean = false,
    val error: NetworkRequestError? = null,
    val genreParentId: Int? = null,
    val selectedCountries: List<CatalogFilterOption> = emptyList(),
    val selectedGenres: List<CatalogFilterOption> = emptyList(),
    val selectedLanguages: List<CatalogFilterOption> = emptyList(),
    val genreLevelOptions: List<CatalogFilterOption>? = null,
    val genreNextPage: Int? = null,
) {
    /**
     * Searches options, not genreLevelOptions; null when genreParentId is null or no option has
     * that id.
     */
    val genreParent: CatalogFilterOption?
        get() = options.firstOrNull { it.id == genreParentId }

    // Genres show the loaded level if present, otherwise the options resolved for the current parent and query.
    val visibleOptions: List<CatalogFilterOption>
        get() = if (directory != CatalogDirectory.Genre) options else {
            // A non-null genreLevelOptions, even an empty one, takes priority over resolving; the
            // use case is created again on every read.
            genreLevelOptions ?: ResolveCatalogGenrePickerUseCase().options(
                options,
                genreParentId,
                query,
            )
        }
}
