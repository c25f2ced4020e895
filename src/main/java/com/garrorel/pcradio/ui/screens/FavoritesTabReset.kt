/*
 * When favorites is inactive, its UI flags go back to their defaults: reorder mode off, the list
 * tab selected, and the reorder and filter controls unavailable. While favorites is active,
 * nothing changes.
 */
package com.garrorel.pcradio.ui.screens

internal suspend fun favoritesTabReset(
    isFavoritesActive: Boolean,
    favoritesReorderMode: androidx.compose.runtime.MutableState<Boolean>,
    isFavoritesListTabActive: androidx.compose.runtime.MutableState<Boolean>,
    isFavoritesReorderAvailable: androidx.compose.runtime.MutableState<Boolean>,
    isFavoritesFiltersAvailable: androidx.compose.runtime.MutableState<Boolean>
) {
    if (!isFavoritesActive) {
        favoritesReorderMode.value = false
        isFavoritesListTabActive.value = true
        isFavoritesReorderAvailable.value = false
        isFavoritesFiltersAvailable.value = false
    }
}
