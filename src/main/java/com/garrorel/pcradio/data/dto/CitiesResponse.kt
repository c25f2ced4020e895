/*
 * One page of cities, with a count and nullable next and previous values.
 */
package com.garrorel.pcradio.data.dto

data class CitiesResponse(
    val count: Int,
    val next: String?,
    val previous: String?,
    val results: List<CityDto>
)
