/*
 * Pairs a genre with its integer score and station occurrence count.
 */
package com.garrorel.pcradio.data.home

data class HomeGenreAffinity(
    val genre: HomeFeedGenre,
    val score: Int,
    val stationOccurrences: Int,
)
