/*
 * Declares a Retrofit suspend endpoint that fetches new stations for a country context, returning
 * a StationsResponse.
 */
package com.garrorel.pcradio.data.api

import com.garrorel.pcradio.data.dto.StationsResponse

import retrofit2.http.GET
import retrofit2.http.Query

interface NewStationsApi {
    /**
     * Retrofit leaves null page and pageSize out of the query, while lang is always sent and
     * defaults to en.
     */
    @GET("/api/app/stations/new/")
    suspend fun getNewStations(
        @Query("country_context") countryContext: String,
        @Query("page") page: Int? = null,
        @Query("page_size") pageSize: Int? = null,
        @Query("lang") lang: String = "en",
    ): StationsResponse
}
