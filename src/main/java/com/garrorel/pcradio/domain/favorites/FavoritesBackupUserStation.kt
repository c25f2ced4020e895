/*
 * Carries one user station as plain values: single and list genre fields, optional location ids
 * with names, and an optional logo as text.
 */
package com.garrorel.pcradio.domain.favorites

/**
 * As a data class, equal field values make equal instances.
 */
data class FavoritesBackupUserStation(
    val name: String,
    val genreId: Int?,
    val genreName: String?,
    val genreIds: List<Int>,
    val genreNames: List<String>,
    val countryId: Int?,
    val countryName: String?,
    val regionId: Int?,
    val regionName: String?,
    val cityId: Int?,
    val cityName: String?,
    val description: String,
    val streamUrl: String,
    val websiteUrl: String?,
    val isEnabled: Boolean,
    val logoBase64: String?,
    val position: Long,
    val createdAt: Long
)
