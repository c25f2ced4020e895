/*
 * Declares the home-screen data source. A full or base feed is loaded first, with a force flag on
 * every feed load. That result is then passed to the follow-up loaders, and their rail and block
 * results may be null. Two non-suspending Flow methods stream frequent-genre updates and recent
 * stations for a language tag.
 */
package com.garrorel.pcradio.data.home

import kotlinx.coroutines.flow.Flow

/**
 * The enrichment, genre-candidate, genre-rail and deferred-block loaders all take an already
 * loaded base feed as input.
 */
interface HomeFeedRepository {
    suspend fun loadHomeFeed(request: HomeFeedRequest, force: Boolean): HomeFeedData
    suspend fun loadBaseHomeFeed(request: HomeFeedRequest, force: Boolean): HomeFeedData
    suspend fun loadHomeFeedEnrichment(data: HomeFeedData, request: HomeFeedRequest, force: Boolean): HomeFeedData
    suspend fun loadGenreCandidates(data: HomeFeedData, request: HomeFeedRequest): List<HomeFeedGenre>
    suspend fun loadGenreRail(genre: HomeFeedGenre, data: HomeFeedData, request: HomeFeedRequest): HomeGenreRail?
    suspend fun loadDeferredBlock(blockId: String, data: HomeFeedData, request: HomeFeedRequest): HomeFeedBlock?
    fun observeFrequentGenreUpdates(languageTag: String, knownGenres: List<HomeFeedGenre>): Flow<HomeFrequentGenreUpdate>
    fun observeRecentStations(languageTag: String, limit: Int): Flow<List<HomeFeedStation>>

    /**
     * Synchronous, unlike the loaders, so it can be queried without suspending.
     */
    fun isBaseHomeFeedFresh(request: HomeFeedRequest): Boolean
}
