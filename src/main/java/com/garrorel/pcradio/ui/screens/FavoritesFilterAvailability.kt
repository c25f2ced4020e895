/*
 * Decides whether the favorites screen offers filter controls, based on the selected tab, the list
 * state and reorder mode.
 */
package com.garrorel.pcradio.ui.screens

internal fun hasUserStationFilterContent(
    hasSearchQuery: Boolean,
    hasSelectedGenre: Boolean,
    hasSelectedTag: Boolean,
): Boolean {
    return hasSearchQuery || hasSelectedGenre || hasSelectedTag
}

internal fun resolveFavoritesFiltersAvailable(
    selectedTab: FavoritesTab,
    favoritesContentState: FavoritesListContentState,
    hasUserStationFilters: Boolean,
    isReorderMode: Boolean,
    isFilteredMode: Boolean,
): Boolean {
    // Reorder mode hides the filters on every tab.
    if (isReorderMode) return false

    return when (selectedTab) {
        FavoritesTab.USER_STATIONS -> hasUserStationFilters
        FavoritesTab.FAVORITES -> {
            // An empty Content state still allows filters, but Loading, Error and Empty states do
            // not.
            !isFilteredMode && favoritesContentState is FavoritesListContentState.Content
        }
        FavoritesTab.FOLDERS,
        FavoritesTab.BACKUP -> false
    }
}
