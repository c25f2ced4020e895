/*
 * Retrofit endpoint for the paged editor-choice station list, parsed into StationsResponse.
 */
package com.garrorel.pcradio.data.api

import com.garrorel.pcradio.data.dto.StationsResponse

import retrofit2.http.GET
import retrofit2.http.Query

interface EditorChoiceApi {
    /**
     * Retrofit leaves null query arguments out of the URL, so only given filters are sent, while
     * lang is always sent and defaults to "en".
     */
    @GET("/api/app/stations/editor-choice/")
    suspend fun getEditorChoiceStations(
        @Query("country_context") countryContext: String? = null,
        @Query("page") page: Int? = null,
        @Query("page_size") pageSize: Int? = null,
        @Query("lang") lang: String = "en"
    ): StationsResponse
}
