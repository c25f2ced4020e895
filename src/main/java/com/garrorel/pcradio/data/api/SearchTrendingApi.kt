/*
 * Declares a Retrofit suspend endpoint for trending search data, narrowed by optional country
 * context, availability country and result limit.
 */
package com.garrorel.pcradio.data.api

import retrofit2.http.GET
import retrofit2.http.Query

/**
 * Null filters are dropped from the query string, while lang is always sent and defaults to en.
 */
interface SearchTrendingApi {
    /** `GET /api/app/search/trending/`. */
    @GET("/api/app/search/trending/")
    suspend fun getSearchTrending(
        @Query("country_context") countryContext: String? = null,
        @Query("availability_country") availabilityCountry: String? = null,
        @Query("limit") limit: Int? = null,
        @Query("lang") lang: String = "en",
    ): SearchTrendingResponse
}
