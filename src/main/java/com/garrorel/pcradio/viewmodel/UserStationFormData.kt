/*
 * Carries every field of the user station form, including single and list genre selections, an
 * optional logo Uri and the catalog submission flag.
 */
package com.garrorel.pcradio.viewmodel

import android.net.Uri

data class UserStationFormData(
    val name: String,
    val genreId: Int?,
    val genreName: String?,
    val countryId: Int?,
    val countryName: String?,
    val regionId: Int?,
    val regionName: String?,
    val cityId: Int?,
    val cityName: String?,
    val description: String,
    val streamUrl: String,
    val websiteUrl: String,
    val isEnabled: Boolean,
    val logoUri: Uri?,
    val genreIds: List<Int>,
    val genreNames: List<String>,
    val submitToCatalog: Boolean,
    val stationId: Int?
)
