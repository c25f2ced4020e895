/*
 * Retrofit contract that posts a single engagement event body and returns the server's event
 * response.
 */
package com.garrorel.pcradio.data.api

import retrofit2.http.Body
import retrofit2.http.POST

interface StationEngagementApi {

    /**
     * Unlike the other station endpoints, no station id appears in the path.
     */
    @POST("/api/app/engagement/event/")
    suspend fun sendStationEngagementEvent(
        @Body body: StationEngagementEventRequest
    ): StationEngagementEventResponse
}
