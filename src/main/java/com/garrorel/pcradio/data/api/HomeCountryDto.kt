/*
 * Country id and name with optional abbr and flag_url, named as in the JSON.
 */
package com.garrorel.pcradio.data.api

data class HomeCountryDto(
    val id: Int,
    val name: String,
    val abbr: String? = null,
    val flag_url: String? = null
)
