/*
 * Declares the home screen feed source: suspending loads of a full feed, a base feed, and of
 * enrichment, genre candidates, genre rails and deferred blocks that each take an already loaded
 * base feed, plus flows of genre updates and recent stations and a freshness check.
 */
package com.garrorel.pcradio.data.home;

import java.util.List;

import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.Flow;

public interface HomeFeedRepository {
    public Object loadHomeFeed(HomeFeedRequest request, boolean bypassCache, Continuation<? super HomeFeedData> continuation);
    public Object loadBaseHomeFeed(HomeFeedRequest request, boolean bypassCache, Continuation<? super HomeFeedData> continuation);
    /**
     * Takes the base feed as input, so callers need a loaded base feed before asking for
     * enrichment.
     */
    public Object loadHomeFeedEnrichment(HomeFeedData baseFeed, HomeFeedRequest request, boolean bypassCache, Continuation<? super HomeFeedData> continuation);
    public Object loadGenreCandidates(HomeFeedData baseFeed, HomeFeedRequest request, Continuation continuation);
    public Object loadGenreRail(HomeFeedGenre genre, HomeFeedData baseFeed, HomeFeedRequest request, Continuation continuation);
    public Object loadDeferredBlock(String blockId, HomeFeedData baseFeed, HomeFeedRequest request, Continuation<? super HomeFeedData> continuation);
    public Flow observeFrequentGenreUpdates(String countryCode, List<Integer> genreIds);
    public Flow observeRecentStations(String countryCode, int internationalStationsCount);
    /**
     * Answers synchronously, unlike the load methods, which all take a Continuation.
     */
    public boolean isBaseHomeFeedFresh(HomeFeedRequest request);
}
