/*
 * Pairs a mode string with a label string; two instances are equal only when both fields match.
 */
package com.garrorel.pcradio.ui.screens

internal data class SearchModeOptionUi(
    val mode: String,
    val label: String
)
