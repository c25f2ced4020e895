/*
 * Retrofit endpoint that fetches the home feed as HomeFeedResponseDto.
 */
package com.garrorel.pcradio.data.api

import retrofit2.http.GET
import retrofit2.http.Query

interface HomeApi {
    /**
     * Retrofit omits null filters from the query, but include_genre_images (1) and lang ("en")
     * always go out.
     */
    @GET("/api/app/home/")
    suspend fun getHomeFeed(
        @Query("country") countryId: Int? = null,
        @Query("genre") genreId: Int? = null,
        @Query("subgenre") subgenreId: Int? = null,
        @Query("genres_scope") genresScope: String? = null,
        @Query("include_genre_images") includeGenreImages: Int = 1,
        @Query("lang") lang: String = "en"
    ): HomeFeedResponseDto
}
