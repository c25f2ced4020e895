package com.garrorel.pcradio.data.dto

/**
 * One genre of a user station, decoded from its genre columns.
 */
data class UserStationGenreRef(
    val id: Int,
    val name: String,
)
