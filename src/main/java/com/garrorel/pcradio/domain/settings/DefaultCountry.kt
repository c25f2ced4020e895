/*
 * Describes a country by id, name and station count, with an optional flag URL.
 */
package com.garrorel.pcradio.domain.settings

data class DefaultCountry(
    val id: Int,
    val name: String,
    val stationsCount: Int,
    val flagUrl: String?
)
