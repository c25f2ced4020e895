/*
 * Retrofit GET to search by term; defaults ask for one song, parsed as ItunesSearchResponse.
 */
package com.garrorel.pcradio.data.api

import retrofit2.http.GET
import retrofit2.http.Query

interface ItunesSearchApi {
    @GET("search")
    suspend fun searchTracks(
        @Query("term") term: String,
        @Query("entity") entity: String = "song",
        @Query("limit") limit: Int = 1
    ): ItunesSearchResponse
}
