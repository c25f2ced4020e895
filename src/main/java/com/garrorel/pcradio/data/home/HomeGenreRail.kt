/*
 * Pairs a genre with one home feed block.
 */
package com.garrorel.pcradio.data.home

data class HomeGenreRail(
    val genre: HomeFeedGenre,
    val block: HomeFeedBlock,
)
