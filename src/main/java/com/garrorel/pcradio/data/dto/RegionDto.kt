/*
 * A region's integer id and name; as a data class it compares by both.
 */
package com.garrorel.pcradio.data.dto

data class RegionDto(
    val id: Int,
    val name: String
)
