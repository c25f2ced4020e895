/*
 * Holds an integer id and a nullable code, compared by value as a data class.
 */
package com.garrorel.pcradio.ui.screens

data class SearchTrendingCountryContext(
    val id: Int,
    val code: String?
)
