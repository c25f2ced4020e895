/*
 * Holds a brand's code and name; either stays null when its key is missing.
 */
package com.garrorel.pcradio.data.api

data class SearchTrendingBrandDto(
    val code: String? = null,
    val name: String? = null,
)
