package com.garrorel.pcradio.viewmodel

import com.garrorel.pcradio.domain.catalog.CatalogGenrePage

import kotlinx.coroutines.delay

/**
 * Switches the picker to the requested genre level: without a cached page it paints the cached
 * level from the use case (narrowed by the query), then requests a page.
 */
suspend fun loadGenreLevel(
    query: String,
    cached: CatalogGenrePage?,
    model: StationCatalogFiltersViewModel,
    language: String,
    parentId: Int?,
    state: CatalogPickerState,
    version: Long,
    key: String,
    resumeSortedBranch: Boolean,
    force: Boolean,
) {
    // Debounces typing before a search request.
    if (query.isNotBlank()) delay(300L)

    if (cached == null) {
        val genrePortion = model.loadDirectory.cachedGenreLevel(
            language = language,
            parentGenreId = parentId,
            query = query,
            ordering = state.ordering,
        )
        // A newer picker session started during the cache read. Drop this result so it cannot
        // overwrite the newer sheet.
        if (version != model.pickerVersion) return
        if (genrePortion != null) {
            // Cached genres are appended to the options already shown. distinctBy keeps the first
            // option with each id.
            model.mutablePicker.value = model.mutablePicker.value?.copy(
                options = (model.mutablePicker.value?.options.orEmpty() + genrePortion)
                    .distinctBy { option -> option.id },
                genreLevelOptions = genrePortion,
            )
        }
    }

    // Resuming requires a cached page with a next page. Otherwise requireNotNull throws
    // IllegalArgumentException.
    val initialPage = if (resumeSortedBranch) requireNotNull(cached?.nextPage) else 1
    model.requestGenrePage(
        version = version,
        cacheKey = key,
        language = language,
        parentGenreId = parentId,
        query = query,
        firstPage = initialPage,
        force = force,
    )
}
