/*
 * Holds a current station's id, country, name and logo URL.
 */
package com.garrorel.pcradio.ui.screens

data class RootCurrentStationSnapshot(
    val id: Int?,
    val countryId: Int?,
    val name: String,
    val logoUrl: String
)
