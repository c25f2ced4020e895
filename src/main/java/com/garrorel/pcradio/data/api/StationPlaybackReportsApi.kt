/*
 * Retrofit contract that posts one playback report for a station and returns the server's report
 * response.
 */
package com.garrorel.pcradio.data.api

import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.Path

interface StationPlaybackReportsApi {

    /**
     * The station id goes in the path and the report in the body. The path is root-relative.
     */
    @POST("/api/app/stations/{id}/playback-reports/")
    suspend fun sendStationPlaybackReport(
        @Path("id") stationId: Int,
        @Body body: StationPlaybackReportRequest
    ): StationPlaybackReportResponse
}
