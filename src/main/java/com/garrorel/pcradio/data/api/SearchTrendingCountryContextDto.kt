/*
 * Optional id, code and name of the country context carried in a trending-search response.
 */
package com.garrorel.pcradio.data.api

data class SearchTrendingCountryContextDto(
    val id: Int? = null,
    val code: String? = null,
    val name: String? = null
)
