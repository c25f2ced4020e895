package com.garrorel.pcradio.data.dto

/**
 * One genre of a user-added station, paired from the stored id and name columns.
 */
data class UserStationGenreRef(
    val id: Int,
    val name: String
)
