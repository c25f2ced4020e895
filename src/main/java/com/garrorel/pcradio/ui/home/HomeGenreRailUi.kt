/*
 * Pairs one genre with the feed block shown for it as a rail.
 */
package com.garrorel.pcradio.ui.home

data class HomeGenreRailUi(
    val genre: HomeFeedGenreUi,
    val block: HomeFeedBlockUi,
)
