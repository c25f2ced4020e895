package com.garrorel.pcradio.data.dto

/**
 * A station's genre as the station payloads carry it: id and name only.
 */
data class Genre(
    val id: Int,
    val name: String
)
