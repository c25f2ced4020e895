/*
 * Country resolved for the caller's IP, with snake_case property names that match the JSON keys
 * without SerializedName.
 */
package com.garrorel.pcradio.data.api

data class CountryByIpResponse(
    val id: Int,
    val name: String,
    val continent: Int?,
    val stations_count: Int,
    val abbr: String,
    val flag_url: String? = null,
    val ip_fingerprint: String? = null
)
