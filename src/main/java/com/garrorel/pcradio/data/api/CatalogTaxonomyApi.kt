/*
 * Retrofit interface listing subgenres with optional search, ordering, paging and parent filters,
 * parsed straight into GenresResponse.
 */
package com.garrorel.pcradio.data.api

import com.garrorel.pcradio.data.dto.GenresResponse
import retrofit2.http.GET
import retrofit2.http.Query

interface CatalogTaxonomyApi {
    /**
     * Without a Response wrapper, a non-2xx status throws HttpException; null parameters are
     * dropped and lang defaults to en.
     */
    @GET("/api/app/subgenres/")
    suspend fun getSubgenresFull(
        @Query("lang") lang: String? = "en",
        @Query("search") search: String? = null,
        @Query("ordering") ordering: String? = null,
        @Query("limit") limit: Int? = null,
        @Query("page") page: Int? = null,
        @Query("page_size") pageSize: Int? = null,
        @Query("parent") parent: Int? = null,
        @Query("include_genre_images") includeGenreImages: Int? = null,
    ): GenresResponse
}
