/*
 * Carries a country's id, name and station count; data-class equality compares all three.
 */
package com.garrorel.pcradio.domain.retention

data class UserCountryNewStationsSignal(
    val countryId: Int,
    val countryName: String,
    val stationsCount: Int
)
