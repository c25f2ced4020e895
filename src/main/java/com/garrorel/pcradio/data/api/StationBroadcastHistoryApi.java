/*
 * Retrofit interface for a station's recent or top tracks; both answer with
 * StationBroadcastTracksResponse.
 */
package com.garrorel.pcradio.data.api;

import kotlin.coroutines.Continuation;

import retrofit2.http.GET;
import retrofit2.http.Path;

public interface StationBroadcastHistoryApi {

    /**
     * The int id becomes a decimal path segment, so 42 gives /api/app/stations/42/tracks/recent/.
     */
    @GET("/api/app/stations/{id}/tracks/recent/")
    Object recent(
        @Path("id") int stationId,
        Continuation<? super StationBroadcastTracksResponse> continuation
    );

    @GET("/api/app/stations/{id}/tracks/top/")
    Object top(
        @Path("id") int stationId,
        Continuation<? super StationBroadcastTracksResponse> continuation
    );
}
