/*
 * Retrofit reads of one station's recent and top tracks, with the integer id filling the
 * root-relative path template.
 */
package com.garrorel.pcradio.data.api

import retrofit2.http.GET
import retrofit2.http.Path

/**
 * Both calls take the station id in the path and return the same track list response type.
 */
interface StationBroadcastHistoryApi {

    @GET("/api/app/stations/{id}/tracks/recent/")
    suspend fun recent(@Path("id") stationId: Int): StationBroadcastTracksResponse

    @GET("/api/app/stations/{id}/tracks/top/")
    suspend fun top(@Path("id") stationId: Int): StationBroadcastTracksResponse
}
