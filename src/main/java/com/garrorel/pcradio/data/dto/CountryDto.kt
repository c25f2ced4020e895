/*
 * Country record whose properties keep the JSON key names; continent and flag URL are optional.
 */
package com.garrorel.pcradio.data.dto

data class CountryDto(
    val id: Int,
    val name: String,
    val stations_count: Int,
    val continent: Int? = null,
    val flag_url: String? = null,
)
