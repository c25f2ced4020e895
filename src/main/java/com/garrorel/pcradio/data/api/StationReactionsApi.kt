/*
 * Retrofit contract for reading and setting a station's reaction, both through the likes path
 * keyed by the integer station id.
 */
package com.garrorel.pcradio.data.api

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path

interface StationReactionsApi {

    /**
     * GET and POST share one path. POST sets the reaction and returns the same response type as
     * the read.
     */
    @GET("/api/app/stations/{id}/likes/")
    suspend fun getStationReaction(@Path("id") stationId: Int): StationReactionResponse

    @POST("/api/app/stations/{id}/likes/")
    suspend fun setStationReaction(
        @Path("id") stationId: Int,
        @Body body: StationReactionRequest
    ): StationReactionResponse
}
