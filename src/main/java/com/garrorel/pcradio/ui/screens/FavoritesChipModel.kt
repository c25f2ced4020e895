/*
 * Pairs the labels to show with a count of extra labels.
 */
package com.garrorel.pcradio.ui.screens

internal data class FavoritesChipModel(
    val visibleLabels: List<String>,
    val overflowCount: Int,
)
