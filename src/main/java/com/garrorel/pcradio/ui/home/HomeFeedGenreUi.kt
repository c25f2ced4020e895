package com.garrorel.pcradio.ui.home

/**
 * UI model of a genre in the home feed.
 */
data class HomeFeedGenreUi(
    val id: Int,
    val name: String,
    val parentId: Int?,
    val stationsCount: Int,
    val imageUrl: String?
)
