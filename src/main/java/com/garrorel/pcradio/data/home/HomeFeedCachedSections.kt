package com.garrorel.pcradio.data.home

/**
 * Every default means nothing loaded; genreCandidates defaults to null, not an empty list.
 */
data class HomeFeedCachedSections(
    val loadedTypes: Set<HomeFeedSectionKey> = emptySet(),
    val genreCandidates: List<StationGenre>? = null,
    val attemptedGenreIds: Set<Int> = emptySet(),
    val genreRails: Map<Int, List<Station>> = emptyMap(),
    val loadedGenreSlots: Set<Int> = emptySet()
)
