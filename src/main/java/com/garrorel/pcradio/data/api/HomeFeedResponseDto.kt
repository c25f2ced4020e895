/*
 * Describes the home feed: a required mode, optional country, genre and subgenre, and three lists
 * defaulting to empty.
 */
package com.garrorel.pcradio.data.api

data class HomeFeedResponseDto(
    val mode: String,
    val country: HomeCountryDto? = null,
    val genre: HomeGenreDto? = null,
    val subgenre: HomeGenreDto? = null,
    val genres: List<HomeGenreDto> = emptyList(),
    val subgenres: List<HomeGenreDto> = emptyList(),
    val blocks: List<HomeBlockDto> = emptyList(),
)
