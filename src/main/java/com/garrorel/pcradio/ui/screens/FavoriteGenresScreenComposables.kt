/*
 * Lazy-list item content for the favorite genres screen: two 32.dp loader items and the shared
 * empty-selection state.
 */
package com.garrorel.pcradio.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp

import com.garrorel.pcradio.ui.components.UniversalLoader

@Composable
fun LazyItemScope.FavoriteGenresLoaderItem() {
    UniversalLoader(size = 32.dp)
}

/**
 * Renders exactly the same as FavoriteGenresLoaderItem.
 */
@Composable
fun LazyItemScope.FavoriteGenresSecondLoaderItem() {
    UniversalLoader(size = 32.dp)
}

@Composable
fun LazyItemScope.FavoriteGenresEmptySelectedItem() {
    FavoriteFilterPickerEmptySelectedState()
}
