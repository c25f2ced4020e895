/*
 * Retrofit interface that posts a playback report for one station. The id goes in the path and the
 * report in the body, so id 7 posts to /api/app/stations/7/playback-reports/.
 */
package com.garrorel.pcradio.data.api;

import kotlin.coroutines.Continuation;

import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface StationPlaybackReportsApi {

    @POST("/api/app/stations/{id}/playback-reports/")
    Object sendStationPlaybackReport(
        @Path("id") int stationId,
        @Body StationPlaybackReportRequest body,
        Continuation<? super StationPlaybackReportResponse> continuation
    );
}
