/*
 * Holds one item for a two-column layout, with its index and key.
 */
package com.garrorel.pcradio.ui.screens

internal data class AdaptiveTwoColumnCell<T>(
    val value: T,
    val index: Int,
    val key: Any
)
