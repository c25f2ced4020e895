/*
 * Lazy-list item content for the favorite countries screen: a 32.dp loader and the shared
 * empty-selection state.
 */
package com.garrorel.pcradio.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp

import com.garrorel.pcradio.ui.components.UniversalLoader

@Composable
fun LazyItemScope.FavoriteCountriesLoaderItem() {
    UniversalLoader(size = 32.dp)
}

/**
 * Reuses the filter picker's empty-selected view.
 */
@Composable
fun LazyItemScope.FavoriteCountriesEmptySelectedItem() {
    FavoriteFilterPickerEmptySelectedState()
}
