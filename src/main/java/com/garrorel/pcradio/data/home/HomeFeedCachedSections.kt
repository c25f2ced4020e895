/*
 * Tracks which feed parts are already loaded; each field defaults to empty, except
 * genreCandidates, which defaults to null.
 */
package com.garrorel.pcradio.data.home

data class HomeFeedCachedSections(
    val loadedTypes: Set<String> = emptySet(),
    val genreCandidates: List<HomeFeedGenre>? = null,
    val attemptedGenreIds: Set<Int> = emptySet(),
    val genreRails: Map<Int, HomeGenreRail> = emptyMap(),
    val loadedGenreSlots: Set<Int> = emptySet()
)
