package com.garrorel.pcradio.viewmodel

import com.garrorel.pcradio.domain.favorites.ManageFavoriteGenreIndexUseCase

/**
 * Observes genre facets from [ManageFavoriteGenreIndexUseCase].
 * Callers must invoke this from inside a coroutine.
 */
internal suspend fun prepareFavoriteGenres(
    index: ManageFavoriteGenreIndexUseCase,
    language: String,
    model: FavoriteStationsViewModel
) {
    // Suspends until the facet flow completes. An emission equal to the stored facets leaves both
    // page caches intact.
    index.observeFacets(language).collect { facets ->
        // Cached pages depend on the facets, so drop them when the facets change
        val changed = model._genreFacets.value != facets
        if (changed) {
            model.clearRootPageCache()
            model.clearFolderPageCache()
        }
        model._genreFacets.value = facets
    }
}
