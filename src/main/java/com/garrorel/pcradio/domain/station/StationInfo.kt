/*
 * Station profile. id, name and genres are non-null, while the logo, location, contact and
 * description fields are nullable.
 */
package com.garrorel.pcradio.domain.station

data class StationInfo(
    val id: Int,
    val name: String,
    val logoUrl: String?,
    val genres: List<String>,
    val countryName: String?,
    val regionName: String?,
    val cityName: String?,
    val address: String?,
    val phone: String?,
    val email: String?,
    val website: String?,
    val frequency: String?,
    val description: String?,
)
