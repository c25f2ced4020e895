/*
 * Retrofit interface fetching the catalog showcase with optional country and language filters,
 * returning the raw Response.
 */
package com.garrorel.pcradio.data.api

import com.garrorel.pcradio.data.dto.CatalogShowcaseResponseDto
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Query

interface CatalogShowcaseApi {
    /**
     * Sending an ETag in ifNoneMatch allows a 304 reply with no body; Retrofit omits null query
     * parameters.
     */
    @GET("/api/app/catalog-showcase/")
    suspend fun getCatalogShowcase(
        @Query("country_context") countryContext: Int? = null,
        @Query("availability_country") availabilityCountry: String? = null,
        @Query("lang") lang: String? = "en",
        @Header("If-None-Match") ifNoneMatch: String? = null,
    ): Response<CatalogShowcaseResponseDto>
}
