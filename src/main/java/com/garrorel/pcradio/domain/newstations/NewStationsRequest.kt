/*
 * Parameters for a new-stations query, where the availability country code may be null.
 */
package com.garrorel.pcradio.domain.newstations

data class NewStationsRequest(
    val countryContext: String,
    val languageTag: String,
    val availabilityCountryCode: String?,
    val pageSize: Int,
)
