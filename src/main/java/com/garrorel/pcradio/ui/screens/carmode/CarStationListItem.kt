/*
 * Immutable data for one car-mode list row; logoUrl may be null.
 */
package com.garrorel.pcradio.ui.screens.carmode

data class CarStationListItem(
    val id: Int,
    val name: String,
    val logoUrl: String?,
    val streamUrl: String
)
