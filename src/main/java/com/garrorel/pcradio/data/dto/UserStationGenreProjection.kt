/*
 * Carries only a station's four genre columns, read through genreRefs().
 */
package com.garrorel.pcradio.data.dto

data class UserStationGenreProjection(
    val genreId: Int? = null,
    val genreName: String? = null,
    val genreIds: String? = null,
    val genreNames: String? = null,
)
