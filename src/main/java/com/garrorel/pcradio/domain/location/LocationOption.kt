/*
 * Regions and cities share one sealed type, so a location page can hold both and a when over it
 * covers exactly Region and City.
 */
package com.garrorel.pcradio.domain.location

/**
 * An entry of a location page: a region or a city of a country.
 */
sealed interface LocationOption {
    val id: Int
    val name: String
}

data class Region(
    override val id: Int,
    override val name: String,
) : LocationOption

data class City(
    override val id: Int,
    override val name: String,
) : LocationOption
