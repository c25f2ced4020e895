/*
 * Gathers one home feed's content: mode, chosen country, genre and subgenre, genre lists, blocks
 * and recent stations.
 */
package com.garrorel.pcradio.data.home

data class HomeFeedData(
    val mode: String,
    val country: HomeFeedCountry?,
    val genre: HomeFeedGenre?,
    val subgenre: HomeFeedGenre?,
    val genres: List<HomeFeedGenre>,
    val subgenres: List<HomeFeedGenre>,
    val blocks: List<HomeFeedBlock>,
    val recentStations: List<HomeFeedStation>,
    val hasRecentHistory: Boolean = false,
    val frequentGenres: List<HomeFeedGenre> = emptyList(),
    val cachedSections: HomeFeedCachedSections = HomeFeedCachedSections()
)
