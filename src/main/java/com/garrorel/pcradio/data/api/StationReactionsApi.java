/*
 * Retrofit interface that reads a station's reaction with GET and sets it with POST; both answer
 * with StationReactionResponse.
 */
package com.garrorel.pcradio.data.api;

import kotlin.coroutines.Continuation;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface StationReactionsApi {

    @GET("/api/app/stations/{id}/likes/")
    Object getStationReaction(
        @Path("id") int stationId,
        Continuation<? super StationReactionResponse> continuation
    );

    /**
     * Shares its path with the GET above, so only the method and the StationReactionRequest body
     * tell the two apart.
     */
    @POST("/api/app/stations/{id}/likes/")
    Object setStationReaction(
        @Path("id") int stationId,
        @Body StationReactionRequest body,
        Continuation<? super StationReactionResponse> continuation
    );
}
