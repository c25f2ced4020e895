/*
 * Retrofit endpoints that list station topics and then the stations inside one chosen topic, both
 * as suspend calls returning parsed DTOs.
 */
package com.garrorel.pcradio.data.api

import com.garrorel.pcradio.data.dto.StationTopicStationsResponse
import com.garrorel.pcradio.data.dto.StationTopicsResponse
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

interface StationTopicApi {
    /**
     * Retrofit leaves out null query values, so by default only lang and ordering
     * ("-stations_count") are sent, and search and paging appear only when given.
     */
    @GET("/api/app/station-topics/")
    suspend fun getStationTopics(
        @Query("lang") lang: String = "en",
        @Query("search") search: String? = null,
        @Query("ordering") ordering: String? = "-stations_count",
        @Query("page") page: Int? = null,
        @Query("page_size") pageSize: Int? = null
    ): StationTopicsResponse

    /**
     * idOrSlug fills the path segment as text, so a numeric id or a slug both work; stations
     * default to "rating" order.
     */
    @GET("/api/app/station-topics/{idOrSlug}/stations/")
    suspend fun getStationTopicStations(
        @Path("idOrSlug") idOrSlug: String,
        @Query("ordering") ordering: String = "rating",
        @Query("page") page: Int? = null,
        @Query("page_size") pageSize: Int? = null,
        @Query("lang") lang: String = "en"
    ): StationTopicStationsResponse
}
