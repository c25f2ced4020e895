/*
 * Holds one city as an integer id and a non-null name.
 */
package com.garrorel.pcradio.data.dto

data class CityDto(
    val id: Int,
    val name: String
)
