/*
 * Describes one genre; parent, station count and image are optional.
 */
package com.garrorel.pcradio.data.api

data class HomeGenreDto(
    val id: Int,
    val name: String,
    val parent: Int? = null,
    val stations_count: Int? = null,
    val image_url: String? = null
)
