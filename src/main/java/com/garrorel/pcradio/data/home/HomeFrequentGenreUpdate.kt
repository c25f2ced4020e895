/*
 * Frequent-genre state is either Loading or Ready carrying the genre list.
 */
package com.garrorel.pcradio.data.home

sealed interface HomeFrequentGenreUpdate {
    data object Loading : HomeFrequentGenreUpdate
    data class Ready(val genres: List<HomeFeedGenre>) : HomeFrequentGenreUpdate
}
