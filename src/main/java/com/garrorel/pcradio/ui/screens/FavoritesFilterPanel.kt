/*
 * Composition local for filter panel visibility; it reads true when nothing provides a value.
 */
package com.garrorel.pcradio.ui.screens

import androidx.compose.runtime.compositionLocalOf

internal val LocalFavoritesFilterPanelVisible = compositionLocalOf { true }
