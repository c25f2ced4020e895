/*
 * Pairs a left cell with an optional right cell; a null right leaves the row with one cell.
 */
package com.garrorel.pcradio.ui.screens

internal data class AdaptiveTwoColumnRow<T>(
    val left: AdaptiveTwoColumnCell<T>,
    val right: AdaptiveTwoColumnCell<T>?,
    val key: Any
)
