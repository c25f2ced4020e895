package com.garrorel.pcradio.ui.home

/**
 * UI model of a country in the home feed.
 */
data class HomeFeedCountryUi(
    val id: Int,
    val name: String,
    val abbr: String?,
    val flagUrl: String?
)
