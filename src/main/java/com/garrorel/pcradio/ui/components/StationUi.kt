/*
 * Immutable station data for UI components; the logo and stream URL are optional.
 */
package com.garrorel.pcradio.ui.components

data class StationUi(
    val id: Int,
    val name: String,
    val logoUrl: String?,
    val description: String,
    val streamUrl: String?,
)
