/*
 * Reduces loading flags, an error and the item list to one list content state, checking the cases
 * in a fixed priority order.
 */
package com.garrorel.pcradio.ui.screens

import com.garrorel.pcradio.viewmodel.FavoriteStationUi

internal fun resolveFavoritesListContentState(
    isLoading: Boolean,
    isRefreshing: Boolean,
    errorMessage: String?,
    items: List<FavoriteStationUi>,
    keepEmptyContent: Boolean,
): FavoritesListContentState {
    return when {
        // Existing items take priority over loading and error, so a refresh keeps the current list
        // on screen.
        items.isNotEmpty() -> FavoritesListContentState.Content(items)
        isLoading || isRefreshing -> FavoritesListContentState.Loading
        errorMessage != null -> FavoritesListContentState.Error(errorMessage)
        // keepEmptyContent gives an empty Content instead of Empty, but only when nothing is
        // loading and there is no error.
        keepEmptyContent -> FavoritesListContentState.Content(emptyList())
        else -> FavoritesListContentState.Empty
    }
}
