/*
 * Starts two coroutines in the receiver scope that copy the index's country and language facets
 * for the given language into the view model's state.
 */
package com.garrorel.pcradio.viewmodel

import com.garrorel.pcradio.domain.favorites.ManageFavoriteGenreIndexUseCase
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal fun CoroutineScope.prepareFavoriteDimensions(
    index: ManageFavoriteGenreIndexUseCase,
    language: String,
    model: FavoriteStationsViewModel
) {
    // Collect suspends until its flow ends, so separate launches let both flows update at once.
    launch {
        index.observeDimensionFacets("country", language).collect { facets ->
            model._countryFacets.value = facets
        }
    }
    launch {
        index.observeDimensionFacets("language", language).collect { facets ->
            model._languageFacets.value = facets
        }
    }
}
